/*
 * Derives cache sizes from the VM heap limit at class load: one eighth and one thirty-second, so
 * 256 MB gives 32 MB and 8 MB.
 */
package sg.bigo.cupid.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class MemoryCacheSizes {
    public final static int maxMemorySize;
    public final static int largeCacheSize;
    public final static int smallCacheSize;

    static {
        AppMethodBeat.i(48470);
        maxMemorySize = (int) Runtime.getRuntime().maxMemory();
        largeCacheSize = maxMemorySize / 8;
        smallCacheSize = maxMemorySize / 32;
        AppMethodBeat.o(48470);
    }
}
