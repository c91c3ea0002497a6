/*
 * Serves lib-task searches on top of SearchManagerBase. A request is first normalised in place
 * through HwicsSearchUtils, searchers come from the pool keyed "libtasktype", and parseHits turns
 * one page of Lucene hits into SearchDocDto results. For each hit on the page, parseDocument
 * copies every stored field. Values of fields flagged for highlighting go through a
 * CommonHighlighter built from a phrase query on t_highlight, and the terms it marks are gathered
 * into a JSON keyword list on the result. A request that is not a LibSearchParam is left
 * unprocessed and yields an empty result.
 */
package com.huawei.support.icscbb.commonsearch.search.manager;

import com.alibaba.fastjson.JSON;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.ParamBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchDocDto;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchField;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchResult;
import com.huawei.support.icscbb.commonsearch.lucene.search.exception.SearchException;
import com.huawei.support.icscbb.commonsearch.lucene.search.highlight.CommonHighlighter;
import com.huawei.support.icscbb.commonsearch.lucene.search.pool.SearcherPool;
import com.huawei.support.icscbb.commonsearch.lucene.search.pool.SearcherPoolFactory;
import com.huawei.support.icscbb.commonsearch.lucene.search.service.SearchManagerBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.PhraseQueryUtils;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.SearchUtils;
import com.huawei.support.icscbb.commonsearch.search.entity.LibSearchParam;
import com.huawei.support.icscbb.commonsearch.search.util.HwicsSearchUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;

/**
 * lib 任务的检索管理器，负责结果分页与高亮处理
 */
public class LibSearchManager extends SearchManagerBase {
    /** 检索关键词最大数量 */
    private static final int KEYWORDS_MAX_NUM = 30;
    /** 默认数组长度 */
    private static final int ARRAY_DEFAULT_SIZE = 50;
    /**高亮字段*/
    private static final String HIGHLIGHT_FIELD_NAME="t_highlight";

    @Override
    protected SearcherPool getSearchPool(ParamBase paramBase) {
        // The pool is keyed by the lib task type, the same string SearchManagerFactory matches to
        // create this manager; pool size and expiry come from the request.
        return SearcherPoolFactory.getInstance().getPool("libtasktype", paramBase.getPoolSize(),
                paramBase.getExpireTime());
    }

    @Override
    protected void preProcess(ParamBase paramBase) {
        if (paramBase instanceof LibSearchParam) {
            LibSearchParam searchParam = (LibSearchParam) paramBase;
            // Rewrites the search text and language on the parameter object itself, so every later
            // step sees the normalised query.
            HwicsSearchUtils.preHandleSearchKey(searchParam);
        }
    }

    @Override
    protected SearchResult parseHits(IndexSearcher searcher, TopDocs hits, int count, ParamBase paramBase)
            throws SearchException, ParseException {
        LibSearchParam libSearchParam = null;
        if (paramBase instanceof LibSearchParam) {
            libSearchParam = (LibSearchParam) paramBase;
        }
        SearchResult searchResult = new SearchResult(count);
        // The empty result is still built with count, and it is returned when there are no hits or
        // the parameter is not a LibSearchParam.
        if (hits == null || hits.totalHits.value == 0 || libSearchParam == null) {
            return searchResult;
        }

        //每一页的条数，第一页
        int pageIndex = libSearchParam.getPageIndex();
        int pageSize = libSearchParam.getPageSize();
        int firstPageSize = libSearchParam.getFirstPageSize();
        // Start and end are hit offsets that the base class derives from the page index, the page
        // size and a separate first-page size; the end calculation also takes count.
        int start = getPageStart(pageIndex, pageSize, firstPageSize);
        int end = getPageEnd(pageIndex, pageSize, count, firstPageSize);
        // A page past the available hits gives start > end and an empty result; when start == end
        // the loop simply runs no iterations.
        if (start > end) {
            return searchResult;
        }
        // Built once per page and shared by every document on it.
        Query highlightQuery = getHighlightQuery(libSearchParam);
        ScoreDoc[] scoreDocs = hits.scoreDocs;
        // Reads scoreDocs directly by offset, so scoreDocs must hold at least end entries.
        for (int i = start; i < end; i++) {
            try {
                Document doc = searcher.doc(scoreDocs[i].doc);
                SearchDocDto searchDoc = parseDocument(doc, libSearchParam, highlightQuery);
                searchDoc.setScore(scoreDocs[i].score);
                searchResult.addResult(searchDoc);
            } catch (IOException e) {
                // A failure to read one stored document aborts the whole page instead of skipping
                // that hit.
                throw new SearchException("ParseHits occur error.", e);
            }
        }
        return searchResult;
    }

    private Query getHighlightQuery(LibSearchParam libSearchParam) throws ParseException {
        return PhraseQueryUtils.getQuery(HIGHLIGHT_FIELD_NAME,
                libSearchParam.getSearchText(), libSearchParam.getLang());
    }


    private SearchDocDto parseDocument(Document doc, LibSearchParam libSearchParam, Query highlightQuery) {

        // Only fields whose SearchField is flagged isHighLight are highlighted; every other field
        // is copied as stored.
        Set<String> highLightFields = getHighLightField(libSearchParam);
        SearchDocDto searchDoc = new SearchDocDto();
        List<IndexableField> fields = doc.getFields();
        // 50 is only an initial capacity; the KEYWORDS_MAX_NUM cap is applied after sorting.
        Set<String> keywords = new HashSet<>(ARRAY_DEFAULT_SIZE);
        String lang = libSearchParam.getLang();
        CommonHighlighter commonHighlighter = new CommonHighlighter(highlightQuery, lang);
        for (IndexableField field : fields) {
            String name = field.name();
            // getValues returns every stored value under this name, so a multi-valued field is
            // handled as one array.
            String[] values = doc.getValues(name);
            //若不是高亮字段则跳过处理
            if (!highLightFields.contains(name)) {
                searchDoc.addField(name, values);
                continue;
            }
            String[] highlightValues = new String[values.length];
            int index = 0;
            for (String value : values) {
                // The t_highlight name is passed for every field, whatever the stored field is
                // called, so it matches the highlight query; output is limited to
                // getMaxNumFragments fragments.
                String highLightText = commonHighlighter
                        .highlight(HIGHLIGHT_FIELD_NAME, value, libSearchParam.getMaxNumFragments());
                highlightValues[index++] = highLightText;
                // Keywords are read back from the highlighted markup, so the set holds only terms
                // the highlighter marked, pooled across all highlighted fields.
                Set<String> subKeywords = SearchUtils.getKeywords(highLightText);
                keywords.addAll(subKeywords);
            }
            searchDoc.addField(name, highlightValues);
        }
        Set<String> keywordsSorts = keywordsSort(keywords);
        // When nothing was marked, the already preprocessed search text becomes the single
        // keyword.
        if (CollectionUtils.isEmpty(keywordsSorts)) {
            keywordsSorts.add(libSearchParam.getSearchText());
        }
        // A keyword set larger than 30, for example 31, is reduced with subSet before being
        // serialised as a JSON array string.
        if (keywordsSorts.size() > KEYWORDS_MAX_NUM) {
            searchDoc.setKeywords(JSON.toJSONString(subSet(keywordsSorts)));
        } else {
            searchDoc.setKeywords(JSON.toJSONString(keywordsSorts));
        }
        return searchDoc;
    }

    /**
     * Collects the field names flagged for highlighting from all of the request's search fields;
     * duplicate names collapse in the set.
     */
    private Set<String> getHighLightField(LibSearchParam libSearchParam) {
        List<SearchField> highLightFields = libSearchParam.getAllSearchFields();
        Set<String> highLightFieldSet = new HashSet<>();
        highLightFields.forEach(searchField -> {
            if (searchField.isHighLight()) {
                highLightFieldSet.add(searchField.getFieldName());
            }
        });
        return highLightFieldSet;
    }

}
