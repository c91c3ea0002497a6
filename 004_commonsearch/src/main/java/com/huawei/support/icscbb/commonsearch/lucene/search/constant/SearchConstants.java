/*
 * Shared constants for the search code: query syntax pieces, language codes, boost weights, the
 * highlighter's analysis limit, and the default pool key, cache size and idle expiry that the
 * searcher pools start from.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.constant;

/**
 * search constants
 *
 */
public interface SearchConstants {
    String LEFT_QUOTE_TYPE = "(";
    String RIGHT_QUOTE_TYPE = ")";
    String OR_TYPE = " OR ";
    String HUO_TYPE = " || ";
    String LANG_EN = "en";
    String LANG_ZH = "zh";
    /**
     * 权重加权10
     */
    float SEARCH_WEIGHT_BOOST_10 = 10f;
    /**
     * 权重加权1
     */
    float SEARCH_WEIGHT_BOOST_1 = 1f;
    /**
     * 最大搜索内容
     */
    int MAX_DOC_CHARS_ANALYZE = 15450;
    String DEFAULT_POOL_KEY = "default";
    /**
     * 最大缓存容量
     */
    int MAX_CACHE_SIZE = 20;
    /**
     * 缓存失效时长
     */
    int CACHE_EXPIRE_TIME = 30; // min
    String SEARCH_TYPE_NAVI = "search-type-navi";
}
