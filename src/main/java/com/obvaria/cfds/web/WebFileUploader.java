/*
 * Serves the WebView's file chooser requests. The entry point for each platform level stores the
 * page's callback and starts a system content picker, and onResult, fed from the activity's result
 * callback, passes the picked Uri back.
 */
package com.obvaria.cfds.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Picks a file for the page's file input and hands the chosen Uri, or null when cancelled, back to
 * the page once.
 */
public class WebFileUploader {

    /**
     * Request code that onResult checks, so it ignores results meant for other requests.
     */
    static final int REQUEST_FILE_CHOOSER = 0x10;

    private final Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mUploadMessage;

    public WebFileUploader(Activity activity) {
        mActivity = activity;
    }

    public boolean onLOLLIPOP(ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        // Only the first accepted type is used; with none given, the picker shows every type.
        String[] types = fileChooserParams.getAcceptTypes();
        openChooser(types != null && types.length > 0 ? types[0] : null);
        // Returning true tells the WebView that the app will answer the callback itself.
        return true;
    }

    public void onJellyBean(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture hint is ignored.
        onHoneyComB(uploadMsg, acceptType);
    }

    @SuppressWarnings("unchecked")
    public void onHoneyComB(ValueCallback uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        openChooser(acceptType);
    }

    public void onResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }
        // A cancelled pick, or one with no intent, gives null.
        Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Each callback is cleared after one reply, since the WebView expects it to be
            // answered only once.
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    private void openChooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        mActivity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
    }
}
