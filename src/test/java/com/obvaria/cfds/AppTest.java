/*
 * Checks that a started application is ready: App.get returns the Robolectric application,
 * RequestManager's queue reaches the local backend and gets its ping reply, the screen width is
 * known, and AppPrefs stores a value.
 */
package com.obvaria.cfds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obvaria.cfds.network.RequestManager;
import com.obvaria.cfds.utils.DisplayUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AppTest extends AppTestBase {

    @Test
    public void startReadiesRequestsDisplayAndPrefs() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), App.get());
        List<String> replies = new ArrayList<>();
        RequestManager.executeRequest(new StringRequest(Request.Method.GET, server.url("/ping"), replies::add, null));
        // Waits up to ten seconds for the reply while the main looper delivers it.
        runUntil(() -> !replies.isEmpty());
        assertEquals("[pong]", replies.toString());
        assertTrue(DisplayUtil.getScreenWidth() > 0);
        AppPrefs.getInstance().saveUpdateIgnoreVersion("1.1.0");
        assertEquals("1.1.0", AppPrefs.getInstance().getUpdateIgnoreVersion());
    }
}
