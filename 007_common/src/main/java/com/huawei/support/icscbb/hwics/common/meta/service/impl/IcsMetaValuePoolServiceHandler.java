/*
 * Keeps metadata-value records for each document in an in-memory pool keyed by document id, and
 * writes them to the database through IcsMetaValueDaoHandler using the mapper fetched at
 * construction. add inserts first and pools the rows only on success; del and delAll clear pool
 * entries after the database call, whatever it returns. Lookups by value id or by name id read
 * only the pooled list, while getAllDocId queries the database. createPool loads a document's rows
 * from the database into the pool and then calls checkPool with 10.
 */
package com.huawei.support.icscbb.hwics.common.meta.service.impl;

import com.huawei.support.icscbb.hwics.common.meta.constant.IcsMetaConstants;
import com.huawei.support.icscbb.hwics.common.meta.dao.IcsMetaValueDaoHandler;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueDo;
import com.huawei.support.icscbb.hwics.common.meta.mapper.IcsMetaValueMapper;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaValueService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.pool.BasePool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class IcsMetaValuePoolServiceHandler extends BasePool<List<IcsMetaValueDo>> implements
        IcsMetaValueService, IcsMetaConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsMetaValuePoolServiceHandler.class);

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first touches this class, without
     * explicit locking.
     */
    private static final class IcsMetaValuePoolServiceHandlerHolder {
        private static final IcsMetaValuePoolServiceHandler INSTANCE = new IcsMetaValuePoolServiceHandler();
    }
    /**
     * Mapper passed to every DAO handler call; it is set once in the private constructor.
     */
    private final IcsMetaValueMapper icsMetaValueMapper;

    private IcsMetaValuePoolServiceHandler() {
        this.icsMetaValueMapper = DbMapperUtils.getMapper(IcsMetaValueMapper.class);
    }

    public static IcsMetaValuePoolServiceHandler getInstance(){
        return IcsMetaValuePoolServiceHandler.IcsMetaValuePoolServiceHandlerHolder.INSTANCE;
    }

    @Override
    protected void createPool(String docId) {
        List<IcsMetaValueDo> icsMetaValueList = IcsMetaValueDaoHandler.getInstance().get(docId, icsMetaValueMapper);
        // A null result from the database pools nothing for this docId.
        if (icsMetaValueList != null) {
            super.addPool(docId, icsMetaValueList);
            super.checkPool(10);
        }
    }

    @Override
    public void createTb() {
        IcsMetaValueDaoHandler.getInstance().createTb(icsMetaValueMapper);
    }

    @Override
    public boolean add(IcsBaseDo icsBaseDo) {
        // A null or empty list from create returns false before any insert.
        List<IcsMetaValueDo> icsMetaValueList = IcsMetaValueDaoHandler.getInstance().create(icsBaseDo);
        if (CollectionUtils.isEmpty(icsMetaValueList)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsMetaValueList is Empty.");
            return false;
        }

        boolean success = IcsMetaValueDaoHandler.getInstance().add(icsMetaValueList, icsMetaValueMapper);

        // Rows reach the pool only after the insert succeeds, keyed by the incoming object's
        // document id.
        if (success) {
            super.addPool(icsBaseDo.getDocId(), icsMetaValueList);
        }
        return success;
    }

    @Override
    public boolean del(String docId) {
        // Only null is rejected; empty or blank ids still reach the database and the pool.
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return false;
        }

        // The pooled list is removed after the database delete, even if that fails.
        boolean success = IcsMetaValueDaoHandler.getInstance().del(docId, icsMetaValueMapper);
        super.delPool(docId);
        return success;
    }

    @Override
    public boolean delAll() {
        boolean success = IcsMetaValueDaoHandler.getInstance().delAll(icsMetaValueMapper);
        // Empties the inherited pool map even when the database delete fails.
        objectMap.clear();
        return success;
    }

    @Override
    public IcsMetaValueDo get(String docId, String metaValueId) {
        // There is no argument check here. The method reads only the pool and returns null when
        // nothing is pooled for docId. metaValueId must be non-null because equals is called on
        // it. The first row with a matching id is returned.
        List<IcsMetaValueDo> icsMetaValueList = super.getPool(docId);
        if (icsMetaValueList == null) {
            return null;
        }

        IcsMetaValueDo icsMetaValueDo = null;
        for(IcsMetaValueDo icsMetaValue:icsMetaValueList) {
            if (metaValueId.equals(icsMetaValue.getMetaValueId())) {
                icsMetaValueDo = icsMetaValue;
                break;
            }
        }
        return icsMetaValueDo;
    }

    @Override
    public List<IcsMetaValueDo> getByMetaNameId(String docId, String metaNameId) {
        List<IcsMetaValueDo> list = new ArrayList<>();
        // A null, empty or whitespace-only id gives an empty list, not null.
        if (StringUtils.isAnyBlank(docId, metaNameId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or metaNameId is null.");
            return list;
        }

        List<IcsMetaValueDo>  icsMetaValueDos = super.getPool(docId);
        if (icsMetaValueDos == null) {
            return list;
        }

        // Keeps every matching row in pool order, unlike get, which stops at the first match.
        // Example: pooled [v1 (name A), v2 (name B), v3 (name A)] with metaNameId A gives [v1,
        // v3].
        for(IcsMetaValueDo icsMetaValue:icsMetaValueDos) {
            if (metaNameId.equals(icsMetaValue.getMetaNameId())) {
                list.add(icsMetaValue);
            }
        }
        return list;
    }

    @Override
    public Set<String> getAllDocId() {
        // Ids come from the database, not the pool; the HashSet removes duplicates.
        return new HashSet<>(IcsMetaValueDaoHandler.getInstance().getAllDocId(icsMetaValueMapper));
    }

    @Override
    public List<IcsMetaValueDo> getMetaValueListByDocId(String docId) {
        return null;
    }
}
