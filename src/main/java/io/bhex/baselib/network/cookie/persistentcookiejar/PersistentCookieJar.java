/*
 * OkHttp hands each response's cookies to saveFromResponse and asks loadForRequest before each
 * request. The cache is the working set, seeded from the persistor here. The persistor mirrors
 * only unexpired cookies that have an expiry. Every method is synchronized so the cache and the
 * store change together, and getCookies both filters out expired cookies and prunes them from
 * both.
 */
package io.bhex.baselib.network.cookie.persistentcookiejar;

import io.bhex.baselib.network.cookie.persistentcookiejar.cache.SetCookieCache;
import io.bhex.baselib.network.cookie.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie jar over an in-memory cache; cookies with an expiry are also persisted, so they survive a
 * restart. Expired cookies are dropped when met.
 */
public class PersistentCookieJar implements ClearableCookieJar {

    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // Brings cookies stored by an earlier run back into memory.
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // All cookies enter the cache, session and already expired ones too; an expired one then
        // replaces its older copy and is pruned by the next getCookies.
        cache.addAll(cookies);
        // Stored: unexpired cookies with an expiry. A session or deleting cookie removes the stored one.
        List<Cookie> keep = new ArrayList<>();
        List<Cookie> drop = new ArrayList<>();
        long now = System.currentTimeMillis();
        // A deleting cookie, for example one with Max-Age=0, has an expiry in the past, so it goes
        // to drop and removes its stored copy.
        for (Cookie cookie : cookies) {
            (cookie.persistent() && cookie.expiresAt() >= now ? keep : drop).add(cookie);
        }
        persistor.saveAll(keep);
        persistor.removeAll(drop);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : getCookies()) {
            // matches checks the cookie's domain, path and secure flag against the request URL.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> valid = new ArrayList<>();
        List<Cookie> expired = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
                expired.add(cookie);
            } else {
                valid.add(cookie);
            }
        }
        // Expired cookies also leave the store, so a restart or clearSession cannot bring them
        // back.
        persistor.removeAll(expired);
        return valid;
    }

    @Override
    public synchronized void clearSession() {
        cache.clear();
        // Rebuilding from the store keeps only the stored cookies, so session cookies are gone.
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
