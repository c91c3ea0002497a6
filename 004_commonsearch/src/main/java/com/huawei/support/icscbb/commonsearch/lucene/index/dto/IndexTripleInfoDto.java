/*
 * Immutable pair of a knowledge package path and an entity file name, set once through the
 * constructor.
 */
package com.huawei.support.icscbb.commonsearch.lucene.index.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 三元组文件：知识包地址与实体文件名
 */
@Getter
@AllArgsConstructor
public class IndexTripleInfoDto {
    private final String path;

    private final String fileName;
}
