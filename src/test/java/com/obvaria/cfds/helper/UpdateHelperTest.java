/*
 * Drives UpdateHelper.checkVersion against the AppTestBase test server, whose minVersion and
 * latestVersion fields choose the answer, and reads the result from the dialog Robolectric
 * recorded last. A minimum above the app's version gives a non-cancelable dialog with only the
 * right button, which opens the download URL and stays up. An ordinary newer version gives a
 * cancelable dialog that closes after opening the URL. Up-to-date, ignored or activity-less checks
 * must show no dialog at all.
 */
package com.obvaria.cfds.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvaria.cfds.App;
import com.obvaria.cfds.AppPrefs;
import com.obvaria.cfds.AppTestBase;
import com.obvaria.cfds.R;
import com.obvaria.cfds.dialog.AppAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateHelperTest extends AppTestBase {

    private Activity activity;

    /**
     * A new activity per check keeps each check's started-activity queue and the helper's activity
     * reference apart.
     */
    private void startCheck() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateHelper(activity).checkVersion();
    }

    /**
     * The version answer arrives asynchronously, so this polls until some dialog exists before
     * casting it.
     */
    private AppAlertDialog check() throws InterruptedException {
        startCheck();
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AppAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void versionBelowTheMinimumForcesTheUpdate() throws Exception {
        server.minVersion = "1.0.4";
        AppAlertDialog dialog = check();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getLeftButton().getVisibility());
        assertEquals(activity.getString(R.string.version_update), dialog.getTitleView().getText().toString());
        // The message is the update-log heading followed by the server's log entries, one per
        // line.
        assertEquals(activity.getString(R.string.update_log) + "\n修复已知问题;\n优化使用体验",
                dialog.getMessageView().getText().toString());
        dialog.getRightButton().performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.downloadUrl, open.getDataString());
        // Under a forced update the dialog is still showing after the link opens.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void olderVersionOffersUpdateOrCancel() throws Exception {
        AppAlertDialog dialog = check();
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getLeftButton().getVisibility());
        dialog.getRightButton().performClick();
        assertEquals(server.downloadUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void latestOrIgnoredVersionOrAGoneActivityShowsNothing() throws Exception {
        // A latest version equal to the app's own 1.0.3 offers nothing newer, so no dialog.
        server.latestVersion = "1.0.3";
        startCheck();
        run(1000);
        server.latestVersion = "1.1.0";
        // A newer version that was saved as ignored must stay silent as well.
        AppPrefs.getInstance().saveUpdateIgnoreVersion("1.1.0");
        startCheck();
        run(1000);
        server.minVersion = "1.0.4";
        UpdateHelper gone = new UpdateHelper(activity);
        // Clearing the helper's activity reference makes it act as if its activity were gone; even
        // a forced update must then show nothing.
        gone.mActivityRef.clear();
        gone.checkVersion();
        run(1000);
        // One assertion covers all three checks, because a dialog from any of them would be the
        // latest one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void urlThatNoActivityOpensToasts() throws Exception {
        // With activity checking on, Robolectric fails a start that no known activity resolves, so
        // opening the download URL fails and the helper has to show the toast instead.
        shadowOf(App.get()).checkActivities(true);
        check().getRightButton().performClick();
        assertEquals(App.get().getString(R.string.tip_url_open_fail),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }
}
