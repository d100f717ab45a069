// Stand-in for the app's HTTP library (com.appbox.retrofithttp): cache modes.
package com.appbox.retrofithttp.model;

public enum CacheMode {
    /** The cached body first (if any), then the remote body only if it differs from the cached one. */
    CACHEANDREMOTEDISTINCT
}
