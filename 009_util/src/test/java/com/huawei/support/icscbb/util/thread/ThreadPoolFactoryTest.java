/*
 * Checks ThreadPoolFactory and its thread naming. Pools are cached by name, and pool threads are
 * named after their pool. ThreadUtils can rename the running thread, and the scheduled executor
 * handed out is the ScheduleExecutor singleton's.
 */
package com.huawei.support.icscbb.util.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadPoolFactoryTest {
    @Test
    void poolsAreCachedByNameAndNameTheirThreads() throws Exception {
        ThreadPoolExecutor pool = ThreadPoolFactory.getThreadPool("testPool", 1, 60, 2, 5);
        // A second request under the same name with other numeric arguments returns the first pool
        // unchanged.
        assertSame(pool, ThreadPoolFactory.getThreadPool("testPool", 3, 60, 4, 5));
        assertTrue(pool.submit(() -> Thread.currentThread().getName()).get().startsWith("testPool-"));
        // The renamed thread is "<class name>-sync-Thread", e.g.
        // "...ThreadPoolFactoryTest-sync-Thread".
        assertEquals(ThreadPoolFactoryTest.class.getName() + "-sync-Thread", pool.submit(() -> {
            ThreadUtils.resetCurrentTheadName(ThreadPoolFactoryTest.class, "sync");
            return Thread.currentThread().getName();
        }).get());
        assertSame(ScheduleExecutor.INSTANCE.getThreadPoolExecutor(), ThreadPoolFactory.getScheduleThreadPoolExecutor());
        assertTrue(ThreadPoolFactory.getScheduleThreadPoolExecutor()
            .schedule(() -> Thread.currentThread().getName(), 1, TimeUnit.MILLISECONDS).get().startsWith("ScheduleTask-"));
    }
}
