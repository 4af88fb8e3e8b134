package sg.bigo.cupid.featurelikeelite.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import sg.bigo.common.FileUtils;
import sg.bigo.cupid.featurelikeelite.utils.GsonUtils;

/**
 * This reads one entry by key. It returns null when the file is missing, when the file parses to
 * null, or when the filter rejects it.
 */
public final class ApiCache$3 implements Callable {
    final String key;
    final ApiCache.CacheFilter filter;
    final Type type;

    public ApiCache$3(String str, ApiCache.CacheFilter cacheFilter, Type type) {
        this.key = str;
        this.filter = cacheFilter;
        this.type = type;
    }

    @Override
    public final Object call() throws Exception {
        AppMethodBeat.i(45359);
        ApiCacheEntry apiCacheEntry;
        String str = this.key;
        File file = ApiCache.getCacheStore().getFile(str);
        if (file == null || !file.exists()) {
            apiCacheEntry = null;
        } else {
            apiCacheEntry = GsonUtils.getGson().fromJson(FileUtils.readFileToString(file), ApiCacheEntry.class);
        }
        if (apiCacheEntry == null) {
            AppMethodBeat.o(45359);
            return null;
        }
        ApiCache.CacheFilter cacheFilter = this.filter;
        // A null filter accepts everything. The filter takes no arguments, so it cannot inspect
        // the entry.
        if (cacheFilter != null && !cacheFilter.isValid()) {
            AppMethodBeat.o(45359);
            return null;
        }
        // type must describe the value given to put, because data holds that value's JSON. Read
        // and parse errors escape from call.
        Object fromJson = GsonUtils.getGson().fromJson(apiCacheEntry.data, this.type);
        AppMethodBeat.o(45359);
        return fromJson;
    }
}
