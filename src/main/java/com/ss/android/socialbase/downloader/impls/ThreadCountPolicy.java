/*
 * Chooses a download thread count from a base count and the network quality: one thread at
 * MODERATE or any quality declared before it, the full base above GOOD.
 */
package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.ThreadCountAdvisor;
import com.ss.android.socialbase.downloader.network.NetworkQuality;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 根据网络状况动态调整下载线程数
 *
 */
public final class ThreadCountPolicy implements ThreadCountAdvisor {

    @Override
    public final int adjustThreadCount(int baseCount, NetworkQuality quality) {
        AppMethodBeat.i(7998);
        if (quality.ordinal() <= NetworkQuality.MODERATE.ordinal()) {
            AppMethodBeat.o(7998);
            return 1;
        } else if (quality == NetworkQuality.GOOD) {
            AppMethodBeat.o(7998);
            // On GOOD the base drops by one, so a base of 4 gives 3 threads.
            return baseCount - 1;
        } else {
            AppMethodBeat.o(7998);
            return baseCount;
        }
    }
}
