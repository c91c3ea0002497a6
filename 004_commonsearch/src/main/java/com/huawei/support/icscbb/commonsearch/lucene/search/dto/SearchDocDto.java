/*
 * One search hit: field values in insertion order, its score and a keywords string; addField
 * replaces earlier values under the same field name.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.dto;

import lombok.Getter;
import lombok.Setter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 检索命中的一个文档
 */
@Getter
public class SearchDocDto {
    /**字段名与字段值（高亮字段为高亮后的值）*/
    private final Map<String, String[]> fields = new LinkedHashMap<>();

    @Setter private float score;

    /**命中关键字JSON*/
    @Setter private String keywords;

    public void addField(String name, String[] values) {
        fields.put(name, values);
    }
}
