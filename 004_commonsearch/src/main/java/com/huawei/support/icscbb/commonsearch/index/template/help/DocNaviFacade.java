/*
 * Rebuilds the docNav and pid documents of a main library in its index. createDocNavIndex looks up
 * the library's index manager, deletes the existing docNav and pid documents for the library id,
 * parses each docnav file into new documents, and finally re-adds the manager under the main
 * docId. The class has only static members and a private constructor.
 */
package com.huawei.support.icscbb.commonsearch.index.template.help;

import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.DocNaviHandler;
import com.huawei.support.icscbb.commonsearch.index.listener.impl.PidMetaHandler;
import com.huawei.support.icscbb.commonsearch.index.manager.IcsIndexManagerHandler;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.PhraseQueryUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

import java.io.IOException;

/**
 * 文档导航（docNav）与pid文档的索引
 */
public class DocNaviFacade {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(DocNaviFacade.class);

    /**
     * docnav.xml, docnav1.xml .. docnav5.xml
     */
    private static final int DOC_NAV_FILE_NUM = 6;

    private DocNaviFacade() {
    }

    /**
     * 删除本库已有的docNav与pid文档后，按docnav文件重新建立
     *
     * @param icsIndexManagerHandler 索引管理
     * @param hwIcsLibDo 主知识库
     * @param pidMetaHandler pid元数据
     */
    public static void createDocNavIndex(IcsIndexManagerHandler icsIndexManagerHandler, HwIcsLibDo hwIcsLibDo,
            PidMetaHandler pidMetaHandler) {
        // Declared outside the try so the finally block can re-add whatever was obtained, even
        // null.
        IndexManager indexManager = null;
        try {
            indexManager = icsIndexManagerHandler.get(hwIcsLibDo.getDocId());
            if (indexManager == null) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Not find index manager of docNav.");
                return;
            }
            // Deleting before parsing keeps the rebuilt documents from sitting beside the old
            // ones; if the query cannot be built or the delete fails, no docnav file is parsed.
            indexManager.getIndexWriter().deleteDocuments(getOldDocQuery(hwIcsLibDo));
            for (int i = 0; i < DOC_NAV_FILE_NUM; i++) {
                // i = 0 gives "docnav" and 1 to 5 give "docnav1" to "docnav5"; each file gets a
                // new handler.
                new DocNaviHandler(pidMetaHandler, indexManager, hwIcsLibDo).parser("docnav" + (i == 0 ? "" : i));
            }
        } catch (InterruptedException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Get index manager of docNav error.", e);
            // Restores the interrupt flag after logging so callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (IOException | ParseException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Delete old docNav index error.", e);
        } finally {
            // Runs on every path, including the early return when no manager was found, so add may
            // receive null.
            icsIndexManagerHandler.add(hwIcsLibDo.getDocId(), indexManager);
        }
    }

    /**
     * Matches documents whose type is docNav or pid (two SHOULD clauses inside one MUST group) and
     * whose s_projectid equals the library id as a quoted, escaped phrase. Example: a lib id "a-b"
     * is searched as "a\-b" in quotes, so the hyphen is not read as an operator.
     */
    private static Query getOldDocQuery(HwIcsLibDo hwIcsLibDo) throws ParseException {
        String lang = hwIcsLibDo.getIndexLang();
        BooleanQuery.Builder typeQuery = new BooleanQuery.Builder()
                .add(PhraseQueryUtils.getQuery("type", "docNav", lang), BooleanClause.Occur.SHOULD)
                .add(PhraseQueryUtils.getQuery("type", "pid", lang), BooleanClause.Occur.SHOULD);
        return new BooleanQuery.Builder().add(typeQuery.build(), BooleanClause.Occur.MUST)
                .add(PhraseQueryUtils.getQuery("s_projectid", "\"" + QueryParser.escape(hwIcsLibDo.getLibId()) + "\"",
                        lang), BooleanClause.Occur.MUST)
                .build();
    }
}
