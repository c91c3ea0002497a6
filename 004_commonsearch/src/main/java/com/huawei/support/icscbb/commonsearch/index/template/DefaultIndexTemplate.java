/*
 * Runs a fixed index-building sequence for a lib. process reads the thread count from the lib's
 * index config and creates a fixed-size thread pool and a semaphore handler of that size. It then
 * calls the subclass hooks in a set order: bloom filter, index manager, version info, then index
 * creation. releaseRes runs in a finally block, so the pool is always shut down and the info
 * handler closed, even if a hook throws. The pool, semaphore and info handler are protected fields
 * that subclasses read or assign inside the hooks.
 */
package com.huawei.support.icscbb.commonsearch.index.template;

import com.huawei.support.icscbb.commonsearch.index.config.IndexConfigHandler;
import com.huawei.support.icscbb.commonsearch.index.entity.LibBaseDo;
import com.huawei.support.icscbb.commonsearch.index.template.help.IndexInfoManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.template.help.SemaphoreHandler;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.thread.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 索引模板
 *
 */
public abstract class DefaultIndexTemplate {
    
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(DefaultIndexTemplate.class);
    
    /**
     * Bound on waiting tasks: at most threadNum tasks run and 20 more wait; beyond that the pool's
     * default AbortPolicy rejects submissions, because no other handler is given.
     */
    private static final int THREAD_POOL_QUEUE_SIZE = 20;
    
    /**
     * Keep-alive only applies to threads above the core size, and core and maximum are both
     * threadNum here.
     */
    private static final long THREAD_KEEP_ALIVE_SECONDS = 600L;

    /*
     * ThreadPoolExecutor
     */
    protected ThreadPoolExecutor threadPool;

    /*
     * SemaphoreHandler
     */
    protected SemaphoreHandler semaphoreHandler;

    /*
     * IndexInfoManagerHandler
     */
    protected IndexInfoManagerHandler indexInfoManagerHandler;

    /**
     * 索引建立
     *
     * @param libBaseDo 制品基本信息数据
     * @return 索引创建结果
     */
    public final boolean process(LibBaseDo libBaseDo) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Index create start.");
        // Null input returns false before any pool or semaphore exists, so releaseRes is not
        // reached on this path.
        if (libBaseDo == null) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Index create fail. param is null.");
            return false;
        }
        // 获取索引线程数配置
        int threadNum = IndexConfigHandler.getThreadNum(libBaseDo.getIndexConfigDo());
        // 初始化通用资源。包括线程池等
        initCommonRes(threadNum);
        // Assigned only in the finally block. If a hook throws, the exception propagates after
        // release and this value is never returned.
        boolean exit;
        try {
            // 初始化布隆过滤器
            initBloomFilter(libBaseDo);
            // 初始化索引管理。包括创建子词典等工作
            initIndexManager(libBaseDo, threadNum);
            // 创建索引版本信息
            createIndexVersionInfo(libBaseDo);
            // 创建索引
            createIndex(libBaseDo);
        } finally {
            // 释放资源
            exit = releaseRes(threadNum);
        }
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Index create end.");
        return exit;
    }
    
    /**
     * 创建索引版本信息
     *
     * @param libBaseDo libBaseDo
     */
    protected abstract void createIndexVersionInfo(LibBaseDo libBaseDo);
    
    /**
     * 创建布隆过滤器
     *
     * @param libBaseDo libBaseDo
     */
    protected abstract void initBloomFilter(LibBaseDo libBaseDo);
    
    /**
     * 创建索引管理
     *
     * @param libBaseDo libBaseDo
     * @param threadNum 线程数
     */
    protected abstract void initIndexManager(LibBaseDo libBaseDo, int threadNum);
    
    /**
     * 创建索引
     *
     * @param libBaseDo libBaseDo
     */
    protected abstract void createIndex(LibBaseDo libBaseDo);
    
    /**
     * 释放创建过程中产生的线程池,子词典流等资源
     *
     * @param threadNum 线程数
     */
    protected boolean releaseRes(int threadNum) {
        // The result of waiting on the semaphore handler with the same count it was created with
        // seeds the return value.
        boolean exit = this.semaphoreHandler.waitFor(threadNum);
        // shutdownNow returns the queued tasks that never started. Any such task forces false,
        // even when the wait above succeeded.
        List<Runnable> unfinishedThreads = this.threadPool.shutdownNow();
        if (CollectionUtils.isNotEmpty(unfinishedThreads)) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,
                    "Exist unfinished thread, Index create not property.");
            exit = false;
        }
        // Still null when a hook failed before createIndexVersionInfo assigned it.
        if (this.indexInfoManagerHandler != null) {
            this.indexInfoManagerHandler.close();
        }
        return exit;
    }
    
    private void initCommonRes(int threadNum) {
        this.threadPool = new ThreadPoolExecutor(threadNum, threadNum, THREAD_KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(THREAD_POOL_QUEUE_SIZE),
                new NamedThreadFactory("Index-thread-pool"));
        // Sized to threadNum, the same figure used as the pool size and later passed to waitFor.
        this.semaphoreHandler = new SemaphoreHandler(threadNum);
    }
    
}
