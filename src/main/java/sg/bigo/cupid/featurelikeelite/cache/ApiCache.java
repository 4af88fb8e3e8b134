package sg.bigo.cupid.featurelikeelite.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppInfo;
import sg.bigo.common.functional.Consumer2;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.featurelikeelite.utils.GsonUtils;
import sg.bigo.framework.storage.FileStorage;
import sg.bigo.framework.storage.StorageProvider;
import sg.bigo.framework.storage.cache.record.CacheMeta;
import sg.bigo.framework.storage.cache.record.CacheRecord;

/**
 * All entries live in the "api-cache" file storage, with one file per key.
 */
public final class ApiCache {

    public interface CacheFilter {
        boolean isValid();
    }

    static FileStorage getCacheStore() {
        AppMethodBeat.i(45364);
        FileStorage storage = ComponentRegistry.get(StorageProvider.class).getStorage("api-cache");
        AppMethodBeat.o(45364);
        return storage;
    }

    /**
     * This returns at once, and serializing and writing run as a background task. A read made
     * right after may not see the value yet, and failures are only printed.
     */
    public static <T> void put(final String key, final T value) {
        AppMethodBeat.i(45363);
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(45357);
                ApiCacheEntry apiCacheEntry = new ApiCacheEntry();
                apiCacheEntry.uri = key;
                // The value becomes a JSON string, and then the whole entry is encoded again, so
                // data holds JSON nested inside JSON.
                apiCacheEntry.data = GsonUtils.getGson().toJson((Object) value);
                apiCacheEntry.time = System.currentTimeMillis();
                apiCacheEntry.versionCode = AppInfo.getVersionCode();
                FileStorage cacheStore = ApiCache.getCacheStore();
                // The key serves as both the entry's uri and the storage file name.
                String uri = apiCacheEntry.uri;
                String json = GsonUtils.getGson().toJson(apiCacheEntry);
                cacheStore.save(uri, new CacheRecord(new CacheMeta(), json));
                AppMethodBeat.o(45357);
            }
        }, new Consumer2() {
            @Override
            public final void accept(Object obj) {
                AppMethodBeat.i(45358);
                ((Throwable) obj).printStackTrace();
                AppMethodBeat.o(45358);
            }
        });
        AppMethodBeat.o(45363);
    }

}
