package sg.bigo.framework.storage.cache.record;

/**
 * One cached value: its metadata and the text that FileStorage.save writes to the record's file.
 */
public final class CacheRecord {
    public final CacheMeta meta;
    public final String content;

    public CacheRecord(CacheMeta meta, String content) {
        this.meta = meta;
        this.content = content;
    }
}
