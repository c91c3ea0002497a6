package com.huawei.support.icscbb.commonsearch.lucene.search.query;

import com.huawei.support.icscbb.commonsearch.lucene.search.dto.ParamBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.exception.SearchException;

import org.apache.lucene.search.Query;

/**
 * 构建查询query接口
 */
public interface QueryBase {
    /**
     * 构建query
     *
     * @param paramBase 检索参数
     * @return query
     * @throws SearchException 构建失败
     */
    Query create(ParamBase paramBase) throws SearchException;
}
