/*
 * Keeps metadata-name records for each document in an in-memory pool keyed by document id, and
 * writes them to the database through IcsMetaNameDaoHandler using the mapper fetched at
 * construction. add inserts first and puts the rows in the pool only when the insert succeeds; del
 * and delAll clear pool entries after the database call. Lookups by name id read only the pool,
 * while getAllDocId queries the database. createPool loads a document's rows from the database
 * into the pool and then calls checkPool with 10.
 */
package com.huawei.support.icscbb.hwics.common.meta.service.impl;

import com.huawei.support.icscbb.hwics.common.meta.constant.IcsMetaConstants;
import com.huawei.support.icscbb.hwics.common.meta.dao.IcsMetaNameDaoHandler;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaNameDo;
import com.huawei.support.icscbb.hwics.common.meta.mapper.IcsMetaNameMapper;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaNameService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.pool.BasePool;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class IcsMetaNamePoolServiceHandler extends BasePool<List<IcsMetaNameDo>> implements
        IcsMetaNameService, IcsMetaConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsMetaNamePoolServiceHandler.class);

    /**
     * Holder class: the JVM builds INSTANCE once, on the first getInstance call, so construction
     * is lazy and needs no locking.
     */
    private static final class IcsMetaNamePoolServiceHandlerHolder {
        private static final IcsMetaNamePoolServiceHandler INSTANCE = new IcsMetaNamePoolServiceHandler();
    }

    /**
     * Mapper passed to every DAO handler call; it is set once in the private constructor.
     */
    private final IcsMetaNameMapper icsMetaNameMapper;

    private IcsMetaNamePoolServiceHandler(){
        this.icsMetaNameMapper = DbMapperUtils.getMapper(IcsMetaNameMapper.class);
    }

    public static IcsMetaNamePoolServiceHandler getInstance(){
        return IcsMetaNamePoolServiceHandlerHolder.INSTANCE;
    }

    @Override
    protected void createPool(String docId) {
        // A null result adds nothing to the pool for this docId.
        List<IcsMetaNameDo> metaNameList = IcsMetaNameDaoHandler.getInstance().get(docId, icsMetaNameMapper);
        if (metaNameList != null) {
            super.addPool(docId, metaNameList);
            super.checkPool(10);
        }
    }

    @Override
    public void createTb() {
        IcsMetaNameDaoHandler.getInstance().createTb(icsMetaNameMapper);
    }

    @Override
    public boolean add(IcsBaseDo icsBaseDo) {

        // The DAO handler builds the rows from the incoming object; a null or empty list stops
        // here with false and nothing is written.
        List<IcsMetaNameDo> icsMetaNameDoList = IcsMetaNameDaoHandler.getInstance().create(icsBaseDo);
        if (CollectionUtils.isEmpty(icsMetaNameDoList)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsMetaValueList is Empty.");
            return false;
        }

        boolean success = IcsMetaNameDaoHandler.getInstance().add(icsMetaNameDoList, icsMetaNameMapper);

        // The pool is updated only after the insert reports success, so rows from a failed insert
        // are not pooled.
        if (success){
            super.addPool(icsBaseDo.getDocId(), icsMetaNameDoList);
        }
        return success;
    }

    @Override
    public boolean del(String docId) {
        // isEmpty rejects null and "" but lets a whitespace-only id through to the database,
        // unlike get, which uses isAnyBlank.
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is Empty.");
            return false;
        }

        // The pooled list is dropped after the database delete, whatever that returns.
        boolean success = IcsMetaNameDaoHandler.getInstance().del(docId, icsMetaNameMapper);
        super.delPool(docId);
        return success;
    }

    @Override
    public boolean delAll() {
        boolean success = IcsMetaNameDaoHandler.getInstance().delAll(icsMetaNameMapper);
        // Clears every pooled entry through the inherited map, whether or not the database delete
        // succeeded.
        objectMap.clear();
        return success;
    }

    @Override
    public IcsMetaNameDo get(String docId, String metaNameId) {
        // If either id is null, empty or whitespace-only, this returns null before the pool is
        // read.
        if (StringUtils.isAnyBlank(docId, metaNameId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or metaNameId is null.");
            return null;
        }

        return getPool(docId, metaNameId);
    }

    /**
     * Scans the pooled list for docId and returns the first entry whose metaNameId matches. It
     * returns null when nothing is pooled or nothing matches. When called directly, metaNameId
     * must be non-null because equals is called on it. Example: for pooled [n1, n2, n3] where n1
     * and n3 both have id "x", "x" returns n1.
     */
    public IcsMetaNameDo getPool(String docId, String metaNameId) {
        List<IcsMetaNameDo>  metaNameDos = super.getPool(docId);
        if (metaNameDos == null) {
            return null;
        }

        IcsMetaNameDo metaNameDo = null;

        for(IcsMetaNameDo metaName:metaNameDos) {
            if (metaNameId.equals(metaName.getMetaNameId()) ) {
                metaNameDo = metaName;
                break;
            }
        }
        return metaNameDo;
    }
    @Override
    public Set<String> getAllDocId() {
        // Reads ids from the database, not the pool; the HashSet drops duplicates, so ["a", "a",
        // "b"] becomes {"a", "b"}.
        return new HashSet<>(IcsMetaNameDaoHandler.getInstance().getAllDocId(icsMetaNameMapper));
    }

    @Override
    public List<IcsMetaNameDo> getMetaNameListByDocId(String docId){
        return null;
    }
}
