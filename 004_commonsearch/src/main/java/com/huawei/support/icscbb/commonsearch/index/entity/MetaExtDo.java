/*
 * Pairs a metadata record with the docId and path of the library it was found in.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 元数据及其所在库
 */
@Getter
@AllArgsConstructor
public class MetaExtDo {
    private final MetaDo metaDo;

    /**所在库的docId*/
    private final String docId;

    /**所在库的地址*/
    private final String path;
}
