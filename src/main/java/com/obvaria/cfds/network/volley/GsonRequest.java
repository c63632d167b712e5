/*
 * Volley request that turns the response body into T with Gson, using either the Class or the
 * generic Type given at construction. parseNetworkResponse decodes the bytes as UTF-8, logs them
 * in debug builds and deserializes them. deliverResponse then checks the wrapper code for a forced
 * logout before calling the caller's listener. parseNetworkError only adds debug logging, and
 * setContentType overrides the body content type.
 */
package com.obvaria.cfds.network.volley;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvaria.cfds.App;
import com.obvaria.cfds.network.GsonFactory;
import com.obvaria.cfds.network.model.ListResponse;
import com.obvaria.cfds.network.model.PageResponse;
import com.obvaria.cfds.utils.IntentUtil;
import com.obvaria.cfds.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * <p>通用的json对象请求</p>
 * <li>请求的对象类型参数通过构造参数type或者clazz传入</li>
 * <li>{@link #deliverResponse(Object)}用于进行一些通用处理，方法内会回调请求中传入的listener</li>
 *
 */
public class GsonRequest<T> extends BaseRequest<T> {

    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Stays null until setContentType is called; while null, getBodyContentType falls back to
     * BaseRequest's value.
     */
    private String mBodyContentType;

    private final Gson gson = GsonFactory.getDefaultGson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    /**
     * Each constructor sets exactly one of clazz and type and leaves the other null;
     * parseNetworkResponse checks clazz first.
     */
    private final Type type;
    /**
     * Captured in the constructor, so the logged spent time includes time spent waiting in the
     * queue, not only network time.
     */
    private final long requestStartTime;

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.type = null;
        requestStartTime = System.currentTimeMillis();
    }

    public GsonRequest(String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(url, errorListener);
        this.type = type;
        this.clazz = null;
        this.listener = listener;
        requestStartTime = System.currentTimeMillis();
    }

    public GsonRequest(int method, String url, Map<String, Object> mapParams, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, mapParams, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.type = null;
        requestStartTime = System.currentTimeMillis();
    }

    public GsonRequest(int method, String url, Map<String, Object> mapParams, Type type,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, mapParams, errorListener);
        this.type = type;
        this.clazz = null;
        this.listener = listener;
        requestStartTime = System.currentTimeMillis();
    }

    @Override
    protected void deliverResponse(T response) {
        if (response instanceof com.obvaria.cfds.network.model.Response) {
            String code = ((com.obvaria.cfds.network.model.Response) response).getCode();
            // "US01114" or "USJ0000" means the server ended the session. A broadcast carries the
            // server message under "MESSAGE" so the app can ask the user to log in again. The
            // listener is still called afterwards.
            if ("US01114".equals(code) || "USJ0000".equals(code)) {
                //用户强制退出登录
                String message = ((com.obvaria.cfds.network.model.Response) response).getMsg();
                Intent intent = new Intent("com.magnifier.luckin.action.relogin");
                intent.putExtra("MESSAGE", message);
                IntentUtil.sendBroadCast(App.get(), intent);
            }
        }else if (response instanceof ListResponse){
            String code = ((ListResponse) response).getCode();
            if ("US01114".equals(code) || "USJ0000".equals(code)) {
                //用户强制退出登录
                String message = ((ListResponse) response).getMsg();
                Intent intent = new Intent("com.magnifier.luckin.action.relogin");
                intent.putExtra("MESSAGE", message);
                IntentUtil.sendBroadCast(App.get(), intent);
            }
        }else if (response instanceof PageResponse){
            String code = ((PageResponse) response).getCode();
            if ("US01114".equals(code) || "USJ0000".equals(code)) {
                //用户强制退出登录
                String message = ((PageResponse) response).getMsg();
                Intent intent = new Intent("com.magnifier.luckin.action.relogin");
                intent.putExtra("MESSAGE", message);
                IntentUtil.sendBroadCast(App.get(), intent);
            }
        }
        // A ClassCastException thrown from the listener is printed and swallowed, for example when
        // the declared T does not match the parsed object. The error listener is not called in
        // that case.
        try {
            listener.onResponse(response);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String jsonString = null;
        try {
            String charset = HttpHeaderParser.parseCharset(response.headers);
            // Only a header charset that matches "UTF-8" ignoring case is kept, and any other
            // declared charset is replaced. The body is therefore always decoded as UTF-8.
            if (!charset.equalsIgnoreCase(DEFAULT_CHARSET)) {
                charset = DEFAULT_CHARSET;
            }
            jsonString = new String(response.data, charset);

            long spentTime = System.currentTimeMillis() - requestStartTime; // 耗时

            if (Logger.DEBUG) {
                Logger.d("response<<: " + getUrlWithParams() + "\n" + jsonString + "\n spent time = " + spentTime + " ms");
            }
            if (clazz != null) {
                // Cache headers are parsed from the response so Volley's cache follows the
                // server's caching directives.
                return Response.success(gson.fromJson(jsonString, clazz),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else if (type != null) {
                return Response.success(gson.fromJson(jsonString, type),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // Reached only when a constructor was given a null class or type.
                return Response.error(new VolleyError("gson解析失败，因为gson的class<T>或者type为空"));
            }

        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        } catch (JsonSyntaxException e) {
            // An empty body yields a plain ParseError. A non-empty body yields a JsonParseError
            // that carries the raw text so the error listener can see what came back.
            return TextUtils.isEmpty(jsonString) ?
                    Response.error(new ParseError(e))
                    :
                    Response.error(new JsonParseError(jsonString, e));

        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {

        if (Logger.DEBUG) {
            // Debug-only. The error body is decoded with the platform default charset, unlike the
            // UTF-8 used for successful responses.
            String data = volleyError.networkResponse != null ?
                    "code = " + volleyError.networkResponse.statusCode + ", body = " + new String(volleyError.networkResponse.data) : "";
            Logger.e("Http Error", getUrlWithParams() + "\n" + data);
            Logger.e("Http Error", volleyError);
        }
        // Logging never changes the error; the base class decides what reaches the error listener.
        return super.parseNetworkError(volleyError);
    }

    /** 设置请求体的ContentType */
    public void setContentType(String contentType) {
        this.mBodyContentType = contentType;
    }

    @Override
    public String getBodyContentType() {
        // After setContentType("application/json"), every later call returns that value instead of
        // the base class's type.
        return mBodyContentType == null ? super.getBodyContentType() : mBodyContentType;
    }
}
