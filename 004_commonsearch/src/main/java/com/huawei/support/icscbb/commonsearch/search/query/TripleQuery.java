/*
 * Builds the triple-search query. For every search field it adds an optional term clause that
 * matches the search text, boosted by that field's weight. It returns null when no field produced
 * a clause.
 */
package com.huawei.support.icscbb.commonsearch.search.query;

import com.huawei.support.icscbb.commonsearch.lucene.search.dto.ParamBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchField;
import com.huawei.support.icscbb.commonsearch.lucene.search.query.QueryBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.PhraseQueryUtils;
import com.huawei.support.icscbb.commonsearch.search.entity.LibSearchParam;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;

/**
 * 三元组检索query：检索词与head、relation、tail等查询字段整词匹配
 */
public class TripleQuery implements QueryBase {
    @Override
    public Query create(ParamBase paramBase) {
        // For any other parameter type the text is null. Whether a clause is still added then
        // depends on what getTermQuery returns for null.
        String searchText = paramBase instanceof LibSearchParam ? ((LibSearchParam) paramBase).getSearchText() : null;
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        for (SearchField searchField : paramBase.getSearchFields()) {
            Query query = PhraseQueryUtils.getTermQuery(searchField.getFieldName(), searchText);
            if (query != null) {
                // Clauses are SHOULD, so a document matching any field is a hit. Each match is
                // scaled by that field's weight.
                builder.add(new BoostQuery(query, searchField.getWeight()), BooleanClause.Occur.SHOULD);
            }
        }
        BooleanQuery booleanQuery = builder.build();
        // A BooleanQuery with no clauses matches nothing, so null tells the caller there is
        // nothing to search.
        return booleanQuery.clauses().isEmpty() ? null : booleanQuery;
    }
}
