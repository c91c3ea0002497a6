/*
 * Picks the search manager for a task type: "libtasktype" yields a LibSearchManager,
 * "tripletasktype" a TripleSearchManager, and any other value, null included, a plain
 * SearchManagerBase.
 */
package com.huawei.support.icscbb.commonsearch.search.manager.factory;

import com.huawei.support.icscbb.commonsearch.lucene.search.service.SearchManagerBase;
import com.huawei.support.icscbb.commonsearch.search.manager.LibSearchManager;
import com.huawei.support.icscbb.commonsearch.search.manager.TripleSearchManager;

import org.apache.commons.lang3.StringUtils;

/**
 * 根据任务名称获取检索管理器
 */
public class SearchManagerFactory {
    private SearchManagerFactory() {}

    /**
     * 根据任务名称获取检索管理器
     * @param taskType 任务名称
     * @return 检索管理器
     */
    public static SearchManagerBase getSearchManager(String taskType) {
        // The base manager stays the result when neither name matches; StringUtils.equals accepts
        // a null task type.
        SearchManagerBase searchManagerBase = new SearchManagerBase();
        if (StringUtils.equals(taskType, "libtasktype")) {
            searchManagerBase = new LibSearchManager();
        }
        if (StringUtils.equals(taskType, "tripletasktype")) {
            searchManagerBase = new TripleSearchManager();
        }
        return searchManagerBase;
    }
}
