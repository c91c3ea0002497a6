/*
 * Eager singleton that forwards ICS index-record operations to an IcsIndexMapper supplied on each
 * call. Most methods go through call. It runs the mapper statement, and on DataAccessException it
 * logs the statement name and returns a per-method fallback: 0, false, null or a new empty list.
 * params builds the HashMap arguments the mapper statements take. Null or empty input lists return
 * before any database access. addIndexRef expands one main-library record into one row per
 * referenced library and then delegates to addBatchIndex.
 */
package com.huawei.support.icscbb.commonsearch.searchdb.dao;

import com.huawei.support.icscbb.commonsearch.searchdb.dto.IcsIndexDo;
import com.huawei.support.icscbb.commonsearch.searchdb.mapper.IcsIndexMapper;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.DataAccessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * ICS索引记录 DAO层；数据库错误记录日志后返回0、false、null或空列表
 */
public class IcsIndexDaoHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsIndexDaoHandler.class);

    private static final IcsIndexDaoHandler INSTANCE = new IcsIndexDaoHandler();

    private IcsIndexDaoHandler() {
    }

    public static IcsIndexDaoHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 创建ICS_INDEX表及其索引，表已存在时只记录告警
     */
    public void createIndexTb(IcsIndexMapper icsIndexMapper) {
        // Both statements share one try block. If creating the table fails, creating its index is
        // skipped too. Any DataAccessException is logged only as a warning, whatever its cause.
        try {
            icsIndexMapper.createIndexTb();
            icsIndexMapper.createTbIndex();
        } catch (DataAccessException e) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Table 'ICS_INDEX' already exists or create error.", e);
        }
    }

    /**
     * 新增主库记录，未给refDocId时取docId
     */
    public int addIndex(IcsIndexMapper icsIndexMapper, IcsIndexDo icsIndexDo) {
        // A main-library row points at itself. For example, docId D1 with a blank refDocId is
        // stored with refDocId D1. The caller's object is modified in place.
        if (StringUtils.isBlank(icsIndexDo.getRefDocId())) {
            icsIndexDo.setRefDocId(icsIndexDo.getDocId());
        }
        return call(() -> icsIndexMapper.addIndex(icsIndexDo), 0, "addIndex");
    }

    public boolean addBatchIndex(IcsIndexMapper icsIndexMapper, List<IcsIndexDo> icsIndexDos) {
        // Null or empty input counts as success and never reaches the mapper.
        if (CollectionUtils.isEmpty(icsIndexDos)) {
            return true;
        }
        // The batch statement returns nothing, so the lambda yields true. A failure becomes false
        // through call.
        return call(() -> {
            icsIndexMapper.addBatchIndex(icsIndexDos);
            return true;
        }, false, "addBatchIndex");
    }

    /**
     * 为主库记录的每个辅助库新增一行
     */
    public int addIndexRef(IcsIndexMapper icsIndexMapper, IcsIndexDo icsIndexDo, Set<String> refDocIds) {
        // Each copy takes docId, indexDir, softVersion, status, errMsg and processRate from the
        // main record. lastModified is not copied. Because refDocIds is a Set, no refDocId is
        // added twice.
        List<IcsIndexDo> refs = new ArrayList<>();
        for (String refDocId : refDocIds) {
            IcsIndexDo ref = new IcsIndexDo();
            ref.setDocId(icsIndexDo.getDocId());
            ref.setRefDocId(refDocId);
            ref.setIndexDir(icsIndexDo.getIndexDir());
            ref.setSoftVersion(icsIndexDo.getSoftVersion());
            ref.setStatus(icsIndexDo.getStatus());
            ref.setErrMsg(icsIndexDo.getErrMsg());
            ref.setProcessRate(icsIndexDo.getProcessRate());
            refs.add(ref);
        }
        // The return is the number of rows requested, not a database row count. Three refDocIds
        // give 3 on success and 0 on failure. An empty set gives 0, because the list is empty even
        // though addBatchIndex reports true.
        return addBatchIndex(icsIndexMapper, refs) ? refs.size() : 0;
    }

    public List<IcsIndexDo> select(IcsIndexMapper icsIndexMapper, String docId) {
        return call(() -> icsIndexMapper.selectIndex(docId), new ArrayList<>(), "selectIndex");
    }

    public IcsIndexDo selectRef(IcsIndexMapper icsIndexMapper, String docId, String refDocId) {
        // The row is looked up by the docId and refDocId pair. A database failure gives null.
        return call(() -> icsIndexMapper.selectMainLibIndex(params("docId", docId, "refDocId", refDocId)), null,
                "selectMainLibIndex");
    }

    public List<String> selectAllIndex(IcsIndexMapper icsIndexMapper) {
        return call(icsIndexMapper::selectAllIndex, new ArrayList<>(), "selectAllIndex");
    }

    public int deleteIndex(IcsIndexMapper icsIndexMapper, String docId) {
        return call(() -> icsIndexMapper.deleteIndex(docId), 0, "deleteIndex");
    }

    public int deleteAll(IcsIndexMapper icsIndexMapper) {
        return call(icsIndexMapper::deleteAll, 0, "deleteAll");
    }

    public int deleteRefIndex(IcsIndexMapper icsIndexMapper, String docId, String refDocId) {
        // Only the one reference row for this docId and refDocId pair is targeted, unlike
        // deleteIndex, which passes just docId.
        return call(() -> icsIndexMapper.deleteRefIndex(params("docId", docId, "refDocId", refDocId)), 0,
                "deleteRefIndex");
    }

    public int updateIndex(IcsIndexMapper icsIndexMapper, String docId, String status, String errMsg) {
        // params takes only two pairs, so errMsg is put in afterwards. HashMap accepts a null
        // errMsg.
        Map<String, Object> params = params("docId", docId, "status", status);
        params.put("errMsg", errMsg);
        return call(() -> icsIndexMapper.updateIndex(params), 0, "updateIndex");
    }

    public int updateProcessrate(IcsIndexMapper icsIndexMapper, String docId, String rate) {
        // The progress value is passed under the key rate.
        return call(() -> icsIndexMapper.updateProcessrate(params("docId", docId, "rate", rate)), 0,
                "updateProcessrate");
    }

    public List<IcsIndexDo> selectByDodIds(IcsIndexMapper icsIndexMapper, List<String> docIds) {
        if (CollectionUtils.isEmpty(docIds)) {
            return new ArrayList<>();
        }
        return call(() -> icsIndexMapper.selectByDodIds(docIds), new ArrayList<>(), "selectByDodIds");
    }

    /**
     * 主库docId下、辅助库在docIds中的记录改为软件版本softVer（索引目录随之为index_softVer）
     */
    public int updateIndexDir(IcsIndexMapper icsIndexMapper, String docId, String softVer, List<String> docIds) {
        // With no target docIds nothing is updated and 0 is returned, so the mapper never receives
        // an empty list.
        if (CollectionUtils.isEmpty(docIds)) {
            return 0;
        }
        Map<String, Object> params = params("docId", docId, "softVer", softVer);
        // The whole list goes in as the docIds entry, alongside docId and softVer.
        params.put("docIds", docIds);
        return call(() -> icsIndexMapper.updateIndexDir(params), 0, "updateIndexDir");
    }

    /**
     * Builds a new mutable map for each statement, so callers can add further entries. Every
     * caller passes two distinct keys.
     */
    private static Map<String, Object> params(String key1, Object value1, String key2, Object value2) {
        Map<String, Object> params = new HashMap<>();
        params.put(key1, value1);
        params.put(key2, value2);
        return params;
    }

    /**
     * Runs the statement and converts only DataAccessException into failValue. name goes to the
     * log with the message so the failing statement can be identified.
     */
    private static <T> T call(Supplier<T> statement, T failValue, String name) {
        try {
            return statement.get();
        } catch (DataAccessException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "ICS index {0} Error.", e, name);
            return failValue;
        }
    }
}
