/*
 * Runs WebActivity under Robolectric against the test server. A splash layer hides after two
 * seconds while domain settings load, and then a WebView is added to the layout container and
 * loads either the news page from those settings or html handed in through openHtml. A failed
 * settings load retries once and then shows a contact dialog, which leaving the screen must
 * prevent. Other tests fire the WebView's client callbacks through its shadow (load errors, JS
 * alerts, downloads, file choosing, long-press image saving) and check the activity's reaction.
 * The share test replaces the share manager's API with a recording proxy.
 */
package com.obvaria.cfds.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvaria.cfds.App;
import com.obvaria.cfds.AppTestBase;
import com.obvaria.cfds.R;
import com.obvaria.cfds.controller.DomainManager;
import com.obvaria.cfds.network.config.ApiConfig;
import com.obvaria.cfds.share.WechatShareManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class WebActivityTest extends AppTestBase {

    /**
     * The last activity opened, kept so the after-hook knows what to wait on.
     */
    private WebActivity opened;

    @Before
    public void noUpdate() {
        // A latest version of 1.0.3 leaves the update check nothing to offer, as UpdateHelperTest
        // shows, so ShadowDialog.getLatestDialog sees only the dialogs these tests expect.
        server.latestVersion = "1.0.3";
    }

    /** The splash timer and the node probes run on real threads: let them end before the next test. */
    @After
    public void letTheSplashAndProbesEnd() throws InterruptedException {
        // Waits until the activity is destroyed, or until the splash is gone and either no WebView
        // was added or HOST already holds a /node address; && binds tighter than ||, so a
        // destroyed activity alone ends the wait.
        runUntil(() -> opened.isDestroyed() || opened.findViewById(R.id.bgLl).getVisibility() == View.GONE
                && (container(opened).getChildCount() == 0 || ApiConfig.HOST.contains("/node")));
    }

    /**
     * Stores the activity in opened for the after-hook; setup takes it through resume.
     */
    private WebActivity open(Intent intent) {
        return opened = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Opens with a plain url extra and waits until the settings have loaded and a WebView sits in
     * the container.
     */
    private WebActivity openLoaded() throws InterruptedException {
        WebActivity activity = open(new Intent(App.get(), WebActivity.class).putExtra("url", "http://127.0.0.1/x"));
        runUntil(() -> container(activity).getChildCount() > 0);
        return activity;
    }

    private static ViewGroup container(Activity activity) {
        return activity.findViewById(R.id.layout_container);
    }

    /**
     * Takes the container's first child, which is null while the container is still empty.
     */
    private static WebView webView(Activity activity) {
        return (WebView) container(activity).getChildAt(0);
    }

    /**
     * Reads the latest toast's text from the standard message view in its layout.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void splashHidesAfterTwoSecondsAndLoadedSettingsShowTheNewsPage() throws Exception {
        WebActivity activity = open(new Intent(App.get(), WebActivity.class).putExtra("url", "http://127.0.0.1/x"));
        View splash = activity.findViewById(R.id.bgLl);
        // At 1.5 s the splash must still be showing.
        run(1500);
        assertEquals(View.VISIBLE, splash.getVisibility());
        runUntil(() -> splash.getVisibility() == View.GONE && container(activity).getChildCount() > 0);
        assertEquals(View.GONE, splash.getVisibility());
        // The page loaded is the server's /news/ address from the settings, not the url extra
        // passed in.
        assertEquals(server.url("/news/"), shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void secondSettingsFailureShowsContactUsDialog() throws Exception {
        // Pointing the domain-settings file at a closed host makes every settings load fail.
        DomainManager.DOMAIN_FILE_URL = "http://" + closedHost() + "/url/domain-setting.json";
        WebActivity activity = open(new Intent(App.get(), WebActivity.class).putExtra("url", "http://127.0.0.1/x"));
        // After the first failure there is still no dialog, because the retry is pending.
        run(500);
        assertNull(ShadowDialog.getLatestDialog());
        // Advancing the main looper's clock five seconds lets the scheduled retry run and fail a
        // second time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
        assertEquals(activity.getString(R.string.content_config_fail_dialog_one),
                ((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString());
        // No WebView is added while the settings never load.
        assertEquals(0, container(activity).getChildCount());
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void leavingWhileTheSettingsLoadStopsTheRetryAndItsDialog() throws Exception {
        DomainManager.DOMAIN_FILE_URL = "http://" + closedHost() + "/url/domain-setting.json";
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent(App.get(), WebActivity.class).putExtra("url", "http://127.0.0.1/x")).setup();
        opened = controller.get();
        // Tearing the activity down right after setup, while the first load is failing, must
        // cancel the retry and with it the dialog.
        controller.pause().stop().destroy();
        run(2500);
        // The same five-second advance that brings up the dialog in the test above.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        run(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void htmlHandedInIsShown() throws Exception {
        // openHtml starts the activity itself, so the started intent is taken from the application
        // and built into a real activity.
        WebActivity.openHtml(App.get(), "<p>hi</p>", "title");
        WebActivity activity = open(shadowOf(App.get()).getNextStartedActivity());
        runUntil(() -> container(activity).getChildCount() > 0);
        assertEquals("<p>hi</p>", shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void errorViewTapToastsWhenOfflineAndReloadsOtherwise() throws Exception {
        WebActivity activity = openLoaded();
        WebView webView = webView(activity);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "failed", "http://127.0.0.1/x");
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "failed", "http://127.0.0.1/x");
        // The error view is looked up by id; after a successful reload it must be gone from the
        // hierarchy.
        View error = activity.findViewById(R.id.layout_error);
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, tapping the error view must toast and must not reload.
        shadowOf(manager).setActiveNetworkInfo(null);
        error.performClick();
        assertEquals(activity.getString(R.string.tip_net_error), toastText());
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        // With the saved network info restored, the tap removes the error view and reloads exactly
        // once.
        shadowOf(manager).setActiveNetworkInfo(online);
        error.performClick();
        assertNull(activity.findViewById(R.id.layout_error));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void jsAlertDownloadAndBackKey() throws Exception {
        WebActivity activity = openLoaded();
        WebView webView = webView(activity);
        List<JsResult> confirmed = new ArrayList<>();
        // onJsAlert returning true tells the WebView that the activity handles the alert with its
        // own dialog.
        assertTrue(shadowOf(webView).getWebChromeClient()
                .onJsAlert(webView, "http://127.0.0.1/x", "hello", new JsResult(confirmed::add)));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("hello", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's click handling finish before the confirm count
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.size());

        // An APK download is handed to the system as a VIEW intent on the file's URL.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1/a.apk", "ua", "", "application/vnd.android.package-archive", 1);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/a.apk", download.getDataString());

        // Back goes back in the WebView while it has history, and finishes the activity only once
        // it has none.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowImages.class)
    public void longPressedPngIsSavedOnlyWithPermission() throws Exception {
        WebActivity activity = openLoaded();
        WebView webView = webView(activity);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, so that decoding the data URL yields an image to write.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));
        View.OnLongClickListener longClick = shadowOf(webView).getOnLongClickListener();
        longClick.onLongClick(webView);
        // Without the storage permission, the long press only requests it and shows no toast.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowToast.getLatestToast());

        shadowOf(App.get()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longClick.onLongClick(webView);
        String saved = activity.getString(R.string.pic_saved_to);
        // The save finishes later, so the test polls for a toast that starts with the saved-to
        // text.
        runUntil(() -> toastText().startsWith(saved));
        assertTrue(toastText(), toastText().startsWith(saved));
        // The rest of the toast text is the saved file's path; the file must have content and must
        // be the only path handed to the media store.
        String path = toastText().substring(saved.length());
        assertTrue(new File(path).length() > 0);
        assertEquals("[" + path + "]", ShadowImages.inserted.toString());
    }

    @Test
    public void uploadHandsThePickedUriBackOnce() throws Exception {
        WebActivity activity = openLoaded();
        WebView webView = webView(activity);
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = picked::add;
        // onShowFileChooser returning true means the activity kept the callback and started a
        // chooser for a result.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, new ImageChooser()));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri uri = Uri.parse("content://media/1");
        // The same result arrives twice, but only the first may reach the callback.
        activity.onActivityResult(WebFileUploader.REQUEST_FILE_CHOOSER, Activity.RESULT_OK, new Intent().setData(uri));
        activity.onActivityResult(WebFileUploader.REQUEST_FILE_CHOOSER, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, picked.size());
        assertEquals(uri, picked.get(0)[0]);
    }

    @Test
    public void shareGoesToWechatChatOrMoments() throws Exception {
        WebActivity activity = openLoaded();
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // The proxy implements IWXAPI, records the first argument of every call as a
        // SendMessageToWX.Req and returns false, so the cast assumes that every call the share
        // makes on it is sendReq.
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    sent.add((SendMessageToWX.Req) args[0]);
                    return false;
                });
        // The proxy is written into the share manager's private mWXApi field by reflection.
        ReflectionHelpers.setField(WechatShareManager.getInstance(activity), "mWXApi", api);
        activity.shareToWechat("http://127.0.0.1/p", "title", "text", "微信");
        activity.shareToWechat("http://127.0.0.1/p", "title", "text", "朋友圈");
        // An unknown scene label sends nothing, hence two requests for three calls.
        activity.shareToWechat("http://127.0.0.1/p", "title", "text", "other");
        assertEquals(2, sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        assertEquals("http://127.0.0.1/p", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
        assertEquals("title", sent.get(0).message.title);
        // The shared page carries thumbnail bytes.
        assertNotNull(sent.get(0).message.thumbData);
    }

    /** The media store is a device service that Robolectric's images can't reach: record the insert. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImages {
        /**
         * Paths passed to insertImage, read by the save test after the long press.
         */
        static final List<String> inserted = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            inserted.add(path);
            return null;
        }
    }

    /**
     * File-chooser parameters for a single image pick without capture; createIntent returns null,
     * so the chooser intent the test inspects doesn't come from here.
     */
    private static class ImageChooser extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
