/*
 * Wraps a parameter map as an org.json JSONObject.
 */
package com.obvaria.cfds.utils;

import org.json.JSONObject;

import java.util.Map;

public class StringUtils {

    public static JSONObject params2Json(Map<String, Object> params) {
        return new JSONObject(params);
    }
}
