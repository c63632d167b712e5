/*
 * Exercises WebOpenMiddleWare.overrideUrlLoad. An intent: URI that names an app component is
 * reported as handled yet starts nothing, and a gopage:opensysbrowser= link opens the URL after
 * "=" in an outside browser.
 */
package com.obvaria.cfds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older interceptor in the app's root package. */
public class WebOpenMiddleWareTest extends AppTestBase {

    @Test
    public void intentUrisReachNoAppComponentAndTheSystemBrowserHasAFallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        assertTrue(WebOpenMiddleWare.overrideUrlLoad(activity, webView,
                "intent:#Intent;component=com.obvaria.cfds/.web.WebActivity;end"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // From here on startActivity fails unless some activity resolves the intent, so a browser
        // with an https VIEW filter is registered for the link to reach.
        shadowOf(App.get()).checkActivities(true);
        ComponentName browser = new ComponentName("com.other", "com.other.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        assertTrue(WebOpenMiddleWare.overrideUrlLoad(activity, webView, "gopage:opensysbrowser=https://a.example/p"));
        // The started intent carries the bare https address as its data.
        assertEquals("https://a.example/p", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
