package io.bhex.baselib.network.Utils;

import com.google.gson.Gson;

import io.bhex.baselib.utils.DebugLog;

/**
 * Gson conversion between beans and JSON text.
 */
public class Convert {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * null if json is empty or malformed.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }
}
