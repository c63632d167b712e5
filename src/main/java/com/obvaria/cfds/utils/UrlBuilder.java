/*
 * Holds a base URL and its parameters in order; toUrl joins them, URL-encoding each key and value.
 */
package com.obvaria.cfds.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Appends parameters to an URL as an encoded query, in the order they were put.
 */
public class UrlBuilder {

    private String mUrl = "";
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public UrlBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public UrlBuilder put(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public String toUrl() {
        StringBuilder sb = new StringBuilder(mUrl);
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&')
                    .append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
