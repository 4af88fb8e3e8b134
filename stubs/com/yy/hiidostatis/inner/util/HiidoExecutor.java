package com.yy.hiidostatis.inner.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Hiido statistics SDK (an analytics service that no registry serves): only what the
 * app calls. It sends nothing; it keeps what the app configures.
 * The SDK's one background thread.
 */
public final class HiidoExecutor {
    private static final HiidoExecutor instance = new HiidoExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HiidoExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
