package com.fenvaro.weathercoocn.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared executor for work off the UI thread. shutdown() stops it; the next getInstance()
 * builds a new one.
 */
public class ThreadExecutorUtil {

    private static ExecutorService executor = null;

    public static synchronized ExecutorService getInstance() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
