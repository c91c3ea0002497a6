/*
 * A matched word with its start and end positions; only the word has a getter.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 文本中命中的词及其位置
 */
@AllArgsConstructor
public class Token {
    @Getter private final String value;

    private final int start;

    private final int end;
}
