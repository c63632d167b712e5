/*
 * Base for Volley requests whose parameters live in a map of objects. getParams turns them into
 * strings for Volley's form body, getUrlWithParams appends the same pairs as a query, and send
 * hands the request to RequestManager, optionally under a tag.
 */
package com.obvaria.cfds.network.volley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obvaria.cfds.network.RequestManager;
import com.obvaria.cfds.utils.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that carries its parameters as a map: the form body of a POST, the query shown
 * by {@link #getUrlWithParams()}.
 */
public abstract class BaseRequest<T> extends Request<T> {

    private final Map<String, Object> mParams;

    public BaseRequest(String url, Response.ErrorListener errorListener) {
        // GET with no parameters, so getParams yields an empty map.
        this(Method.GET, url, null, errorListener);
    }

    public BaseRequest(int method, String url, Map<String, Object> params, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (mParams != null) {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                // String.valueOf writes a null value as the text "null" instead of dropping the
                // key.
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    public String getUrlWithParams() {
        UrlBuilder builder = new UrlBuilder().url(getUrl());
        // The query order follows HashMap iteration, not the order in which the parameters were
        // given.
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            builder.put(entry.getKey(), entry.getValue());
        }
        return builder.toUrl();
    }

    public void send() {
        RequestManager.executeRequest(this);
    }

    public void send(String tag) {
        RequestManager.executeRequest(this, tag);
    }
}
