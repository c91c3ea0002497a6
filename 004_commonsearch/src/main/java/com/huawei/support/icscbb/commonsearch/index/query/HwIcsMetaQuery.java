/*
 * Builds a Lucene query that matches the search text as one exact phrase and then attaches any
 * extra conditions from the request. Only HwIcsQueryDto parameters are accepted; other types raise
 * SearchException, and blank text yields a null query rather than one matching everything.
 */
package com.huawei.support.icscbb.commonsearch.index.query;

import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsQueryDto;
import com.huawei.support.icscbb.commonsearch.lucene.analyzer.SimpleAnalyzerFactory;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.ParamBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.exception.SearchException;
import com.huawei.support.icscbb.commonsearch.lucene.search.query.QueryBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.PhraseQueryUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.Query;

/**
 * 按库id等元数据整句匹配已建索引的文档
 */
public class HwIcsMetaQuery implements QueryBase {
    @Override
    public Query create(ParamBase paramBase) throws SearchException {
        if (!(paramBase instanceof HwIcsQueryDto)) {
            throw new SearchException("Meta query needs a HwIcsQueryDto.");
        }
        HwIcsQueryDto queryDto = (HwIcsQueryDto) paramBase;
        // Callers receive null here, not an exception, so they must check the result.
        if (StringUtils.isBlank(queryDto.getSearchText())) {
            return null;
        }
        try {
            // The value is matched as one quoted phrase, so characters such as '-' or ':' in a
            // library id are taken literally.
            Query query = PhraseQueryUtils.getCommonQuery(queryDto,
                    "\"" + QueryParser.escape(queryDto.getSearchText()) + "\"");
            // Extra conditions are built with the analyzer for the request language and with the
            // request type, then combined with the phrase query.
            return PhraseQueryUtils.attachExtraQuery(query, PhraseQueryUtils.buildExtraQuery(
                    queryDto.getExtraConditions(), SimpleAnalyzerFactory.getInstance().getAnalyzer(queryDto.getLang()),
                    queryDto.getType()));
        } catch (ParseException e) {
            // Parse failures are wrapped so callers only have to handle SearchException.
            throw new SearchException("Create meta query failed.", e);
        }
    }
}
