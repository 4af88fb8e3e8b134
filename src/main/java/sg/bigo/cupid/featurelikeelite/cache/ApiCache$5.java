package sg.bigo.cupid.featurelikeelite.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * This removes the file put wrote for this key, from the same storage.
 */
public final class ApiCache$5 implements Runnable {
    final String key;

    public ApiCache$5(String str) {
        this.key = str;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(45361);
        ApiCache.getCacheStore().deleteFile(this.key);
        AppMethodBeat.o(45361);
    }
}
