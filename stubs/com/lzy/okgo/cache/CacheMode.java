// Stand-in for OkGo 3's CacheMode (com.lzy.okgo.cache.CacheMode): only the mode the app uses.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** The request always goes to the network; no response is kept. */
    NO_CACHE
}
