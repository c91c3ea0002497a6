/*
 * Process-wide registry of Lucene IndexWriters keyed by canonical directory path, with a reference
 * count per writer. getWriter opens a writer on first use or reuses the open one and raises its
 * count; closeWriter lowers the count and commits, or on the last return removes the writer and
 * closes it with its directory. Both methods are static synchronized and are the only code
 * touching the two maps, so all access happens under the class lock. Each getWriter needs exactly
 * one matching closeWriter, or the writer stays open or is closed too early.
 */
package com.huawei.support.icscbb.commonsearch.lucene.index.service;

import com.huawei.support.icscbb.commonsearch.lucene.analyzer.SimpleAnalyzerFactory;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one IndexWriter per index directory. Lucene allows only one writer per directory, so
 * IndexManagers on the same directory share it; the last close closes it, earlier ones commit.
 */
public class IndexWriterFactory {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IndexWriterFactory.class);

    /**
     * key: canonical index directory
     */
    private static final Map<String, IndexWriter> WRITERS = new HashMap<>();

    private static final Map<IndexWriter, Integer> REF_COUNTS = new HashMap<>();

    private IndexWriterFactory() {
    }

    /**
     * 获取索引目录的IndexWriter
     *
     * @param lang 索引语言
     * @param indexDir 索引目录
     * @param isCreate 是否覆盖已有索引（仅在目录尚无打开的writer时生效）
     * @return IndexWriter, null when the directory cannot be opened
     */
    public static synchronized IndexWriter getWriter(String lang, String indexDir, boolean isCreate) {
        try {
            // Canonical paths let "a/../idx" and "idx" share one writer instead of locking each
            // other out.
            String key = new File(indexDir).getCanonicalPath();
            IndexWriter indexWriter = WRITERS.get(key);
            // A writer that has been closed is replaced by a new one rather than reused.
            if (indexWriter == null || !indexWriter.isOpen()) {
                IndexWriterConfig config = new IndexWriterConfig(SimpleAnalyzerFactory.getInstance().getAnalyzer(lang));
                // isCreate only matters when a new writer is opened; a reused writer keeps the
                // mode it was opened with.
                config.setOpenMode(isCreate ? IndexWriterConfig.OpenMode.CREATE
                        : IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
                FSDirectory directory = FSDirectory.open(new File(key).toPath());
                try {
                    indexWriter = new IndexWriter(directory, config);
                } catch (IOException e) {
                    // Closes the directory when the writer cannot be built, so the failed attempt
                    // leaves no open handle.
                    directory.close();
                    throw e;
                }
                WRITERS.put(key, indexWriter);
            }
            // Example: three getWriter calls on one directory leave one shared writer with a count
            // of 3.
            REF_COUNTS.merge(indexWriter, 1, Integer::sum);
            return indexWriter;
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Open index writer error.", e);
            // Callers get null on failure, so they must check before use.
            return null;
        }
    }

    /**
     * 归还IndexWriter：仍有使用者时提交，最后一个使用者归还时关闭（关闭时提交）
     *
     * @param indexWriter indexWriter
     */
    public static synchronized void closeWriter(IndexWriter indexWriter) {
        if (indexWriter == null) {
            return;
        }
        Integer count = REF_COUNTS.get(indexWriter);
        try {
            // A count of 3 becomes 2 and only a commit happens, making this caller's changes
            // durable while others keep writing.
            if (count != null && count > 1) {
                REF_COUNTS.put(indexWriter, count - 1);
                indexWriter.commit();
                return;
            }
            // A writer with no count entry also reaches this point and is closed as if it were the
            // last user.
            REF_COUNTS.remove(indexWriter);
            // Removes by value because the writer's key is not known here.
            WRITERS.values().remove(indexWriter);
            indexWriter.close();
            // The directory is closed after the writer, matching how getWriter opened it.
            indexWriter.getDirectory().close();
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Close index writer error.", e);
        }
    }
}
