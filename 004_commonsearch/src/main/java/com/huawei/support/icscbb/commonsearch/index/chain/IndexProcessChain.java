/*
 * Final ICS chain step that builds an IcsTaskThread for each accepted element and runs it inline
 * or on the pool. Unlike the Hdx variant, the index manager is looked up per topic by its
 * refDocId, and the URL that decides inline versus pool comes from topic metadata rather than from
 * the element. All collaborators come through fluent setters and must be set before process;
 * indexManagerHandler must be an IcsIndexManagerHandler, or building the task fails with
 * ClassCastException.
 */
package com.huawei.support.icscbb.commonsearch.index.chain;

import com.huawei.support.icscbb.commonsearch.index.core.IcsTaskThread;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.MetaDo;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.PidMetaHandler;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.TopicMetaHandler;
import com.huawei.support.icscbb.commonsearch.index.manager.IcsIndexManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.manager.IndexManagerHandler;
import com.huawei.support.icscbb.commonsearch.index.template.help.SemaphoreHandler;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.concurrent.ThreadPoolExecutor;

import org.xml.sax.Attributes;

public class IndexProcessChain extends AbstractIndexProcessChain implements IndexPrepareChain {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IndexProcessChain.class);

    private IndexManagerHandler indexManagerHandler;

    private ThreadPoolExecutor threadPool;

    private PidMetaHandler pidMetaHandler;

    private TopicMetaHandler topicMetaHandler;

    private HwIcsLibDo hwIcsLibDo;

    private SemaphoreHandler semaphoreHandler;

    @Override
    public boolean process(Attributes attributes) {
        // Arguments evaluate left to right, so the task is built and its permit taken before the
        // metadata lookup for the URL. Returns true even when no task is built.
        execute(threadPool, createThread(attributes), getTopicUrl(attributes));
        return true;
    }

    private String getTopicUrl(Attributes attributes) {
        // The URL serves only to choose between inline and pool execution.
        MetaDo metaDo = topicMetaHandler.query(attributes.getValue("refDocId"), attributes.getValue("id"));
        if (metaDo == null) {
            // With no metadata, the empty URL matches neither .ppt nor .pptx, so the task goes to
            // the pool.
            return "";
        }
        return metaDo.getUrl();
    }


    private Runnable createThread(Attributes attributes) {
        IndexManager indexManager = null;
        try {
            // Keyed by the element's refDocId, so topics of different documents can get different
            // managers.
            indexManager = indexManagerHandler.get(attributes.getValue("refDocId"));
        } catch (InterruptedException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Get index manager error.", e);
            // indexManager stays null after an interrupt, so the element is dropped below with the
            // flag restored.
            Thread.currentThread().interrupt();
        }
        if (indexManager == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Not thread process.");
            return null;
        }
        // Taken only when a task will be returned; the same handler is passed along with the task.
        semaphoreHandler.acquire();
        return new IcsTaskThread().setIndexManager(indexManager).setParserContext(getParserContext(attributes))
                .setPidMetaHandler(pidMetaHandler).setTopicMetaHandler(topicMetaHandler)
                .setIcsIndexManagerHandler((IcsIndexManagerHandler) indexManagerHandler).setHwIcsLibDo(hwIcsLibDo)
                .setSemaphoreHandler(semaphoreHandler);
    }

    public IndexProcessChain setIndexManagerHandler(
            final IndexManagerHandler indexManagerHandler) {
        this.indexManagerHandler = indexManagerHandler;
        return this;
    }

    public IndexProcessChain setThreadPool(
            final ThreadPoolExecutor threadPool) {
        this.threadPool = threadPool;
        return this;
    }

    public IndexProcessChain setPidMetaHandler(
            final PidMetaHandler pidMetaHandler) {
        this.pidMetaHandler = pidMetaHandler;
        return this;
    }

    public IndexProcessChain setTopicMetaHandler(
            final TopicMetaHandler topicMetaHandler) {
        this.topicMetaHandler = topicMetaHandler;
        return this;
    }

    public IndexProcessChain setHwIcsLibDo(
            final HwIcsLibDo hwIcsLibDo) {
        this.hwIcsLibDo = hwIcsLibDo;
        return this;
    }

    public IndexProcessChain setSemaphoreHandler(
            final SemaphoreHandler semaphoreHandler) {
        this.semaphoreHandler = semaphoreHandler;
        return this;
    }
}
