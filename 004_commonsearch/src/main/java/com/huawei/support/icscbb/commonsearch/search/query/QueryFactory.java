/*
 * Chooses the query builder for a task type: "tripletasktype" gets a TripleQuery, and every other
 * value, null included, falls back to LibQuery.
 */
package com.huawei.support.icscbb.commonsearch.search.query;

import com.huawei.support.icscbb.commonsearch.lucene.search.query.QueryBase;

import org.apache.commons.lang3.StringUtils;

/**
 * 根据任务名称获取检索查询对象
 */
public class QueryFactory {
    private QueryFactory() {}

    /**
     * 根据任务名称获取检索查询对象
     * @param taskType 任务名称
     * @return 检索查询对象
     */
    public static QueryBase buildQuery(String taskType) {
        QueryBase queryBase;
        queryBase = new LibQuery();
        if (StringUtils.equals(taskType, "tripletasktype")) {
            queryBase = new TripleQuery();
        }
        return queryBase;
    }
}
