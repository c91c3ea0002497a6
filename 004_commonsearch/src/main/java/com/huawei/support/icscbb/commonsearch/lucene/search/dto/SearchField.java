/*
 * Describes a query field with a fixed name, boost weight and highlight flag, plus an isUsed
 * switch that starts true and can be turned off through its setter.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 查询字段（名称、权重、是否高亮）
 */
public class SearchField {
    @Getter private final String fieldName;

    @Getter private final float weight;

    @Getter private final boolean isHighLight;

    /**
     * 是否参与查询
     */
    @Setter boolean isUsed = true;

    public SearchField(String fieldName, float weight, boolean isHighLight) {
        this.fieldName = fieldName;
        this.weight = weight;
        this.isHighLight = isHighLight;
    }
}
