/*
 * Holds one shared scheduled thread pool with 20 core threads named with the ScheduleTask- prefix,
 * built once when the enum constant is initialized, and hands it to callers.
 */
package com.huawei.support.icscbb.util.thread;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public enum  ScheduleExecutor {
    INSTANCE;

    private final ScheduledThreadPoolExecutor poolExecutor;

    ScheduleExecutor() {
        int corePoolSize = 20;
        poolExecutor = new ScheduledThreadPoolExecutor(corePoolSize);
        poolExecutor.setThreadFactory(new NamedThreadFactory("ScheduleTask-"));
    }

    public ScheduledThreadPoolExecutor getThreadPoolExecutor(){
        return poolExecutor;
    }
}
