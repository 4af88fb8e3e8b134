/*
 * Persists values as JSON in a named file store and reads them back, doing every disk access in a
 * background task. put wraps the value's JSON in an ApiCacheEntry stamped with the key, the
 * current time and the app version code, then saves the entry's JSON under the key. get reads that
 * file, rebuilds the entry and parses its data with a caller-supplied Type, and remove deletes it.
 * All three use the store from getCacheStore, and nothing here waits for one task to finish before
 * the next starts, so a get issued right after put is not ordered behind the write.
 */
package sg.bigo.cupid.featurelikeelite.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import sg.bigo.common.AppInfo;
import sg.bigo.common.FileUtils;
import sg.bigo.common.function.Consumer2;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.featurelikeelite.utils.GsonUtils;
import sg.bigo.framework.storage.FileStorage;
import sg.bigo.framework.storage.StorageProvider;
import sg.bigo.framework.storage.cache.record.CacheMeta;
import sg.bigo.framework.storage.cache.record.CacheRecord;

public final class ApiCache {

    public interface CacheFilter {
        boolean isValid();
    }

    static FileStorage getCacheStore() {
        AppMethodBeat.i(45364);
        // The store is looked up again on each call rather than kept in a field.
        FileStorage storage = ComponentRegistry.get(StorageProvider.class).getStorage("api-cache");
        AppMethodBeat.o(45364);
        return storage;
    }

    public static <T> void put(final String key, final T value) {
        AppMethodBeat.i(45363);
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(45357);
                ApiCacheEntry apiCacheEntry = new ApiCacheEntry();
                // The key becomes the entry's uri, which is also the name the entry is saved
                // under, so get and remove find it by the same key.
                apiCacheEntry.uri = key;
                // The value is serialised when the background task runs, so changes made to it
                // after put returns may show up in the saved JSON.
                apiCacheEntry.data = GsonUtils.getGson().toJson(value);
                apiCacheEntry.time = System.currentTimeMillis();
                apiCacheEntry.versionCode = AppInfo.getVersionCode();
                FileStorage cacheStore = ApiCache.getCacheStore();
                String uri = apiCacheEntry.uri;
                // The saved file holds JSON that wraps a JSON string, because the entry's data
                // field is itself text.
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

    /**
     * This reads one entry by key in the background. The value is null when the file is missing,
     * when the file parses to null, or when the filter rejects it; read and parse errors go to
     * onError unchanged.
     */
    public static <T> void get(final String key, final CacheFilter filter, final Type type,
                               Consumer2<T> onLoaded, final Consumer2<Throwable> onError) {
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Callable<T>() {
            @Override
            public final T call() throws Exception {
                AppMethodBeat.i(45359);
                ApiCacheEntry apiCacheEntry;
                File file = ApiCache.getCacheStore().getFile(key);
                // A store with no file for the key is treated as a miss, not as an error.
                if (file == null || !file.exists()) {
                    apiCacheEntry = null;
                } else {
                    apiCacheEntry = GsonUtils.getGson().fromJson(FileUtils.readFileToString(file), ApiCacheEntry.class);
                }
                if (apiCacheEntry == null) {
                    AppMethodBeat.o(45359);
                    return null;
                }
                // isValid takes no arguments, so the filter cannot see the loaded entry's time or
                // versionCode, and a null filter accepts everything.
                if (filter != null && !filter.isValid()) {
                    AppMethodBeat.o(45359);
                    return null;
                }
                // type must describe the value given to put, because data holds that value's JSON.
                T fromJson = GsonUtils.getGson().fromJson(apiCacheEntry.data, type);
                AppMethodBeat.o(45359);
                return fromJson;
            }
        }, onLoaded, new Consumer2<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                AppMethodBeat.i(45360);
                onError.accept(th);
                AppMethodBeat.o(45360);
            }
        });
    }

    /**
     * This removes the file put wrote for this key, from the same storage, in the background.
     * Failures are only printed, and the caller hears nothing.
     */
    public static void remove(final String key) {
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(45361);
                ApiCache.getCacheStore().deleteFile(key);
                AppMethodBeat.o(45361);
            }
        }, new Consumer2<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                AppMethodBeat.i(45362);
                th.printStackTrace();
                AppMethodBeat.o(45362);
            }
        });
    }
}
