/*
 * Wraps a semaphore that tracks running index tasks: a task calls acquire before it starts and
 * release when it ends, and waitFor blocks until every permit is back.
 */
package com.huawei.support.icscbb.commonsearch.index.template.help;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.concurrent.Semaphore;

/**
 * 索引任务信号量：每个任务占用一个许可，全部许可归还即全部任务结束
 */
public class SemaphoreHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(SemaphoreHandler.class);

    private final Semaphore semaphore;

    public SemaphoreHandler(int permits) {
        this.semaphore = new Semaphore(permits);
    }

    public void acquire() {
        // Ignores interrupts while waiting, so starting a task cannot be aborted by interruption.
        semaphore.acquireUninterruptibly();
    }

    public void release() {
        semaphore.release();
    }

    /**
     * 等待全部任务归还许可
     *
     * @param permits 许可总数
     * @return 是否等待成功
     */
    public boolean waitFor(int permits) {
        try {
            // Taking the full count succeeds only after every task has released its permit;
            // permits must equal the constructor value.
            semaphore.acquire(permits);
            // Gives the permits straight back so the handler can be waited on or used again.
            semaphore.release(permits);
            return true;
        } catch (InterruptedException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Wait for index tasks interrupted.", e);
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
