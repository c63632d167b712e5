/*
 * Feeds canned HTTP bodies straight into GsonRequest's parse and deliver steps without a network
 * queue. A body whose code is US01114 must broadcast the relogin action with the server message in
 * the MESSAGE extra and still reach the listener. A body that isn't JSON must come back as a
 * JsonParseError holding the raw text.
 */
package com.obvaria.cfds.network.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obvaria.cfds.App;
import com.obvaria.cfds.network.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    private final List<Response> responses = new ArrayList<>();

    /**
     * Every delivered Response is collected in responses; the error listener is left null because
     * no test here delivers an error.
     */
    private GsonRequest<Response> request() {
        return new GsonRequest<>(Request.Method.POST, "http://127.0.0.1/app/http/api", new HashMap<>(),
                Response.class, responses::add, null);
    }

    /**
     * A 200 response with a UTF-8 JSON content type, so the charset used to decode the bytes is
     * fixed.
     */
    private static NetworkResponse body(String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return new NetworkResponse(200, json.getBytes(StandardCharsets.UTF_8), headers, false);
    }

    @Test
    public void reloginCodeSendsTheBroadcastAndStillDelivers() {
        GsonRequest<Response> request = request();
        request.deliverResponse(request.parseNetworkResponse(body("{\"code\":\"US01114\",\"msg\":\"bye\"}")).result);
        assertEquals(1, responses.size());
        android.content.Intent relogin = shadowOf(App.get()).getBroadcastIntents().get(0);
        assertEquals("com.magnifier.luckin.action.relogin", relogin.getAction());
        assertEquals("bye", relogin.getStringExtra("MESSAGE"));

        // An ordinary code delivers without another broadcast, so the broadcast count stays at
        // one.
        request.deliverResponse(request.parseNetworkResponse(body("{\"code\":\"200\"}")).result);
        assertEquals(1, shadowOf(App.get()).getBroadcastIntents().size());
    }

    @Test
    public void malformedJsonGivesJsonParseError() {
        // parseNetworkResponse reports a failure through the error field of the returned Volley
        // Response rather than throwing.
        VolleyError error = request().parseNetworkResponse(body("<html>oops</html>")).error;
        assertTrue(error instanceof JsonParseError);
        assertEquals("<html>oops</html>", ((JsonParseError) error).json);
    }
}
