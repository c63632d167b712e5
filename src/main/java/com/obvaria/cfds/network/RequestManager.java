/*
 * Static wrapper around a single Volley RequestQueue whose HTTP stack checks hostnames against a
 * given host. init must run before executeRequest, which otherwise throws. setVolleyStackUrl later
 * changes the verified host on the same stack. Requests can be tagged so that cancelRequest drops
 * them as a group, and in debug builds each request is logged with its method and URL.
 */
package com.obvaria.cfds.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obvaria.cfds.network.sslconfig.SSLHurlStack;
import com.obvaria.cfds.network.sslconfig.ServerHostnameVerifier;
import com.obvaria.cfds.network.volley.GsonRequest;
import com.obvaria.cfds.utils.Logger;

import java.util.Map;

public class RequestManager {
    private static final String TAG = RequestManager.class.getSimpleName();

    /**
     * Both fields stay null until init and are shared by every caller.
     */
    private static RequestQueue sRequestQueue;
    private static SSLHurlStack sHurlStack;

    public static void init(Context context, String pHost) {
        sHurlStack = new SSLHurlStack(null, null, new ServerHostnameVerifier(pHost));
        // Passing the application context keeps the queue from holding on to the caller's
        // Activity.
        sRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), sHurlStack);
    }

    public static void setVolleyStackUrl(String pUrl) {
        // Before init there is no stack, and the call is silently ignored.
        if (sHurlStack != null) {
            sHurlStack.setHost(pUrl);
        }
    }

    public static void executeRequest(Request request) {
        if (Logger.DEBUG) {
            Logger.d(TAG, logRequest(request));
        }

        // Logging runs before this check, so a request is logged even when it is then rejected.
        if (sRequestQueue == null) {
            throw new NullPointerException("Request queue isn't initialized.");
        }
        sRequestQueue.add(request);
    }

    public static void executeRequest(Request request, String tag) {
        request.setTag(tag);
        executeRequest(request);
    }

    public static void cancelRequest(String tag) {
        // Does nothing before init. After init it cancels every queued request carrying this tag.
        if (sRequestQueue != null) {
            sRequestQueue.cancelAll(tag);
        }
    }

    private static String logRequest(Request<?> request) {
        StringBuilder sb = new StringBuilder();
        sb.append("request>>: ");
        // Methods other than GET, POST, PUT and DELETE add no method name to the log line.
        switch (request.getMethod()) {
            case Request.Method.GET:
                sb.append("GET");
                break;
            case Request.Method.POST:
                sb.append("POST");
                break;
            case Request.Method.PUT:
                sb.append("PUT");
                break;
            case Request.Method.DELETE:
                sb.append("DELETE");
                break;
        }
        logParams(sb, request);
        return sb.toString();
    }

    private static void logParams(StringBuilder sb, Request<?> request) {
        // A GsonRequest logs its URL with the params appended. Other requests log getUrl alone.
        if (request instanceof GsonRequest) {
            GsonRequest<?> r = (GsonRequest) request;
            sb.append(" ").append(r.getUrlWithParams()).append(" ");

        } else {
            sb.append("  " + request.getUrl());

        }

    }

    private static void logHeader(StringBuilder sb, Request<?> request) {
        // Appends each header as -H 'key: value' and then the quoted URL. If getHeaders throws
        // AuthFailureError, the headers are skipped but the URL is still appended.
        try {
            Map<String, String> headers = request.getHeaders();
            for (String key : headers.keySet()) {
                sb.append(" -H ").append('\'').append(key).append(": ").append(headers.get(key)).append('\'');
            }
        } catch (AuthFailureError t) {
        }

        sb.append(" '").append(request.getUrl()).append("'");
    }
}
