package io.bhex.baselib.network.cookie.persistentcookiejar;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;

/**
 * A CookieJar whose cookies can be listed and removed.
 */
public interface ClearableCookieJar extends CookieJar {

    /**
     * Every unexpired cookie, of all hosts.
     */
    List<Cookie> getCookies();

    /**
     * Drops the session cookies (those without expiry); stored ones stay.
     */
    void clearSession();

    /**
     * Drops every cookie, in memory and stored.
     */
    void clear();
}
