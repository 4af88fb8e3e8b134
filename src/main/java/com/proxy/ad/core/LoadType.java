package com.proxy.ad.core;

/**
 * How a request was started: 1 a load whose ad goes to the caller, 2 a preload that fills the cache.
 */
public final class LoadType {
    public static final int LOAD = 1;
    public static final int PRELOAD = 2;

    public static boolean isPreLoad(int loadType) {
        return loadType == PRELOAD;
    }
}
