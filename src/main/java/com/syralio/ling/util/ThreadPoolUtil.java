/*
 * Shares one fixed pool of four worker threads across the app. getInstant creates it on first call
 * under the class lock, and execute queues tasks, which wait while all four threads are busy.
 */
package com.syralio.ling.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池
 */
public class ThreadPoolUtil {

    private static ThreadPoolUtil instance;
    /**
     * The field is private and final with no shutdown path, so the threads stay for the life of
     * the process.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private ThreadPoolUtil() {
    }

    public static synchronized ThreadPoolUtil getInstant() {
        if (instance == null) {
            instance = new ThreadPoolUtil();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
