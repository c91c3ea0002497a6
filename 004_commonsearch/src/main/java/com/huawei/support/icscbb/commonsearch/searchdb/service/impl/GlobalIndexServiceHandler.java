/*
 * Serves the global index queries (finished count, total count and the list of index directories)
 * by handing one shared GlobalIndexMapper to the GlobalIndexDaoHandler singleton, which runs the
 * query. The handler itself is a lazily created singleton and keeps no per-call state.
 */
package com.huawei.support.icscbb.commonsearch.searchdb.service.impl;

import com.huawei.support.icscbb.commonsearch.searchdb.dao.GlobalIndexDaoHandler;
import com.huawei.support.icscbb.commonsearch.searchdb.mapper.GlobalIndexMapper;
import com.huawei.support.icscbb.commonsearch.searchdb.service.GlobalIndexService;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.util.List;

/**
 * file GlobalIndexServiceHandler
 **/

public class GlobalIndexServiceHandler implements GlobalIndexService {
    /**
     * Fetched once when the class is initialized and reused by every call.
     */
    private static final GlobalIndexMapper GLOBAL_INDEX_MAPPER = DbMapperUtils.getMapper(GlobalIndexMapper.class);

    private GlobalIndexServiceHandler() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class only on the first getInstance call, so
     * the single instance is built once, lazily, with no explicit locking.
     */
    private static class IcsIndexServiceHandlerHolder {
        private static final GlobalIndexServiceHandler INSTANCE = new GlobalIndexServiceHandler();
    }

    public static GlobalIndexServiceHandler getInstance() {
        return GlobalIndexServiceHandler.IcsIndexServiceHandlerHolder.INSTANCE;
    }

    /**
     * 查询索引完成的条数
     *
     * @return 索引完成的条数
     */
    @Override
    public int selectNumOfFinished() {
        return GlobalIndexDaoHandler.getInstance().selectNumOfFinished(GLOBAL_INDEX_MAPPER);
    }

    /**
     * 查询表的总条数
     *
     * @return 表的总条数
     */
    @Override
    public int selectTotal() {
        return GlobalIndexDaoHandler.getInstance().selectTotal(GLOBAL_INDEX_MAPPER);
    }

    /**
     * 查询表中所有的index_dir字段值
     *
     * @return index_dir集合
     */
    @Override
    public List<String> selectIndexDirs() {
        return GlobalIndexDaoHandler.getInstance().selectIndexDirs(GLOBAL_INDEX_MAPPER);
    }
}
