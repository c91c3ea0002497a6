/*
 * Immutable field name and value for an index document; store always answers Field.Store.YES, so
 * every such field is kept and can be returned with hits.
 */
package com.huawei.support.icscbb.commonsearch.lucene.index.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.apache.lucene.document.Field;

/**
 * 索引字段名与值
 */
@Getter
@AllArgsConstructor
public class FieldInfoDto {
    private final String fieldName;

    private final String fieldValue;

    /**
     * 字段值均存储
     *
     * @return Field.Store.YES
     */
    public Field.Store store() {
        return Field.Store.YES;
    }
}
