/*
 * Builds Lucene queries for keyword search and for extra filters. buildExtraQuery turns a list of
 * QueryCondition filters into one query where every condition must match and, within one
 * condition, any field's values may match. attachExtraQuery then ANDs that filter with the main
 * query. getCommonQuery ORs a boosted parse of the same text over each search field in ParamBase,
 * parsing through getQuery with the language's analyzer. getMultiFieldQueryParser builds one
 * parser over those fields, and getTermQuery makes an exact term match.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.util;

import com.huawei.support.icscbb.commonsearch.lucene.analyzer.SimpleAnalyzerFactory;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.ParamBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchField;
import com.huawei.support.icscbb.commonsearch.lucene.search.query.QueryCondition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermInSetQuery;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.util.BytesRef;

/**
 * PhraseQueryUtils
 * 查询辅助类
 *
 */
public class PhraseQueryUtils {
    /**
     * Wraps a value so QueryParser reads it as one phrase.
     */
    private static final String QUOT_MARKS = "\"";

    private PhraseQueryUtils() {

    }

    /**
     * 构建知识库的通用搜索查询语句
     *
     * @param queryConditions 用户请视查询条件
     * @param analyzer        查询语句使用的分析器
     * @return 查询语句
     * @throws ParseException 异常
     */
    public static Query buildExtraQuery(List<QueryCondition> queryConditions, Analyzer analyzer, String searchType) throws ParseException {
        // Null or empty input gives null, which attachExtraQuery treats as no extra filter.
        if (CollectionUtils.isEmpty(queryConditions)) {
            return null;
        }
        BooleanQuery.Builder queryBuilder = new BooleanQuery.Builder();
        for (QueryCondition queryCondition : queryConditions) {
            BooleanQuery.Builder childQueryBuilder = new BooleanQuery.Builder();
            // 添加多值的关系，表现为一个节点多个属性时，使用 or 的关系进行组合
            for (Map.Entry<String, Set<String>> it : queryCondition.entrySet()) {
                // Field names are lower-cased with the root locale first. Example: conditions
                // [{A=[x]}, {B=[y], C=[z]}] give roughly +(a:"x") +(b:"y" c:"z").
                childQueryBuilder.add(buildMultiQuery(StringUtils.toRootLowerCase(it.getKey()), it.getValue(), analyzer, searchType),
                        BooleanClause.Occur.SHOULD);
            }
            // 添加多节点之间的and关系
            queryBuilder.add(childQueryBuilder.build(), BooleanClause.Occur.MUST);
        }

        return queryBuilder.build();
    }

    private static Query buildMultiQuery(String field, Set<String> values, Analyzer analyzer, String searchType) throws ParseException {
        // 导航搜索时主题ID字段使用多值termInSet精确匹配
        if (StringUtils.equals(field, "topicidstring") && StringUtils.equals(searchType, "search-type-navi")) {
            // Blank values are dropped, and the rest are matched as raw terms without analysis.
            return new TermInSetQuery(field, values.stream().filter(StringUtils::isNotBlank).map(BytesRef::new).collect(Collectors.toList()));
        }
        BooleanQuery.Builder childQueryBuilder = new BooleanQuery.Builder();
        // 构建查询Query
        QueryParser qp = new QueryParser(field, analyzer);
        // AND only matters inside each parse, because each value below is quoted as a phrase.
        qp.setDefaultOperator(QueryParser.Operator.AND);
        for (String value : values) {
            // Blank values add no clause, so all-blank values leave the builder empty.
            if (StringUtils.isBlank(value)) {
                continue;
            }
            // Each value is escaped and quoted so it parses as one phrase.
            Query query = qp.parse(QUOT_MARKS + QueryParser.escape(value) + QUOT_MARKS);
            childQueryBuilder.add(query, BooleanClause.Occur.SHOULD);
        }
        return childQueryBuilder.build();
    }

    /**
     * 为Query添加更多的额外条件
     *
     * @param originQuery 原来的Query
     * @param extraQuery  额外的条件
     * @return 复合Query
     */
    public static Query attachExtraQuery(Query originQuery, Query extraQuery) {
        // A null extra query leaves the original unchanged, so callers can pass buildExtraQuery's
        // result straight in.
        if (extraQuery == null) {
            return originQuery;
        }
        BooleanQuery.Builder bqBuilder = new BooleanQuery.Builder();
        // Both are MUST, so a hit has to satisfy the original query and the whole filter.
        bqBuilder.add(originQuery, BooleanClause.Occur.MUST);
        bqBuilder.add(extraQuery, BooleanClause.Occur.MUST);
        return bqBuilder.build();
    }

    /**
     * 获得通用的query
     *
     * @param paramBase   检索ParamBase
     * @param queryString 检索字段
     * @return 通用query
     */
    public static BooleanQuery getCommonQuery(ParamBase paramBase, String queryString) throws ParseException {
        List<SearchField> highLightFields = paramBase.getSearchFields();
        // The map keeps one weight per field name; when a field appears twice, the later weight
        // wins.
        Map<String, Float> searchBoost = new HashMap<>();
        highLightFields.forEach(searchField -> searchBoost.put(searchField.getFieldName(), searchField.getWeight()));
        Query query;
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        for (Map.Entry<String, Float> it : searchBoost.entrySet()) {
            // Each field gets its own parse with the language's analyzer, and a null result is
            // skipped.
            query = getQuery(it.getKey(), queryString, paramBase.getLang());
            if (query == null) {
                continue;
            }
            // Fields are ORed, so a document that matches in any field is a hit, and its score is
            // scaled by that field's weight.
            builder.add(new BoostQuery(query, it.getValue()), BooleanClause.Occur.SHOULD);
        }
        return builder.build();
    }

    /**
     * 获得多字段查询解析器
     *
     * @param paramBase 检索ParamBase
     * @return 多字段查询解析器
     */
    public static MultiFieldQueryParser getMultiFieldQueryParser(ParamBase paramBase, Analyzer analyzer) {
        List<SearchField> highLightFields = paramBase.getSearchFields();
        Map<String, Float> searchBoost = new HashMap<>();
        Set<String> fieldsSet = new HashSet<>();
        // Duplicate field names collapse in both the set and the map, and the later weight wins.
        highLightFields.forEach(searchField -> {
            fieldsSet.add(searchField.getFieldName());
            searchBoost.put(searchField.getFieldName(), searchField.getWeight());
        });

        // Field order in the array follows the HashSet and is not defined.
        String[] fields = fieldsSet.toArray(new String[0]);
        return new MultiFieldQueryParser(fields, analyzer, searchBoost);
    }

    /**
     * 获得检索query
     *
     * @param fieldName   检索字段
     * @param queryString 检索query
     * @param language    语言
     * @return query
     */
    public static Query getQuery(String fieldName, String queryString, String language) throws ParseException {
        // The analyzer is looked up by language on each call.
        Analyzer analyzer = SimpleAnalyzerFactory.getInstance().getAnalyzer(language);
        QueryParser qp = new QueryParser(fieldName, analyzer);
        qp.setDefaultOperator(QueryParser.Operator.AND);
        // Leading wildcards such as *abc are allowed; QueryParser rejects them by default.
        qp.setAllowLeadingWildcard(true);
        qp.setSplitOnWhitespace(true);
        // For zh, a whitespace-free chunk that the analyzer splits into several tokens becomes
        // separate terms; for en it becomes a phrase, which slop 0 keeps exact. Other languages
        // keep the parser's default.
        if ("zh".equals(language)) {
            qp.setAutoGeneratePhraseQueries(false);
        }
        if ("en".equals(language)) {
            qp.setAutoGeneratePhraseQueries(true);
        }
        qp.setPhraseSlop(0);
        return qp.parse(queryString);
    }

    /**
     * 获取term
     *
     * @param fieldName 要搜索的字段
     * @param value     要搜索的值
     * @return 字段值搜索的term query
     */
    public static Query getTermQuery(String fieldName, String value) {
        // A blank field or value gives null instead of a query; the value must match an indexed
        // term exactly, because it is not analyzed.
        if (StringUtils.isAnyBlank(fieldName, value)) {
            return null;
        }
        return new TermQuery(new Term(fieldName, value));
    }
}
