/*
 * Builds the pool of index managers for an hdx library. init creates one IndexManager per thread,
 * each over its own subdirectory (index0, index1, ...) under the library's index directory. All of
 * them are queued under the library's docId in the inherited map, so concurrent searches can each
 * borrow one.
 */
package com.huawei.support.icscbb.commonsearch.index.manager;

import com.huawei.support.icscbb.commonsearch.index.entity.HdxLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.LibBaseDo;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.File;

/**
 * IndexHandler for hdx cache data.
 */
public class HdxIndexManagerHandler extends IndexManagerHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HdxIndexManagerHandler.class);

    @Override
    public void init(LibBaseDo libBaseDo, final int threadNum) {
        // The cast throws ClassCastException if any library other than an HdxLibDo is passed in.
        HdxLibDo hdxLibDo = (HdxLibDo) libBaseDo;
        // The thread number is same as the queue index manager number
        for (int i = 0; i < threadNum; i++) {
            createHdxIndexManager(hdxLibDo, File.separator + "index" + i);
        }
    }

    private void createHdxIndexManager(HdxLibDo hdxLibDo, final String subIndexDir) {
        String indexDir = hdxLibDo.getIndexDir() + subIndexDir;
        try {
            IndexManager hdxIndexManager = new IndexManager(hdxLibDo.getIndexLang(), indexDir, false);
            add(hdxLibDo.getDocId(), hdxIndexManager);
        } catch (IndexException e) {
            // A manager that fails to open is logged and skipped, so the queue may hold fewer than
            // threadNum managers. If none succeed, no queue is created for the docId and get
            // returns null for it.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "hdx init index manager error", e);
        }
    }
}
