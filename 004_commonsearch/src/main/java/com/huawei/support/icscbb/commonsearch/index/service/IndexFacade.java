package com.huawei.support.icscbb.commonsearch.index.service;

import com.huawei.support.icscbb.commonsearch.index.entity.LibBaseDo;
import com.huawei.support.icscbb.commonsearch.index.entity.TripleInfo;
import com.huawei.support.icscbb.commonsearch.index.template.DefaultIndexTemplate;
import com.huawei.support.icscbb.commonsearch.index.template.HdxIndexTemplate;
import com.huawei.support.icscbb.commonsearch.index.template.IcsIndexTemplate;
import com.huawei.support.icscbb.commonsearch.lucene.index.dto.FieldInfoDto;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
import com.huawei.support.icscbb.commonsearch.lucene.search.pool.SearcherPoolFactory;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.SearchUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Index Handling Classes
 * Processing of complete and incremental indexes
 * Add index for entity
 */
public class IndexFacade {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IndexFacade.class);

    private IndexFacade() {

    }

    /**
     * Delete index file
     *
     * @param indexDir Index Directory
     */
    public static boolean delete(String indexDir) {
        // Cached readers of the folder are dropped first, so a new index there is not answered
        // from the deleted one. Returns false instead of throwing when the directory cannot be removed.
        SearcherPoolFactory.getInstance().deleteCache(indexDir);
        return FileUtils.deleteQuietly(FileUtils.getFile(indexDir));
    }

    /**
     * Index Creation
     *
     * @param libBase base info
     * @return Whether the creation of the index is successful
     */
    public static boolean create(LibBaseDo libBase, String taskType) {
        // An unrecognised task type returns false without processing anything.
        Optional<DefaultIndexTemplate> indexHandler = getIndexHandler(taskType);
        if (indexHandler.isPresent()) {
            return indexHandler.get().process(libBase);
        }
        return false;
    }

    /**
     * Get index management classes via task type
     *
     * @param taskType Task Type
     * @return IndexHandler
     */
    private static Optional<DefaultIndexTemplate> getIndexHandler(String taskType) {
        // Task types match exactly and are case-sensitive. A null or unknown type yields empty,
        // and a new template is built on every call.
        if (StringUtils.equals(taskType, "hwicstask")) {
            return Optional.of(new IcsIndexTemplate());
        } else if (StringUtils.equals(taskType, "hdxtask")) {
            return Optional.of(new HdxIndexTemplate());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Create Knowledge Graph Index
     */
    public static boolean createTripleIndex(TripleInfo tripleInfo) {
        TripleHandler tripleHandler = new TripleHandler();
        return tripleHandler.process(tripleInfo);
    }

    /**
     * Delete index for file
     *
     * @param fieldInfo Delete content information
     * @param indexRootDir Index Root Directory
     * @param lang Language
     */
    public static long deleteIndex(FieldInfoDto fieldInfo, String indexRootDir, String lang) {
        // The index is split across several directories, and their number is tied to the processor
        // count, so every one must be visited to delete all matches.
        Set<String> indexDirs = SearchUtils.getIndexDirs(indexRootDir, Runtime.getRuntime().availableProcessors());
        long count = 0L;
        for (String indexDir : indexDirs) {
            try (IndexManager icsIndexManager = new IndexManager(lang, indexDir, false)) {
                count += icsIndexManager.deleteIndex(fieldInfo, lang);
            } catch (IndexException e) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Delete index error.", e);
            }
        }
        return count;
    }
}
