package com.huawei.support.icscbb.commonsearch.index.manager;

import com.huawei.support.icscbb.commonsearch.index.entity.LibBaseDo;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Index manager handler, manager all library's index manager.
 * When searching, we need borrow a index manager.
 * When the thread is finished, we must give back this index manager.
 */
public abstract class IndexManagerHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IndexManagerHandler.class);

    /**
     * Each docId maps to a queue that acts as a pool: borrowers take a manager and must add it
     * back when done.
     */
    protected final Map<String, BlockingQueue<IndexManager>> indexManagerMap = new ConcurrentHashMap<>();

    /**
     * get index manager.
     *
     * @param docId docId
     * @return index manager
     * @throws InterruptedException exception
     */
    public IndexManager get(String docId) throws InterruptedException {
        // An unknown docId returns null at once instead of blocking.
        if (!indexManagerMap.containsKey(docId)) {
            return null;
        }
        // Blocks until a manager is handed back, so waits indefinitely while all of them are
        // borrowed.
        return indexManagerMap.get(docId).take();
    }

    /**
     * add IndexManager.
     *
     * @param docId        docId
     * @param indexManager indexManager
     */
    public void add(String docId, IndexManager indexManager) {
        // Null is dropped here because the queue rejects null elements.
        if (indexManager == null) {
            return;
        }
        // computeIfAbsent on the ConcurrentHashMap ensures concurrent adds for one docId share a
        // single queue.
        indexManagerMap.computeIfAbsent(docId, key -> new LinkedBlockingDeque<>()).add(indexManager);
    }

    /**
     * Init all related index manager.
     *
     * @param libBaseDo library
     * @param threadNum number of index managers to create
     */
    public abstract void init(LibBaseDo libBaseDo, final int threadNum);

    /**
     * Invoked when application is stopped.
     */
    public void close() {
        // Only managers sitting in the queues are reached; any currently borrowed are not closed.
        indexManagerMap.values().forEach(indexManagers -> indexManagers.forEach(IndexManager::close));
    }

    /**
     * commit updates.
     */
    public void commit() {
        indexManagerMap.values().forEach(indexManagers -> indexManagers.forEach(indexManager -> {
            try {
                // A failed commit is logged and the loop goes on, so the remaining managers still
                // commit.
                indexManager.commit();
            } catch (IndexException e) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Index commit fail.", e);
            }
        }));
    }
}
