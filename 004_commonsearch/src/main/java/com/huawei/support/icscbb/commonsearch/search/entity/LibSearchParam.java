package com.huawei.support.icscbb.commonsearch.search.entity;

import com.huawei.support.icscbb.commonsearch.lucene.search.dto.ParamBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.query.QueryCondition;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库检索参数
 */
@Getter
@Setter
public class LibSearchParam extends ParamBase {
    /**检索词*/
    private String searchText;

    /**每个高亮字段的摘要片段数*/
    private int maxNumFragments = 3;

    /**库、元数据等过滤条件，条件之间为与关系*/
    private List<QueryCondition> extraConditions = new ArrayList<>();
}
