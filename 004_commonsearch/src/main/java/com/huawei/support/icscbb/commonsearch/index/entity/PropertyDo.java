/*
 * Immutable key/value pair whose key already carries its index field prefix.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 元数据属性，key为带前缀的索引字段名
 */
@Getter
@AllArgsConstructor
public class PropertyDo {
    private final String key;

    private final String value;
}
