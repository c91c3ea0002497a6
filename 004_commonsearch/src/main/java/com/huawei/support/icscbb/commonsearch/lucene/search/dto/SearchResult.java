/*
 * Total hit count fixed at construction plus a growing list of documents for the current page; the
 * count need not equal the list size.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.dto;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索结果：命中总数与当前页文档
 */
@Getter
public class SearchResult {
    private final int count;

    private final List<SearchDocDto> results = new ArrayList<>();

    public SearchResult(int count) {
        this.count = count;
    }

    public void addResult(SearchDocDto searchDocDto) {
        results.add(searchDocDto);
    }
}
