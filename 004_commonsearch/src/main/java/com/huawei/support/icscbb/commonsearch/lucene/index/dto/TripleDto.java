/*
 * Mutable head, relation and tail triple; Lombok supplies accessors, equals and hashCode.
 */
package com.huawei.support.icscbb.commonsearch.lucene.index.dto;

import lombok.Data;

/**
 * 知识图谱三元组
 */
@Data
public class TripleDto {
    private String headEntity;

    private String relation;

    private String tailEntity;
}
