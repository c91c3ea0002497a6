/*
 * Holds the request parameters that search calls share: language, pool size and expiry, paging,
 * index type and a list of search fields. Pool size and expiry start at the shared defaults. The
 * field list can be read whole, or filtered down to the fields marked in use.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.dto;

import com.huawei.support.icscbb.commonsearch.lucene.search.constant.SearchConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求数据基类
 */
public class ParamBase {
    /**
     * 语言
     */
    String lang;
    /**
     * 连接池大小
     */
    int poolSize = SearchConstants.MAX_CACHE_SIZE;
    /**
     * 缓存失效时长(单位：分钟)
     */
    int expireTime = SearchConstants.CACHE_EXPIRE_TIME;

    int pageIndex;
    int pageSize;
    int firstPageSize;
    /**
     * 索引类型
     */
    String type;

    /**
     * 查询字段（名称和权重）
     */
    List<SearchField> searchFields = new ArrayList<>();

    /**
     * 取可以查询的字段
     * @return List<SearchField>
     */
    public List<SearchField> getSearchFields() {
        // Builds a fresh list on each call, so adding to or removing from the result leaves the
        // stored list alone; the SearchField objects themselves are shared.
        List<SearchField> searchFieldList = new ArrayList<>();
        searchFields.forEach(searchField -> {
            // Fields whose isUsed flag is false stay in the stored list but are left out here.
            if (searchField.isUsed) {
                searchFieldList.add(searchField);
            }
        });
        return searchFieldList;
    }

    public void setSearchFields(List<SearchField> searchFields) {
        // Stores the caller's list itself, not a copy, so later changes to it show through; a null
        // list makes getSearchFields and addSearchField throw NullPointerException.
        this.searchFields = searchFields;
    }

    /**
     * 取全部查询字段
     * @return List<SearchField>
     */
    public List<SearchField> getAllSearchFields() {
        // Returns the stored list itself, unused fields included, so changes made through it alter
        // this object.
        return searchFields;
    }

    public void addSearchField(SearchField searchField) {
        if (searchField == null) {
            // A null field is dropped silently rather than stored.
            return;
        }
        this.searchFields.add(searchField);
    }

    public String getLang() {
        return lang;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getFirstPageSize() {
        return firstPageSize;
    }

    public String getType() {
        return type;
    }

    public void setLang(final String lang) {
        this.lang = lang;
    }

    public void setPoolSize(final int poolSize) {
        this.poolSize = poolSize;
    }

    public void setExpireTime(final int expireTime) {
        this.expireTime = expireTime;
    }

    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    public void setFirstPageSize(final int firstPageSize) {
        this.firstPageSize = firstPageSize;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
