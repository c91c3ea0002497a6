/*
 * Builds the Lucene query for knowledge-library searches. A common query is first built over the
 * search text. The extra filter conditions are then analysed with the request language's analyzer
 * and attached to it. Any parameter type other than LibSearchParam is rejected, and blank text
 * yields null instead of a query.
 */
package com.huawei.support.icscbb.commonsearch.search.query;

import com.huawei.support.icscbb.commonsearch.lucene.analyzer.SimpleAnalyzerFactory;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.ParamBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.exception.SearchException;
import com.huawei.support.icscbb.commonsearch.lucene.search.query.QueryBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.PhraseQueryUtils;
import com.huawei.support.icscbb.commonsearch.search.entity.LibSearchParam;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.Query;

/**
 * 知识库检索query：检索词在各查询字段上按权重匹配，再与过滤条件取交集
 */
public class LibQuery implements QueryBase {
    @Override
    public Query create(ParamBase paramBase) throws SearchException {
        if (!(paramBase instanceof LibSearchParam)) {
            // The cast below depends on this check, so other parameter types fail with a
            // SearchException instead of a ClassCastException.
            throw new SearchException("Lib query needs a LibSearchParam.");
        }
        LibSearchParam libSearchParam = (LibSearchParam) paramBase;
        // 预处理后为空的检索词不构建query
        if (StringUtils.isBlank(libSearchParam.getSearchText())) {
            return null;
        }
        try {
            Query query = PhraseQueryUtils.getCommonQuery(libSearchParam, libSearchParam.getSearchText());
            // The filter query is built from the conditions, the analyzer for getLang() and
            // getType(). attachExtraQuery then joins it with the text query.
            return PhraseQueryUtils.attachExtraQuery(query, PhraseQueryUtils.buildExtraQuery(
                    libSearchParam.getExtraConditions(),
                    SimpleAnalyzerFactory.getInstance().getAnalyzer(libSearchParam.getLang()), libSearchParam.getType()));
        } catch (ParseException e) {
            // A query-parser failure is wrapped so that callers only handle SearchException.
            throw new SearchException("Create lib query failed.", e);
        }
    }
}
