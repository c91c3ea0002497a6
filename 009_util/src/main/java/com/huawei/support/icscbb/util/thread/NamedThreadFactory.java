package com.huawei.support.icscbb.util.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named prefix + a running number, whose uncaught exceptions are logged by
 * ThreadUncaughtExceptionHandler. Daemon threads let the JVM exit, since the pools are never shut
 * down.
 */
public class NamedThreadFactory implements ThreadFactory {
    private static final Thread.UncaughtExceptionHandler HANDLER = new ThreadUncaughtExceptionHandler();

    private final AtomicInteger number = new AtomicInteger(1);

    private final String prefix;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + number.getAndIncrement());
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler(HANDLER);
        return thread;
    }
}
