/*
 * Reports facts about the device: it classifies the active connection, yields an id that stays the
 * same across calls, and wraps the package name and vibration. Exceptions thrown by the platform
 * calls are caught and turned into fallback values such as "NONE" or a logged error instead of
 * being thrown.
 */
package io.bhex.baselib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import io.bhex.baselib.core.Preferences;

import java.util.UUID;

/**
 * Device facts: network type, a stable device id, package name, vibration.
 */
public class DevicesUtil {

    // Value many old devices share, so it does not identify one.
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    /**
     * "WIFI", "2G", "3G", "4G", "MOBILE" or "NONE".
     */
    public static String GetNetworkType(Context context) {
        // Any exception, such as a missing network-state permission, lands in the catch and
        // reports "NONE".
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is still connecting also counts as "NONE".
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Mobile subtypes are grouped by generation; any subtype not listed here, including
            // unknown ones, falls to "MOBILE".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            return "NONE";
        }
    }

    /**
     * ANDROID_ID, or else a random UUID made once and kept in the preferences.
     */
    public static String getDeviceID(Context context) {
        String id = null;
        try {
            // A failed lookup is logged and leaves id null, which the check below treats like an
            // empty id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        // An empty id or the widely shared BAD_ANDROID_ID value falls through to the stored UUID,
        // so the returned id is never empty.
        if (!TextUtils.isEmpty(id) && !BAD_ANDROID_ID.equals(id)) {
            return id;
        }
        // The first fallback call generates and saves a UUID, and later calls read it back, so the
        // id stays the same until the preferences are cleared.
        Preferences prefs = Preferences.getInstance(context);
        id = prefs.getRecordImei();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.setRecordImei(id);
        }
        return id;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static void vibrate(Context context, long milliseconds) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // getSystemService can return null when there is no such service, so the check avoids
            // a NullPointerException.
            if (vibrator != null) {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
            // Missing VIBRATE permission or no vibrator.
            DebugLog.e(e);
        }
    }
}
