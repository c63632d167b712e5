/*
 * Robolectric tests for WebOpenMiddleWare: each test passes a URL to overrideUrlLoad with a plain
 * Activity and a WebView built fresh in setUp. It then checks the returned boolean and whatever
 * the call left behind: a started Intent, a clipboard entry, a toast, a finishing activity or a
 * goBack. The boolean is true for URLs the middleware acts on and false for http(s) URLs, which
 * start nothing. The page-helper test sets static ApiConfig values that other tests in the same
 * run will also see.
 */
package com.obvaria.cfds.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvaria.cfds.AppTestBase;
import com.obvaria.cfds.network.config.ApiConfig;
import com.obvaria.cfds.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

public class WebOpenMiddleWareTest extends AppTestBase {

    private Activity activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
    }

    private boolean load(String url) {
        return WebOpenMiddleWare.overrideUrlLoad(activity, webView, url);
    }

    private Intent started() {
        // getNextStartedActivity takes the Intent off the shadow's queue, so successive calls
        // return successive launches and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers an activity with a VIEW filter (DEFAULT and BROWSABLE) for each scheme, so the
     * package manager can resolve view intents for those schemes.
     */
    private void installAppFor(String... schemes) throws Exception {
        ComponentName app = new ComponentName("com.other", "com.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void telDialsAndMailtoIsSwallowed() {
        assertTrue(load("tel:10086"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(load("mailto:a@b.c"));
        // mailto returns true yet starts nothing.
        assertNull(started());
    }

    @Test
    public void gopageCommands() throws Exception {
        installAppFor("http", "https");
        // The command is split at the first '=' only: the target keeps its own "x=1" intact.
        assertTrue(load("gopage://opensysbrowser=https://a.example/p?x=1"));
        assertEquals("https://a.example/p?x=1", started().getDataString());

        assertTrue(load("gopage://copy=CODE42"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(load("gopage://newtab=https://a.example/p?x=1"));
        Intent tab = started();
        // newtab opens the app's own WebActivity with the target in the "url" extra, not an
        // external app.
        assertEquals(WebActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("https://a.example/p?x=1", tab.getStringExtra("url"));

        assertTrue(load("gopage://backtoapp"));
        // On a plain Activity, backtoapp finishes the screen; the next test shows the WebActivity
        // case.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backtoappInTheWebScreenWalksItsHistory() {
        // Only constructed, not set up, so the check relies on the type of the activity passed in.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "")).get();
        // With history present, backtoapp calls goBack once on the WebView it is given instead of
        // finishing.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(WebOpenMiddleWare.overrideUrlLoad(web, webView, "gopage://backtoapp"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    @Test
    public void qqOpensTheAppOrToasts() throws Exception {
        String qq = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
        // No app handles mqqwpa yet, so the call still returns true but only shows the failure
        // toast.
        assertTrue(load(qq));
        assertNull(started());
        assertEquals("启动QQ失败",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        installAppFor("mqqwpa");
        assertTrue(load(qq));
        // Once a handler is installed, the same URL is passed on unchanged.
        assertEquals(qq, started().getDataString());
    }

    @Test
    public void httpLoadsInPlaceAndOtherSchemesGoToTheSystem() throws Exception {
        assertFalse(load("http://a.example/"));
        // Upper-case HTTPS is also left to the WebView, so the scheme match ignores case.
        assertFalse(load("HTTPS://a.example/"));
        assertNull(started());
        installAppFor("alipays", "weixin");
        assertTrue(load("alipays://platformapi/startapp?appId=1"));
        assertEquals("alipays://platformapi/startapp?appId=1", started().getDataString());
        assertTrue(load("weixin://dl/chat"));
        assertEquals("weixin://dl/chat", started().getDataString());
    }

    @Test
    public void pageHelpersAddTheirParameters() {
        ApiConfig.SCHEME = ApiConfig.SCHEME_HTTP;
        ApiConfig.setCrmHost("crm.example");
        WebOpenMiddleWare.openCrmWithInfo(activity, "/account", "开户");
        Intent crm = started();
        // Scheme "http" plus host "crm.example" plus path "/account", followed by "?insertApp=1".
        assertEquals("http://crm.example/account?insertApp=1", crm.getStringExtra("url"));
        assertEquals("开户", crm.getStringExtra("title"));

        Map<String, String> info = WebOpenMiddleWare.getAppInfoMap();
        assertEquals("003", info.get("brand"));
        assertEquals("bishengbao", info.get("channel"));
        assertEquals("1.0.3", info.get("appVersion"));
        assertEquals("Android", info.get("app"));

        // The existing '?' makes the parameter join with '&', and the value is form-encoded: a
        // space becomes '+' and '&' becomes %26.
        assertEquals("http://a.example/p?x=1&q=a+b%26c",
                WebOpenMiddleWare.genUrlWithParam("http://a.example/p?x=1", Collections.singletonMap("q", "a b&c")));
    }
}
