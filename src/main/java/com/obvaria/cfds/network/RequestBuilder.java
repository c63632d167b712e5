/*
 * Collects a request's path, parameters, reply type and listeners through chained setters, and
 * create turns them into one POST to the URL that Msg gives. The setters may come in any order,
 * but all should come before create, which reads the fields as they are at that moment.
 */
package com.obvaria.cfds.network;

import com.android.volley.Request;
import com.google.gson.internal.$Gson$Types;
import com.obvaria.cfds.network.model.Msg;
import com.obvaria.cfds.network.model.Response;
import com.obvaria.cfds.network.volley.GsonRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Builds an API request: the path names the func and cmd of the Msg envelope, the params become
 * its data, and the reply is parsed as Response of the given type.
 */
public class RequestBuilder {

    private String mPath;
    private final HashMap<String, Object> mParams = new HashMap<>();
    private Class<?> mType;
    private Response.Listener<?> mListener;
    private ResponseErrorListener mErrorListener;

    public RequestBuilder path(String path) {
        mPath = path;
        return this;
    }

    public RequestBuilder put(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public RequestBuilder typeOfResponse(Class<?> type) {
        mType = type;
        return this;
    }

    public RequestBuilder listener(Response.Listener<?> listener) {
        mListener = listener;
        return this;
    }

    public RequestBuilder error(ResponseErrorListener errorListener) {
        mErrorListener = errorListener;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public GsonRequest<Response> create() {
        // Builds the generic type Response of mType at run time, so Gson parses the reply's data
        // into the class given to typeOfResponse.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, Response.class, mType);
        // The raw cast lets the wildcard listener pass as Volley's listener; Msg.handleReqMsg
        // receives the path together with the params map.
        return new GsonRequest<Response>(Request.Method.POST, Msg.handleUrl(), Msg.handleReqMsg(mPath, mParams), type,
                (com.android.volley.Response.Listener) mListener, mErrorListener);
    }
}
