/*
 * Asks a server endpoint whether a newer app version exists, sending the channel number and
 * version name, and on a successful response with data shows an AppAlertDialog on the activity
 * held weakly. A forced update gets a non-cancelable dialog with only the right button, whose
 * handler is replaced once shown so pressing it opens the download URL without closing. An
 * optional update is offered unless the stored ignored version equals the offered one, and its
 * update button opens the URL and then dismisses. open() tries one named browser activity, then
 * any handler for the URL, then shows a toast.
 */
package com.obvaria.cfds.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.obvaria.cfds.AppPrefs;
import com.obvaria.cfds.R;
import com.obvaria.cfds.dialog.AppAlertDialog;
import com.obvaria.cfds.model.UpdateInfo;
import com.obvaria.cfds.network.RequestBuilder;
import com.obvaria.cfds.utils.AppInfoUtil;
import com.obvaria.cfds.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class UpdateHelper {

    /**
     * Held weakly so the pending request does not keep the activity alive; the response is dropped
     * if the activity has been collected.
     */
    WeakReference<Activity> mActivityRef;

    public UpdateHelper(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    public void checkVersion() {
        new RequestBuilder()
                .path("/app/http/api/version/checkVersion")
                .put("channel", AppInfoUtil.getChannelNumber())
                .put("version", AppInfoUtil.getVersionName())
                .typeOfResponse(UpdateInfo.class)
                .listener(response -> {
                    // hasData is checked first so the cast below never runs on an empty response.
                    if (response.isSuccess() && response.hasData() && mActivityRef.get() != null) {
                        UpdateInfo info = (UpdateInfo) response.getData();
                        if (info.isForciblyUpdate()) {
                            AppAlertDialog dialog = new AppAlertDialog.Builder(mActivityRef.get())
                                    .setTitle(R.string.version_update)
                                    .setMessage((mActivityRef.get()
                                            .getString(R.string.update_log) + "\n" + info
                                            .getUpdateInfo()))
                                    .setRightButton(R.string.update, null)
                                    .build();
                            // With cancel disabled, back and outside touches cannot close the
                            // forced-update dialog.
                            dialog.setCancelable(false);
                            dialog.getLeftButton().setVisibility(View.GONE);
                            dialog.getMessageView().setGravity(Gravity.LEFT);
                            // The replacement is installed in the show callback and no longer
                            // calls dismiss, so the dialog stays up after the URL is opened.
                            dialog.setOnShowListener(dialog1 -> {
                                dialog.getRightButton().setOnClickListener(v -> {
                                    open(mActivityRef.get(), info.getUrl());
                                });
                            });
                            dialog.show();
                        } else {
                            if (info.isNeedUpdate()) {
                                String updateIgnoreVersion = AppPrefs.getInstance()
                                        .getUpdateIgnoreVersion();
                                // A null stored value means nothing was ignored; otherwise the
                                // strings must match exactly, e.g. ignored "2.1.0" hides an offer
                                // of "2.1.0" but not "2.2.0".
                                if (updateIgnoreVersion == null || !updateIgnoreVersion
                                        .equals(info.getVersion())) {
                                    AppAlertDialog dialog = new AppAlertDialog.Builder(
                                            mActivityRef.get())
                                            .setTitle(R.string.version_update)
                                            .setMessage(mActivityRef.get()
                                                    .getString(R.string.update_log) + "\n" + info
                                                    .getUpdateInfo())
                                            .setRightButton(R.string.update, (dialog1, v) -> {
                                                // The dialog closes after this because right-click
                                                // auto-dismiss keeps its default of true.
                                                open(mActivityRef.get(), info.getUrl());
                                            })
                                            .setLeftButton(R.string.cancel, (dialog1, v) -> {
                                            }).build();
                                    // Left gravity keeps a multi-line update log readable.
                                    dialog.getMessageView().setGravity(Gravity.LEFT);
                                    dialog.getLeftButton()
                                            .setBackgroundColor(Color.TRANSPARENT);
                                    dialog.show();
                                }
                            }
                        }
                    }
                })
                .create()
                .send();
    }

    private void open(Context context, String url) {
        // A null or empty URL returns without opening anything or showing a toast.
        if (url == null || url.length() == 0) {
            return;
        }
        // first attempt to direct open in browser
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Targets one specific browser component; if it is absent, startActivity throws and the
        // catch below retries.
        intent.setClassName("com.android.browser",
                "com.android.browser.BrowserActivity");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // A new intent without the component or browsable category lets the system pick any
            // app able to view the URL.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent); // open in other browser
            } catch (Exception e1) {
                e1.printStackTrace();
                // Reached only when no activity can handle the URL at all.
                ToastUtil.showShortToastMsg(R.string.tip_url_open_fail);
            }
        }
    }


}
