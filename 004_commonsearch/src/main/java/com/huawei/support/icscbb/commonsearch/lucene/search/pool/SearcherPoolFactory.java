/*
 * Process-wide registry of SearcherPools keyed by a type string, reached through getInstance. A
 * pool under the default key exists from class load. getPool returns the pool registered for a
 * type, or creates one with the given size and expiry when both are positive. Otherwise it falls
 * back to the default pool without registering it under that type. deleteCache drops a directory's
 * cached readers from one named pool or from every pool.
 */
package com.huawei.support.icscbb.commonsearch.lucene.search.pool;

import com.huawei.support.icscbb.commonsearch.lucene.search.constant.SearchConstants;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * search pool factory
 *
 */
public class SearcherPoolFactory {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(SearcherPoolFactory.class);
    /**
     * 单例
     */
    private static SearcherPoolFactory searcherPoolFactory = new SearcherPoolFactory();

    /**
     * 池管理map
     */
    private static Map<String, SearcherPool> searcherPoolMap = new ConcurrentHashMap<>();
    /**
     * 全局配置，新建的SearchPool共用
     */
    private boolean checkUpdateFlag = true;

    static {
        // The default pool uses SearcherPool's defaults, so it checks for updates whatever
        // checkUpdateFlag is later set to.
        searcherPoolMap.put(SearchConstants.DEFAULT_POOL_KEY, new SearcherPool());
    }

    private SearcherPoolFactory() {
    }

    /**
     * 设置全局配置checkUpdateFlag
     * @param flag
     */
    public void setCheckUpdateFlag(boolean flag) {
        // Affects only pools created after this call; existing pools keep their own flag.
        checkUpdateFlag = flag;
    }

    /**
     * 获取连接池
     * 1. cacheSize, expireTime均大于0时, 使用全局变量checkUpdateFlag创建;
     * 2. 否则使用默认连接池(checkUpdateFlag=true);
     */
    public SearcherPool getPool(String type, int cacheSize, int expireTime) {
        SearcherPool searcherPool = searcherPoolMap.get(type);
        if (searcherPool != null) {
            return searcherPool;
        }
        if ((cacheSize > 0) && (expireTime > 0)) {
            // computeIfAbsent keeps one pool per type under concurrent first calls; once a type
            // has a pool, the sizes passed in later calls are ignored.
            searcherPool = searcherPoolMap.computeIfAbsent(type,
                key -> new SearcherPool(cacheSize, expireTime, checkUpdateFlag));
        } else {
            // For example, getPool("x", 0, 30) returns the default pool without storing it, so a
            // later getPool("x", 10, 5) still creates and registers a pool for "x".
            searcherPool = searcherPoolMap.get(SearchConstants.DEFAULT_POOL_KEY);
        }
        return searcherPool;
    }

    public boolean deleteCache(String path, String taskType) {
        // A blank path or type returns false without touching any pool.
        if (StringUtils.isAnyBlank(path, taskType)) {
            return false;
        }

        SearcherPool searcherPool = searcherPoolMap.get(taskType);
        if (searcherPool == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "DeleteIndexReaderCache fail. Pool of {0} is not exist.", taskType);
            // Types that only ever fell back to the default pool have no entry and land here.
            return false;
        }
        searcherPool.removeIndexReader(path);

        return true;
    }

    /**
     * 删除所有检索池中该目录的缓存
     *
     * @param path 索引目录
     */
    public void deleteCache(String path) {
        // Each pool ignores a blank path, so nothing is removed for one.
        searcherPoolMap.values().forEach(searcherPool -> searcherPool.removeIndexReader(path));
    }

    public static SearcherPoolFactory getInstance() {
        return searcherPoolFactory;
    }
}
