/*
 * Shows toasts from any thread. Every public form goes through show, which drops a null context or
 * empty text, then either shows the toast at once on the main thread or posts it there.
 */
package io.bhex.baselib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import io.bhex.baselib.core.CApplication;

/**
 * Toasts from any thread; the forms without a Context use the application. Empty texts are skipped.
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so posts from worker threads run on the
     * thread where Toast may be created.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        show(CApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(CApplication.getInstance(), msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Uses the application context so a queued toast does not hold on to an Activity, and
        // falls back to the given context if there is none.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // Off the main thread the toast is queued and appears after the main thread's current
        // work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }
}
