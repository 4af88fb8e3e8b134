package com.app.data.cache.api;

/**
 * Hands out the store of a name.
 */
public interface CacheFactory {
    CacheStore getStore(String fileName);
}
