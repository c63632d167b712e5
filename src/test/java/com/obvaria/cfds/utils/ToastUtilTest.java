/*
 * Checks that ToastUtil shows nothing for empty text, and that a long toast carries its text in
 * the standard message view, centered and with the long duration.
 */
package com.obvaria.cfds.utils;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void toastShowsItsTextCenteredAndSkipsEmptyText() {
        // The empty message is tried first, so a count of zero proves that it alone showed no
        // toast.
        ToastUtil.showShortToastMsg("");
        assertEquals(0, ShadowToast.shownToastCount());
        ToastUtil.showLongToastMsg("已复制");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已复制", ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }
}
