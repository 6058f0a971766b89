package com.hankkin.library.http.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/** Stand-in for the hankkin base library's copy of PersistentCookieJar (not served by any registry): cookies kept across runs. */
public interface CookiePersistor {
    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
