// Stand-in of MMKV (com.tencent.mmkv) written for this project: its native library cannot load on the JVM.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store per id. After initialize(Context) each id is kept in SharedPreferences
 * "mmkv_<id>"; before it, in memory for the life of the process. The crypt key is not used.
 */
public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();
    private static Context appContext;

    private final SharedPreferences prefs;
    private final Map<String, Object> memory = new HashMap<>();

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Returns the root directory name, as MMKV does. */
    public static String initialize(Context context) {
        synchronized (INSTANCES) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            INSTANCES.clear();
        }
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE, null);
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        synchronized (INSTANCES) {
            MMKV kv = INSTANCES.get(mmapID);
            if (kv == null) {
                kv = new MMKV(appContext == null ? null
                        : appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
                INSTANCES.put(mmapID, kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, boolean value) {
        if (prefs != null) {
            return prefs.edit().putBoolean(key, value).commit();
        }
        synchronized (memory) {
            memory.put(key, value);
        }
        return true;
    }

    public boolean encode(String key, String value) {
        if (prefs != null) {
            return prefs.edit().putString(key, value).commit();
        }
        synchronized (memory) {
            memory.put(key, value);
        }
        return true;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** null when absent. */
    public String decodeString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    private Object get(String key) {
        if (prefs != null) {
            return prefs.getAll().get(key);
        }
        synchronized (memory) {
            return memory.get(key);
        }
    }
}
