/*
 * Bundles the latch, pool and task count that one conversion run shares; the latch starts at the
 * task count, so a waiter is released only after that many countdowns.
 */
package com.huawei.support.icscbb.convert.config;

import com.huawei.support.icscbb.util.thread.NamedThreadFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lombok.Data;

/**
 * 转换任务资源池信息类
 *
 */
@Data
public class ConvertResourceHandler {
    private static final long THREAD_KEEP_ALIVE_SECONDS = 600L;
    private static final int THREAD_POOL_QUEUE_SIZE = 500;
    private CountDownLatch countDownLatch;
    private ThreadPoolExecutor threadPool;
    private int taskNum;

    public ConvertResourceHandler(int taskNum, int threadNum) {
        this.countDownLatch = new CountDownLatch(taskNum);
        // Core and maximum sizes are equal, so the pool stays fixed at threadNum workers; at most
        // 500 tasks can wait in its queue.
        this.threadPool = new ThreadPoolExecutor(threadNum, threadNum, THREAD_KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(THREAD_POOL_QUEUE_SIZE), new NamedThreadFactory("Convert-thread-pool"));
        this.taskNum = taskNum;
    }
}
