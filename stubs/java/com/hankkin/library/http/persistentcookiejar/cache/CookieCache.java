package com.hankkin.library.http.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/** Stand-in for the hankkin base library's copy of PersistentCookieJar (not served by any registry): cookies in memory. */
public interface CookieCache extends Iterable<Cookie> {
    /** Adds the cookies, replacing those with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);
}
