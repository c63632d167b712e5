/*
 * Exercises the launch screen, which shows the welcome background, asks the test server for a
 * command and then opens WebActivity with either the news URL or the H5 main-page URL before
 * finishing itself. The html answer waits out a two-second delay. A native answer is stored
 * through PrefsUtil, and a stored native choice wins over a later html answer. A failed request
 * goes to the news page without waiting. Destroying the screen must cancel both the pending
 * request and the delay, so nothing opens and nothing is stored.
 */
package com.obvaria.cfds.launchercontroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.obvaria.cfds.App;
import com.obvaria.cfds.AppTestBase;
import com.obvaria.cfds.R;
import com.obvaria.cfds.network.config.ApiConfig;
import com.obvaria.cfds.utils.PrefsUtil;
import com.obvaria.cfds.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LauncherControlActivityTest extends AppTestBase {

    private ActivityController<LauncherControlActivity> controller;

    /**
     * Points both page URLs at a local address so the tests can check the prefix of whichever URL
     * is opened.
     */
    @Before
    public void launch() {
        ApiConfig.NEWS_URL = "http://127.0.0.1/news/";
        ApiConfig.H5_URL = "http://127.0.0.1/h5/";
    }

    /**
     * setup runs create, start and resume; the first child of the content view must already carry
     * the welcome image before any answer arrives.
     */
    private LauncherControlActivity start() {
        controller = Robolectric.buildActivity(LauncherControlActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertEquals(R.mipmap.welcomellc, shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
        return controller.get();
    }

    /**
     * Takes the next started activity, which must be WebActivity, returns the url extra it carries
     * and checks that the launch screen finished itself.
     */
    private static String openedUrl(LauncherControlActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next.getStringExtra("url");
    }

    @Test
    public void htmlCommandOpensNewsPageAfterTwoSeconds() throws Exception {
        LauncherControlActivity activity = start();
        // At 1.5 s the two-second delay hasn't run out, so nothing is started yet.
        run(1500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        runUntil(activity::isFinishing);
        String url = openedUrl(activity);
        assertTrue(url, url.startsWith("http://127.0.0.1/news/?"));
        assertTrue(url, url.contains("channelId=bishengbao") && url.contains("from=app") && url.contains("v="));
        // The default html answer is not persisted.
        assertFalse(PrefsUtil.isGoNative(App.get()));
    }

    @Test
    public void nativeCommandOpensMainPageAndIsPersisted() throws Exception {
        server.command = "native";
        LauncherControlActivity activity = start();
        runUntil(activity::isFinishing);
        String url = openedUrl(activity);
        assertTrue(url, url.startsWith("http://127.0.0.1/h5/?"));
        // The main-page URL carries the brand, the app version and the platform as query
        // parameters.
        assertTrue(url, url.contains("brand=003") && url.contains("appVersion=1.0.3") && url.contains("app=Android"));
        assertTrue(PrefsUtil.isGoNative(App.get()));
    }

    @Test
    public void persistedNativeOpensMainPageDespiteHtmlAnswer() throws Exception {
        // The stored native choice overrides the server's default html answer.
        PrefsUtil.setGoNativeTrue(App.get());
        LauncherControlActivity activity = start();
        runUntil(activity::isFinishing);
        assertTrue(openedUrl(activity).startsWith("http://127.0.0.1/h5/?"));
    }

    @Test
    public void failedRequestOpensNewsPageAtOnce() throws Exception {
        // A host with nothing listening makes the command request fail.
        ApiConfig.HOST = closedHost();
        LauncherControlActivity activity = start();
        run(1500);
        assertTrue(openedUrl(activity).startsWith("http://127.0.0.1/news/?"));
        // The finished launch screen is destroyed: its two-second delay opens no second page.
        controller.pause().stop().destroy();
        run(2000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void destroyCancelsTheRequestAndTheDelay() throws Exception {
        server.command = "native";
        // Holding the answer back 500 ms makes the destroy land while the request is still in
        // flight; if it were delivered, native would be stored.
        server.apiDelay = 500;
        start();
        controller.pause().stop().destroy();
        // 2.5 s covers both the delayed answer and the two-second wait after it.
        run(2500);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(PrefsUtil.isGoNative(App.get()));
    }
}
