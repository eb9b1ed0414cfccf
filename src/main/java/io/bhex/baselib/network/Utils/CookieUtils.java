package io.bhex.baselib.network.Utils;

import android.content.Context;

import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.cookie.persistentcookiejar.ClearableCookieJar;

import okhttp3.Cookie;
import okhttp3.CookieJar;

/**
 * Reads login cookies by name from HttpUtils' cookie jar, whatever host set them.
 */
public class CookieUtils {

    public static String getCookieToken() {
        return getCookie("session_token");
    }

    public static String getGSCookieToken() {
        return getCookie("gs_session_token");
    }

    public static String getCToken() {
        return getCookie("c_token");
    }

    /**
     * Drops every cookie, stored ones included (logout).
     */
    public static void clearCookies(Context context) {
        ClearableCookieJar jar = jar();
        if (jar != null) {
            jar.clear();
        }
    }

    /**
     * Value of the unexpired cookie with this name, "" if there is none.
     */
    private static String getCookie(String name) {
        ClearableCookieJar jar = jar();
        if (jar != null) {
            for (Cookie cookie : jar.getCookies()) {
                if (cookie.name().equals(name)) {
                    return cookie.value();
                }
            }
        }
        return "";
    }

    private static ClearableCookieJar jar() {
        CookieJar jar = HttpUtils.getInstance().getHttpClient().cookieJar();
        return jar instanceof ClearableCookieJar ? (ClearableCookieJar) jar : null;
    }
}
