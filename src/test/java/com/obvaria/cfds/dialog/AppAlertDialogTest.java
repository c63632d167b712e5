/*
 * Checks that an AppAlertDialog built through its Builder shows the given title and message, and
 * that a click on either button runs that button's listener and then dismisses the dialog. Each
 * listener records its side and whether the dialog was still showing, so the shared clicks list
 * proves the order.
 */
package com.obvaria.cfds.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppAlertDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    /**
     * Builds and shows a fresh dialog on each call, because a clicked dialog is dismissed; both
     * listeners append to the same clicks list.
     */
    private AppAlertDialog show() {
        AppAlertDialog dialog = new AppAlertDialog.Builder(activity).setTitle("标题").setMessage("内容")
                .setLeftButton("否", (d, v) -> clicks.add("left:" + d.isShowing()))
                .setRightButton("是", (d, v) -> clicks.add("right:" + d.isShowing()))
                .build();
        dialog.show();
        return dialog;
    }

    @Test
    public void eachButtonRunsItsListenerThenDismisses() {
        AppAlertDialog dialog = show();
        assertEquals("标题", dialog.getTitleView().getText().toString());
        assertEquals("内容", dialog.getMessageView().getText().toString());
        dialog.getLeftButton().performClick();
        assertFalse(dialog.isShowing());
        dialog = show();
        dialog.getRightButton().performClick();
        assertFalse(dialog.isShowing());
        // true in both entries means each listener ran while its dialog was still up, before the
        // dismiss.
        assertEquals("[left:true, right:true]", clicks.toString());
    }
}
