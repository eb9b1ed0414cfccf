package io.bhex.baselib.utils;

import com.google.gson.Gson;

/**
 * Shared Gson for caching beans as JSON text.
 */
public class JsonConvertor {

    private static final JsonConvertor INSTANCE = new JsonConvertor();
    private final Gson gson = new Gson();

    public static JsonConvertor getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * null if json is empty or malformed.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }
}
