/*
 * Searches the index pool registered under the triple task type and turns one page of Lucene hits
 * into a SearchResult. It overrides two hooks of SearchManagerBase. getSearchPool picks the
 * searcher pool from the request's pool size and expiry. parseHits copies every stored field and
 * the score of each hit in the page window. The total match count is passed in separately, so the
 * result reports the full count even when the page holds no documents.
 */
package com.huawei.support.icscbb.commonsearch.search.manager;

import com.huawei.support.icscbb.commonsearch.lucene.search.dto.ParamBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchDocDto;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchResult;
import com.huawei.support.icscbb.commonsearch.lucene.search.exception.SearchException;
import com.huawei.support.icscbb.commonsearch.lucene.search.pool.SearcherPool;
import com.huawei.support.icscbb.commonsearch.lucene.search.pool.SearcherPoolFactory;
import com.huawei.support.icscbb.commonsearch.lucene.search.service.SearchManagerBase;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TopDocs;

import java.io.IOException;

/**
 * 知识图谱三元组的检索管理器，负责结果分页
 */
public class TripleSearchManager extends SearchManagerBase {
    @Override
    protected SearcherPool getSearchPool(ParamBase paramBase) {
        // The pool is looked up by the fixed key tripletasktype. Its size and expiry time come
        // from each request's parameters rather than from constants.
        return SearcherPoolFactory.getInstance().getPool("tripletasktype", paramBase.getPoolSize(),
                paramBase.getExpireTime());
    }

    @Override
    protected SearchResult parseHits(IndexSearcher searcher, TopDocs hits, int count, ParamBase paramBase)
            throws SearchException {
        SearchResult searchResult = new SearchResult(count);
        // With no hits, the result keeps the given count and holds an empty list.
        if (hits == null) {
            return searchResult;
        }
        // Page bounds come from the page index, the page size and the first-page size. The end
        // bound also receives scoreDocs.length, the number of hits actually returned.
        int start = getPageStart(paramBase.getPageIndex(), paramBase.getPageSize(), paramBase.getFirstPageSize());
        int end = getPageEnd(paramBase.getPageIndex(), paramBase.getPageSize(), hits.scoreDocs.length,
                paramBase.getFirstPageSize());
        for (int i = start; i < end; i++) {
            try {
                Document doc = searcher.doc(hits.scoreDocs[i].doc);
                SearchDocDto searchDoc = new SearchDocDto();
                // addField is called once per field occurrence, each time with the full value
                // array for that name. A multi-valued field is therefore passed the same array
                // several times.
                for (IndexableField field : doc.getFields()) {
                    searchDoc.addField(field.name(), doc.getValues(field.name()));
                }
                searchDoc.setScore(hits.scoreDocs[i].score);
                searchResult.addResult(searchDoc);
            } catch (IOException e) {
                // An IO failure reading any stored document aborts the whole page, and the cause
                // is kept.
                throw new SearchException("ParseHits occur error.", e);
            }
        }
        return searchResult;
    }
}
