/*
 * Serves PID records through an in-memory pool keyed by document id, on top of a database mapper
 * fetched once for the class. Plain reads (get, getOne, and the meta searches when no filter is
 * given) answer from the pooled list. Filtered searches, paging and the document id list go
 * straight to the data-access handler. createPool loads a document's records from that handler
 * into the pool. del and delAll remove both the stored rows and the pooled entries, so later reads
 * do not return deleted data.
 */
package com.huawei.support.icscbb.hwics.common.icspid.service.impl;

import com.huawei.support.icscbb.hwics.common.icspid.dao.IcsPidDaoHandler;
import com.huawei.support.icscbb.hwics.common.icspid.dto.IcsPidDo;
import com.huawei.support.icscbb.hwics.common.icspid.mapper.IcsPidMapper;
import com.huawei.support.icscbb.hwics.common.icspid.service.IcsPidService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.pool.BasePool;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 数据内容池实现<br>
 */
public class IcsPidPoolServiceHandler extends BasePool<List<IcsPidDo>> implements IcsPidService {
    /**
     * PID数据库映射
     */
    private static final IcsPidMapper ICS_PID_MAPPER = DbMapperUtils.getMapper(IcsPidMapper.class);

    /**
     * 日志接口
     */
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsPidPoolServiceHandler.class);

    /**
     * 默认获取列表时的小下标
     */
    private static final int MIN_INDEX = 10;

    /**
     * 默认获取列表时的大下标
     */
    private static final int MAX_INDEX = 100;

    /**
     * The constructor is private, so the single instance comes only from getInstance.
     */
    private IcsPidPoolServiceHandler() {
        // empty
    }

    /**
     * The nested holder class is initialised on the first call to getInstance. The JVM's class
     * initialisation creates the instance exactly once, even when threads race.
     */
    private static class IcsPidPoolServiceImplHandlerHolder {
        private static final IcsPidPoolServiceHandler INSTANCE = new IcsPidPoolServiceHandler();
    }

    /**
     * 获得操作数据库实现实例
     * @return IcsPidPoolServiceHandler实例
     */
    public static IcsPidPoolServiceHandler getInstance() {
        return IcsPidPoolServiceImplHandlerHolder.INSTANCE;
    }

    /**
     * 创建内容池IcsPidDo列表
     * @param key docId
     */
    protected void createPool(String key) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "get, key: " + key);

        List<IcsPidDo> icsPidList = new ArrayList<>();
        // With a null key, nothing is loaded, and the empty list is still passed to addPool.
        if (key == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "key is null.");
        } else {
            icsPidList.addAll(IcsPidDaoHandler.getInstance().get(ICS_PID_MAPPER, key));
        }

        if (icsPidList != null) {
            super.addPool(key, icsPidList);
            // checkPool is called with MAX_INDEX (100) after every insertion into the pool.
            super.checkPool(MAX_INDEX);
        }
    }

    /**
     * 获得内容池IcsPidDo列表
     * @param key 资料名称
     * @return 该资料的IcsPidDo列表
     */
    @Override
    public List<IcsPidDo> getPool(String key) {
        List<IcsPidDo> icsPidList = super.getPool(key);
        if (icsPidList != null) {
            return icsPidList;
        }

        // When the pool has no list for the key, a new empty list is returned, so callers never
        // receive null from this method.
        return new ArrayList<>(0);
    }

    @Override
    public void createTb() {
        IcsPidDaoHandler.getInstance().createTb(ICS_PID_MAPPER);
    }

    @Override
    public List<IcsPidDo> create(IcsBaseDo icsBaseDo) {
        return IcsPidDaoHandler.getInstance().create(icsBaseDo);
    }

    @Override
    public boolean add(List<IcsPidDo> icsPidList) {
        return IcsPidDaoHandler.getInstance().add(ICS_PID_MAPPER, icsPidList);
    }

    @Override
    public boolean del(String docId) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "del, docId: " + docId);
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return false;
        }

        // The pooled list for this docId is dropped after its rows are deleted, so the pool does
        // not keep serving them.
        boolean result = IcsPidDaoHandler.getInstance().del(ICS_PID_MAPPER, docId);
        super.delPool(docId);

        return result;
    }

    @Override
    public boolean delAll() {
        boolean result = IcsPidDaoHandler.getInstance().delAll(ICS_PID_MAPPER);
        // The whole pool map is cleared whatever the delete returned, so every document is loaded
        // again on its next read.
        objectMap.clear();
        return result;
    }

    @Override
    public List<IcsPidDo> get(String docId) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "get, docId: " + docId);
        if (docId == null) {
            // A null docId returns null here, not an empty list.
            return null;
        }

        return getPool(docId);
    }

    @Override
    public IcsPidDo getOne(String docId, String pidId) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getOne, docId: " + docId + " pidId:" + pidId);
        if (docId == null || pidId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or pidId is null.");
            return null;
        }

        // The search runs over a copy of the pooled list, so changes to the pooled list during the
        // loop do not affect it. The first record whose id matches is returned.
        List<IcsPidDo> list = new ArrayList<>(getPool(docId));
        for (IcsPidDo icsPidDo : list) {
            if (pidId.equals(icsPidDo.getPidId())) {
                return icsPidDo;
            }
        }
        return null;
    }

    @Override
    public List<IcsPidDo> getbyMetaName(String docId, String metaName) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getbyMetaName, docId: " + docId + " metaName:" + metaName);
        List<IcsPidDo> list = new ArrayList<>();
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return null;
        }

        // With no name filter, the search falls back to the full pooled list for the document.
        // With a filter, it queries the data-access handler and bypasses the pool.
        if (metaName == null) {
            list.addAll(get(docId));
        } else {
            list.addAll(IcsPidDaoHandler.getInstance().getbyMetaName(ICS_PID_MAPPER, docId, metaName));
        }
        return list;
    }

    @Override
    public List<IcsPidDo> getbyMetaValue(String docId, String metaValue) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getbyMetaValue, docId: " + docId + " metaValue:" + metaValue);
        List<IcsPidDo> list = new ArrayList<>();
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return null;
        }

        if (metaValue == null) {
            list.addAll(get(docId));
        } else {
            list.addAll(IcsPidDaoHandler.getInstance().getbyMetaValue(ICS_PID_MAPPER, docId, metaValue));
        }
        return list;
    }

    @Override
    public List<IcsPidDo> getAll(String docId, int start, int len) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAll, start: " + start + " len:" + len);
        // Example: start -5 and len 0 become start 0 and len 10. Len 150 also becomes 10, not 100,
        // while len 100 is kept as given.
        int myStart = Math.max(start, 0);
        int myLen = len <= 0 ? MIN_INDEX : len;
        myLen = myLen > MAX_INDEX ? MIN_INDEX : myLen;

        return IcsPidDaoHandler.getInstance().getAll(ICS_PID_MAPPER, docId, myStart, myLen);
    }

    @Override
    public Set<String> getAllDocId() {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAllDocId");

        return IcsPidDaoHandler.getInstance().getAllDocId(ICS_PID_MAPPER);
    }
}
