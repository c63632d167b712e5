/*
 * Volley parse error that carries the raw body text alongside the cause, so handlers can log or
 * inspect what failed to parse.
 */
package com.obvaria.cfds.network.volley;

import com.android.volley.ParseError;

/**
 * A response body that is not the expected JSON; keeps the text that failed to parse.
 */
public class JsonParseError extends ParseError {

    public final String json;

    public JsonParseError(String json, Throwable cause) {
        super(cause);
        this.json = json;
    }
}
