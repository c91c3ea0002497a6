/*
 * Pool of related-docId lists keyed by docId. createPool loads the related docIds of one library
 * through the group handler, using a mapper taken from DbMapperUtils rather than one passed in,
 * stores them under that docId and then calls checkPool with the 100-entry limit.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.dao;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper.IcsVersionRelationGroupMapper;
import com.huawei.support.icscbb.util.db.DbMapperUtils;
import com.huawei.support.icscbb.util.pool.BasePool;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of docId to the docIds of its related libraries.
 */
public class IcsRelationDocIdPoolServiceHandler extends BasePool<List<String>> {
    private static final int POOL_MAX = 100;

    private IcsRelationDocIdPoolServiceHandler() {
    }

    /**
     * The holder class builds the instance on first use; class initialisation makes that
     * thread-safe.
     */
    private static class IcsRelationDocIdPoolServiceHandlerHolder {
        private static final IcsRelationDocIdPoolServiceHandler INSTANCE = new IcsRelationDocIdPoolServiceHandler();
    }

    public static IcsRelationDocIdPoolServiceHandler getInstance() {
        return IcsRelationDocIdPoolServiceHandlerHolder.INSTANCE;
    }

    @Override
    protected void createPool(String docId) {
        // The LinkedHashSet is copied into a new ArrayList, so the pooled list keeps the query
        // order.
        addPool(docId, new ArrayList<>(IcsVersionRelationGroupDaoHandler.getInstance()
                .getDocidList(DbMapperUtils.getMapper(IcsVersionRelationGroupMapper.class), docId)));
        checkPool(POOL_MAX);
    }
}
