/*
 * Supplies one shared Gson instance that leaves HTML characters unescaped. It also builds Type
 * values for parsing JSON into a class, a List of it, or a Map.
 */
package com.obvaria.cfds.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonFactory {

    private static final Gson DEFAULT_GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .create();

    public static Gson getDefaultGson() {
        return DEFAULT_GSON;
    }

    public static <T> Type getObjectType(Class<T> type) {
        return type;
    }

    public static <T> Type getListType(Class<T> type) {
        // Builds List<type> with no owner type, so Gson can read generic lists that a bare Class
        // cannot describe.
        return $Gson$Types.newParameterizedTypeWithOwner(null, List.class, type);
    }

    public static <T, E> Type getMapType(Class<T> keyClass, Class<E> valueClass) {
        return $Gson$Types.newParameterizedTypeWithOwner(null, Map.class, keyClass, valueClass);
    }
}
