/*
 * Wraps one Lucene IndexWriter obtained from IndexWriterFactory for a language and index
 * directory, and adds, replaces and deletes documents built from FieldInfoDto values or supplied
 * directly. Additions go through addDocument, which commits by itself once the writer's RAM use
 * passes 7 MiB. Updates and deletes stay uncommitted until commit is called. Callers make their
 * changes, call commit, then close, which passes the writer to IndexWriterFactory.closeWriter.
 */
package com.huawei.support.icscbb.commonsearch.lucene.index.service;

import com.huawei.support.icscbb.commonsearch.lucene.index.constant.IndexConstants;
import com.huawei.support.icscbb.commonsearch.lucene.index.dto.FieldInfoDto;
import com.huawei.support.icscbb.commonsearch.lucene.index.dto.IndexTripleInfoDto;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.PhraseQueryUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

public class IndexManager implements Closeable {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IndexManager.class);

    /**
     * 7 * 1024 * 1024 = 7,340,032 bytes of writer memory; going over it after an add forces a
     * commit.
     */
    private static final long MAX_INDEX_MEMORY_SIZE = 7 * 1024 * 1024;

    private IndexWriter indexWriter;

    /**
     * Throws IndexException when the factory yields no writer, so a constructed instance always
     * holds a non-null writer.
     */
    public IndexManager(String lang, String indexDir, boolean isCreate) throws IndexException {
        initIndexWrite(lang, indexDir, isCreate);
    }

    public IndexWriter getIndexWriter() {
        return indexWriter;
    }

    private void initIndexWrite(String lang, String indexDir, boolean isCreate) throws IndexException {
        indexWriter = IndexWriterFactory.getWriter(lang, indexDir, isCreate);

        if (indexWriter == null) {
            throw new IndexException("Create IndexManager failed.");
        }
    }

    /**
     * Skips fields with blank names and indexes the rest as analysed text fields through
     * IndexUtils.getField. An empty or all-blank collection still adds one document with no
     * fields.
     */
    public void addIndex(Collection<FieldInfoDto> fieldInfos) throws IndexException {
        Document doc = new Document();
        for (FieldInfoDto fieldInfo : fieldInfos) {
            if (StringUtils.isBlank(fieldInfo.getFieldName())) {
                continue;
            }
            doc.add(IndexUtils.getField(fieldInfo.getFieldName(), fieldInfo.getFieldValue(), fieldInfo.store(),
                TextField.class.getSimpleName()));
        }

        try {
            addDocument(doc);
        } finally {
            // Clearing in finally drops the field references even when the add fails.
            doc.clear();
        }
    }

    /**
     * Returns silently on null input or when IndexUtils builds no documents. An IOException from
     * building the documents propagates unchanged, and each non-null document goes through
     * addDocument, so a large batch can commit partway through.
     */
    public void addTripleIndex(IndexTripleInfoDto indexTripleInfoDto) throws IndexException, IOException {
        if (indexTripleInfoDto == null) {
            return;
        }
        ArrayList<Document> documents = IndexUtils.createTripleIndexDocs(indexTripleInfoDto.getPath(),
            IndexConstants.TRIPLEDIR + indexTripleInfoDto.getFileName());
        if (documents.size() <= 0) {
            return;
        }
        for (int i = 0; i < documents.size(); ++i) {
            Document doc = documents.get(i);
            if (doc == null) {
                continue;
            }
            addDocument(doc);
            doc.clear();
        }
    }

    /**
     * The value is escaped and quoted so that it is matched as one phrase by the query built for
     * the given language. The returned count is the number of matches found before deletion, and
     * both IOException and ParseException surface as IndexException.
     */
    public long deleteIndex(FieldInfoDto fieldInfo, String lang) throws IndexException {
        long deleteDocNum;

        try {
            Query query = PhraseQueryUtils.getQuery(fieldInfo.getFieldName(),
                "\"" + QueryParser.escape(fieldInfo.getFieldValue()) + "\"", lang);
            // deleteDocuments returns a sequence number, so the matches are counted first; the
            // deletion becomes durable only after commit.
            try (DirectoryReader reader = DirectoryReader.open(indexWriter)) {
                deleteDocNum = new IndexSearcher(reader).count(query);
            }
            indexWriter.deleteDocuments(query);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[deleteIndex]IOException", e);
            throw new IndexException("Error occurred while deleting index.");
        } catch (ParseException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "ParseException", e);
            throw new IndexException("Create query fail.");
        }
        return deleteDocNum;
    }

    /**
     * Replaces every document whose fieldName field holds fieldValue as an exact, unanalysed term
     * with a new document built from fieldInfos, or simply adds the new document when none match.
     * Blank field names are skipped, as in addIndex.
     */
    public void updateIndex(FieldInfoDto fieldInfo, Collection<FieldInfoDto> fieldInfos) throws IndexException {
        Term term = new Term(fieldInfo.getFieldName(), fieldInfo.getFieldValue());
        Document doc = new Document();
        for (FieldInfoDto field : fieldInfos) {
            if (StringUtils.isBlank(field.getFieldName())) {
                continue;
            }
            doc.add(IndexUtils.getField(field.getFieldName(), field.getFieldValue(), field.store(),
                TextField.class.getSimpleName()));
        }

        try {
            indexWriter.updateDocument(term, doc);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[updateIndex]IOException", e);
            throw new IndexException("Error occurred while updateIndex index.");
        }
    }

    /**
     * Performs the same replacement as the other overload, but with a document built by the
     * caller, which is not cleared afterwards.
     */
    public void updateIndex(String fieldName, String fieldValue, Document document) throws IndexException {
        Term term = new Term(fieldName, fieldValue);

        try {
            indexWriter.updateDocument(term, document);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[updateIndex]IOException", e);
            throw new IndexException("Error occurred while updateIndex index.");
        }
    }

    @Override
    public void close() {
        IndexWriterFactory.closeWriter(indexWriter);
    }

    public boolean isOpen() {
        return indexWriter.isOpen();
    }

    /**
     * Makes all pending adds, updates and deletes durable; addDocument also calls this once the
     * memory limit is passed.
     */
    public void commit() throws IndexException {
        try {
            indexWriter.commit();
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[commit]IOException", e);
            throw new IndexException("Error occurred while commit.");
        }
    }

    public void addDocument(Document document) throws IndexException {
        try {
            indexWriter.addDocument(document);
            // The check runs after each add, so memory goes past the limit before a commit is
            // triggered. A failing commit throws IndexException straight through, while an
            // IOException from the add itself is wrapped here.
            if (indexWriter.ramBytesUsed() > MAX_INDEX_MEMORY_SIZE) {
                commit();
            }
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[addDocument]IOException", e);
            throw new IndexException("addDocument error.");
        }
    }
}
