/*
 * Final Hdx chain step that turns an accepted element into an HdxTaskThread carrying the library's
 * index manager, the element's attributes and the shared helpers, then runs it through execute.
 * All collaborators arrive through fluent setters and must be set before process is called. The
 * index manager is looked up by the library's doc id, so every topic of the library gets the one
 * manager for that id.
 */
package com.huawei.support.icscbb.commonsearch.index.chain;

import com.huawei.support.icscbb.commonsearch.index.core.HdxTaskThread;
import com.huawei.support.icscbb.commonsearch.index.entity.HdxLibDo;
import com.huawei.support.icscbb.commonsearch.index.manager.HdxIndexManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.template.help.IndexInfoManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.template.help.SemaphoreHandler;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.concurrent.ThreadPoolExecutor;

import org.xml.sax.Attributes;

public class HdxIndexProcessChain extends AbstractIndexProcessChain implements IndexPrepareChain {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HdxIndexProcessChain.class);

    private HdxIndexManagerHandler indexManagerHandler;

    private ThreadPoolExecutor threadPool;

    private HdxLibDo hdxLibDo;

    private SemaphoreHandler semaphoreHandler;

    private IndexInfoManagerHandler indexInfoManagerHandler;

    @Override
    public boolean process(Attributes attributes) {
        // Without a library, the chain stops for this element.
        if (hdxLibDo == null) {
            return false;
        }
        // Returns true even when createThread yields null and nothing runs.
        execute(threadPool, createThread(attributes), attributes.getValue("url"));
        return true;
    }

    private Runnable createThread(Attributes attributes) {
        IndexManager indexManager = null;
        try {
            // Keyed by the library doc id, not by anything in the element.
            indexManager = indexManagerHandler.get(hdxLibDo.getDocId());
        } catch (InterruptedException e) {
            // After an interrupt the flag is restored and indexManager stays null, so the element
            // is dropped below.
            Thread.currentThread().interrupt();
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Get index manager error.", e);
        }
        if (indexManager == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Not thread process.");
            return null;
        }
        // Taken only when a task will be returned, so a missing index manager uses no permit; the
        // same handler goes into the task.
        semaphoreHandler.acquire();
        return new HdxTaskThread().setIndexManager(indexManager).setParserContext(getParserContext(attributes))
            .setHdxIndexManagerHandler(indexManagerHandler).setHdxLibDo(hdxLibDo)
            .setSemaphoreHandler(semaphoreHandler).setIndexInfoManagerHandler(indexInfoManagerHandler);
    }

    /**
     * Setters return this so the step can be configured in one expression.
     */
    public HdxIndexProcessChain setIndexManagerHandler(
            final HdxIndexManagerHandler indexManagerHandler) {
        this.indexManagerHandler = indexManagerHandler;
        return this;
    }

    public HdxIndexProcessChain setThreadPool(
            final ThreadPoolExecutor threadPool) {
        this.threadPool = threadPool;
        return this;
    }

    public HdxIndexProcessChain setHdxLibDo(
            final HdxLibDo hdxLibDo) {
        this.hdxLibDo = hdxLibDo;
        return this;
    }

    public HdxIndexProcessChain setSemaphoreHandler(
            final SemaphoreHandler semaphoreHandler) {
        this.semaphoreHandler = semaphoreHandler;
        return this;
    }

    public HdxIndexProcessChain setIndexInfoManagerHandler(final IndexInfoManagerHandler indexInfoManagerHandler) {
        this.indexInfoManagerHandler = indexInfoManagerHandler;
        return this;
    }
}
