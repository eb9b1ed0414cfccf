package io.bhex.baselib.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the shared "bhex" preferences file (the one of Preferences).
 */
public class SPEx {

    // Fingerprint check passed in this process; never persisted, so a restart asks again.
    private static boolean sFingerAuth = false;

    private static SharedPreferences prefs() {
        return CApplication.getInstance()
                .getSharedPreferences(Preferences.PREFERENCE_BHEX, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Fingerprint unlock switch of the current user, stored as "fingerauth" + user id.
     */
    public static boolean isFingerOpen() {
        return get("fingerauth" + get("USER_INFO_ID", ""), false);
    }

    public static boolean isFingerAuth() {
        return sFingerAuth;
    }

    public static void setFingerAuth(boolean auth) {
        sFingerAuth = auth;
    }
}
