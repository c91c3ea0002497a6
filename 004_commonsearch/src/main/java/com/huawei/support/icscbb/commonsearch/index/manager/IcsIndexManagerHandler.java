/*
 * Creates Lucene index managers for a main library and each of its relation libraries. init
 * collects the docIds, then for every docId opens threadNum managers on the main library's index
 * subdirectories and registers each under that docId through the inherited add. A manager that
 * fails to open is logged and skipped, so a docId can end up with fewer than threadNum managers.
 */
package com.huawei.support.icscbb.commonsearch.index.manager;

import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.LibBaseDo;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * IndexHandler for ics library and its relation libraries.
 */
public class IcsIndexManagerHandler extends IndexManagerHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsIndexManagerHandler.class);

    @Override
    public void init(LibBaseDo libBaseDo, final int threadNum) {
        HwIcsLibDo hwIcsLibDo = (HwIcsLibDo) libBaseDo;
        // Topics are handed out by refDocId, which is the main library or one of its relation
        // libraries. All of them write into the same "index0".."index<n-1>" of the main library.
        List<String> docIds = new ArrayList<>();
        docIds.add(hwIcsLibDo.getDocId());
        // A null relation list is treated as empty, so only the main docId is registered.
        Optional.ofNullable(hwIcsLibDo.getRelationLibInfos()).orElse(new ArrayList<>())
                .forEach(relationDo -> docIds.add(relationDo.getDocId()));
        // Example: one relation library and threadNum 2 give four managers, two per docId, on
        // index0 and index1.
        for (String docId : docIds) {
            for (int i = 0; i < threadNum; i++) {
                createIcsIndexManager(hwIcsLibDo, docId, File.separator + "index" + i);
            }
        }
    }

    private void createIcsIndexManager(HwIcsLibDo hwIcsLibDo, String docId, final String subIndexDir) {
        try {
            add(docId, new IndexManager(hwIcsLibDo.getIndexLang(), hwIcsLibDo.getIndexDir() + subIndexDir, false));
        } catch (IndexException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "ics init index manager error", e);
        }
    }
}
