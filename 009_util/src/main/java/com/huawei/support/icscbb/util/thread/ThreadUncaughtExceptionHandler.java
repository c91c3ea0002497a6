/*
 * Logs each uncaught throwable at error level together with the name of the thread that threw it.
 */
package com.huawei.support.icscbb.util.thread;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

/**
 * thread uncaughtException
 */
public class ThreadUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(ThreadUncaughtExceptionHandler.class);

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The thread name fills the {0} placeholder, and the throwable is passed along so its
        // stack trace is logged.
        CodeCCUtils.INSTANCE.errorLog(LOG, "thread name is {0} has exception", e, thread.getName());
    }
}
