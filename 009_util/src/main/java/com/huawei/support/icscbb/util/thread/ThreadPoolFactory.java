package com.huawei.support.icscbb.util.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolFactory {

    private static final Map<String, ThreadPoolExecutor> THREAD_MAP = new ConcurrentHashMap<>(16);


    /**
     * Private for util
     */
    private ThreadPoolFactory() {
    }


    /**
     * Get thread pool
     * @param name             thread name
     * @param corePoolSize     core pool
     * @param keepAliveSeconds keep alive time
     * @param maxPoolSize      max pool
     * @param queueCapacity    queue size
     * @return new thread pool
     */
    public static ThreadPoolExecutor getThreadPool(String name, int corePoolSize, int keepAliveSeconds, int maxPoolSize,
                                            int queueCapacity) {
        // Check and put are not atomic. Racing callers may each build a pool, but putIfAbsent
        // keeps only the first and every caller gets that one back. Once a name is cached, later
        // sizes are ignored.
        if (!THREAD_MAP.containsKey(name)) {
            ThreadPoolExecutor poolTaskExecutor = createThreadExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
                    queueCapacity, name + "-");
            THREAD_MAP.putIfAbsent(name, poolTaskExecutor);
        }

        return THREAD_MAP.get(name);
    }

    /**
     * get schedule thread pool
     * @return schedule thread pool
     */
    public static ScheduledThreadPoolExecutor getScheduleThreadPoolExecutor() {
        return ScheduleExecutor.INSTANCE.getThreadPoolExecutor();
    }

    /**
     * get schedule thread pool a new schedule thread pool
     * @param corePoolSize  core pool size
     * @param threadFactory thread factory
     * @return new schedule thread pool
     */
    public static ScheduledThreadPoolExecutor getScheduleThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
        // Not cached: each call returns a new executor.
        return new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);
    }

    private static ThreadPoolExecutor createThreadExecutor(int corePoolSize, int maxSize, int keepAlive,
                                                          int queueSize, String name) {
        // Threads above core start only once the queue is full. With core 2, max 4, queue 10:
        // twelve busy tasks use two threads, the next two add threads, and the fifteenth is
        // rejected.
        return new ThreadPoolExecutor(corePoolSize, maxSize, keepAlive, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(queueSize),
                new NamedThreadFactory(name));
    }
}
