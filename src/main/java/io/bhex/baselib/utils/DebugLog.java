/*
 * Logging helpers that forward to android.util.Log. Each passes its message through
 * String.valueOf, so a null message is printed as "null".
 */
package io.bhex.baselib.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; the one-argument forms use TAG.
 */
public class DebugLog {

    private static final String TAG = "bhex";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs the throwable's toString as the message and passes the throwable too, so its stack
     * trace is written.
     */
    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
