package sg.bigo.framework.storage.cache.record;

/**
 * Metadata kept with a cached record; the cache's callers give none yet.
 */
public final class CacheMeta {
}
