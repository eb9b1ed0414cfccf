package io.bhex.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.DebugLog;

/**
 * Small object cache: objects are kept as Gson JSON in the shared preferences (SPEx), under
 * "cache_" + key.
 */
public class CacheUtils {
    private static final String PREFIX = "cache_";
    private static final Gson GSON = new Gson();

    /**
     * A null object removes the entry.
     */
    public static void saveCache(String key, Object object) {
        if (object == null) {
            SPEx.remove(PREFIX + key);
            return;
        }
        SPEx.set(PREFIX + key, GSON.toJson(object));
    }

    /**
     * The cached object, or null when nothing is stored or the JSON no longer fits the class.
     */
    public static <T> T getCacheObject(String key, Class<T> clazz) {
        String json = SPEx.get(PREFIX + key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }
}
