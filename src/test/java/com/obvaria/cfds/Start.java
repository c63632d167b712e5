/*
 * Runs the app from its launcher intent for 150 ticks of 100 ms, about fifteen seconds, against a
 * local backend. Each tick builds any activity the app asked to start, lets real threads and the
 * main looper advance, then prints what changed: new URLs in each screen's web view, dialogs shown
 * since the last tick, and toasts. It asserts nothing; the printout is its result.
 */
package com.obvaria.cfds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvaria.cfds.controller.DomainManager;
import com.obvaria.cfds.network.config.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * Starts the app under Robolectric against the backend stand-in and prints what each screen shows.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        DomainManager.DOMAIN_FILE_URL = server.url("/url/domain-setting.json");
        ApiConfig.SCHEME = ApiConfig.SCHEME_HTTP;
        ApiConfig.HOST = server.host();
        Application app = RuntimeEnvironment.getApplication();
        // Null when the package has no launcher activity, and then no screen is ever built.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> activities = new ArrayList<>();
        Map<Activity, String> urls = new HashMap<>();
        int dialogs = 0;
        int toasts = 0;
        for (int tick = 0; tick < 150; tick++) {
            if (intent != null) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                System.out.println("screen: " + activity.getClass().getSimpleName() + " " + intent.getExtras());
                activities.add(activity);
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes the next started activity from the queue; only one is built per tick.
            intent = shadowOf(app).getNextStartedActivity();
            for (Activity activity : activities) {
                WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
                String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
                // put returns the previous URL, so a line prints only when a screen's web view
                // loads something new.
                if (url != null && !url.equals(urls.put(activity, url))) {
                    System.out.println("  " + activity.getClass().getSimpleName() + " web view loaded: " + url);
                }
            }
            // dialogs counts the dialogs already printed, so each shown dialog prints once.
            for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
                Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs);
                System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
            }
            // Toasts are counted the same way, and the text is read from the message view of the
            // latest one.
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                View view = ShadowToast.getLatestToast().getView();
                System.out.println("  toast: " + ((TextView) view.findViewById(android.R.id.message)).getText());
            }
        }
        server.stop();
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects the text of visible, non-empty TextViews in tree order, joined by " | ", with line
     * breaks turned into spaces.
     */
    private static StringBuilder texts(View view, StringBuilder sb) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText().toString().replace("\n", " "));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), sb);
        }
        return sb;
    }
}
