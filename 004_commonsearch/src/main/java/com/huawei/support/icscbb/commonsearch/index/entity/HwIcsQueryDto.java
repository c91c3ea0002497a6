/*
 * Search parameters that add the query text and a list of extra QueryCondition objects to
 * ParamBase.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

import com.huawei.support.icscbb.commonsearch.lucene.search.dto.ParamBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchField;
import com.huawei.support.icscbb.commonsearch.lucene.search.query.QueryCondition;

import java.util.ArrayList;
import java.util.List;

public class HwIcsQueryDto extends ParamBase {
    String searchText;

    /**
     * Starts as an empty mutable list, and the getter hands out this same list, so callers add
     * conditions to it directly.
     */
    List<QueryCondition> extraConditions = new ArrayList<>();

    /**
     * Language and search field are passed on through ParamBase methods.
     */
    public HwIcsQueryDto(String searchText,String lang, SearchField searchField) {
        this.searchText = searchText;
        setLang(lang);
        addSearchField(searchField);
    }

    /**
     * Leaves searchText null.
     */
    public HwIcsQueryDto() {

    }

    public String getSearchText() {
        return searchText;
    }

    public List<QueryCondition> getExtraConditions() {
        return extraConditions;
    }
}
