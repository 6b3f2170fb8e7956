// Stand-in for OkGo 3's CacheManager (com.lzy.okgo.db.CacheManager): clears the HTTP cache of the okhttp client.
package com.lzy.okgo.db;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Cache;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() { return INSTANCE; }

    /** Drops every cached response (the app only uses CacheMode.NO_CACHE, so this is the client's own cache, if set). */
    public void clear() {
        Cache cache = OkGo.getInstance().getOkHttpClient().cache();
        if (cache == null) return;
        try { cache.evictAll(); } catch (IOException ignored) { }
    }
}
