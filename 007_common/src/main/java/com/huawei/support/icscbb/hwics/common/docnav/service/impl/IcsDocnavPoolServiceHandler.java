/*
 * Serves document tree entries per document id from an in-memory pool built on BasePool, loading a
 * document's full list from the database when its entry is created. get and getByDocNavId read
 * through getPool. createPool loads a key's rows through getFromDb and adds them with addPool.
 * Writes go to the database through IcsDocnavDaoHandler with the one mapper held here, and then
 * drop the affected pooled entry, or the whole map on delAll, so that a later read reloads it.
 * getAllDocId and createTb bypass the pool, and the single shared instance is reached through
 * getInstance.
 */
package com.huawei.support.icscbb.hwics.common.docnav.service.impl;

import com.huawei.support.icscbb.hwics.common.docnav.dao.IcsDocnavDaoHandler;
import com.huawei.support.icscbb.hwics.common.docnav.dto.IcsDocnavDo;
import com.huawei.support.icscbb.hwics.common.docnav.mapper.IcsDocnavMapper;
import com.huawei.support.icscbb.hwics.common.docnav.service.IcsDocnavService;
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

import org.apache.commons.lang3.StringUtils;

/**
 * IcsDocnavPoolService
 *
 */
public class IcsDocnavPoolServiceHandler extends BasePool<List<IcsDocnavDo>> implements IcsDocnavService {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsDocnavPoolServiceHandler.class);

    private static final class IcsDocnavPoolServiceHandlerHolder {
        /**
         * The JVM creates INSTANCE only when getInstance first touches this holder class, and
         * class initialization runs once even under concurrent calls.
         */
        private static final IcsDocnavPoolServiceHandler INSTANCE = new IcsDocnavPoolServiceHandler();
    }

    /**
     * Obtained once when the singleton is built and passed to every IcsDocnavDaoHandler call, so
     * all database work here uses this mapper.
     */
    private final IcsDocnavMapper icsDocnavMapper = DbMapperUtils.getMapper(IcsDocnavMapper.class);

    public static IcsDocnavPoolServiceHandler getInstance() {
        return IcsDocnavPoolServiceHandlerHolder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain the handler.
     */
    private IcsDocnavPoolServiceHandler() {
    }

    @Override
    protected void createPool(final String key) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "create key" + key);
        List<IcsDocnavDo> icsDocnavList = getFromDb(key);
        super.addPool(key, icsDocnavList);
        super.checkPool(5);
    }

    private List<IcsDocnavDo> getFromDb(final String docId) {
        List<IcsDocnavDo> list = new ArrayList<>();
        CodeCCUtils.INSTANCE.debugLog(LOG, "get, docId: " + docId);
        // A null docId returns an empty list without touching the database.
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return list;
        }
        // Copies the handler's result into a fresh list, so the pooled list is not the object the
        // handler returned.
        list.addAll(IcsDocnavDaoHandler.getInstance().get(docId, icsDocnavMapper));
        return list;
    }

    @Override
    public IcsDocnavDo getByDocNavId(final String docId, final String docnaviId) {
        // isAnyBlank rejects null, empty and whitespace-only ids alike. For example, a docnaviId
        // of " " returns null.
        if (StringUtils.isAnyBlank(docId, docnaviId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or docnavId is null.");
            return null;
        }

        List<IcsDocnavDo> icsDocnavList = super.getPool(docId);
        // Calls equals on the requested id, so pooled entries whose own id is null are simply
        // skipped. The first match in pool order wins, and no match gives null.
        return icsDocnavList.stream()
                .filter(icsDocnavDo -> docnaviId.equals(icsDocnavDo.getDocnavId()))
                .findFirst()
                .orElse(null);
    }

    @Override
    public String getFilterByDocNaviId(final String docId, final String docnaviId) {
        IcsDocnavDo icsDocnav = getByDocNavId(docId, docnaviId);
        if (icsDocnav != null) {
            return icsDocnav.getFilterJson();
        }
        return null;
    }

    @Override
    public void createTb() {
        IcsDocnavDaoHandler.getInstance().createTb(icsDocnavMapper);
    }

    @Override
    public List<IcsDocnavDo> create(final IcsBaseDo icsBaseDo) {
        return IcsDocnavDaoHandler.getInstance().createFromIcsBaseDo(icsBaseDo);
    }

    @Override
    public boolean add(final List<IcsDocnavDo> docnavList) {
        return IcsDocnavDaoHandler.getInstance().add(docnavList, icsDocnavMapper);
    }

    @Override
    public boolean del(final String docId) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "del, docId: " + docId);
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return false;
        }
        // The pooled entry is dropped after the database delete, so a read in between cannot pool
        // the old rows again. It is gone even when the delete returns false.
        boolean result = IcsDocnavDaoHandler.getInstance().del(docId, icsDocnavMapper);
        super.delPool(docId);
        return result;
    }

    @Override
    public boolean delAll() {
        boolean result = IcsDocnavDaoHandler.getInstance().delAll(icsDocnavMapper);
        // objectMap is the pool map inherited from BasePool. Clearing it drops every pooled
        // document, so every later read reloads from the database.
        objectMap.clear();
        return result;
    }

    @Override
    public List<IcsDocnavDo> get(final String docId) {
        List<IcsDocnavDo> list = new ArrayList<>();
        CodeCCUtils.INSTANCE.debugLog(LOG, "get, docId: " + docId);
        if (docId == null) {
            return list;
        }
        // The pooled list is copied into a new list, so callers can change the result without
        // altering the pool. A null pooled value gives an empty list.
        List<IcsDocnavDo> newlist = getPool(docId);
        if (newlist != null) {
            list.addAll(newlist);
        }
        return list;
    }

    @Override
    public Set<String> getAllDocId() {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAllDocId");
        // Read straight from the database, not the pool. The HashSet drops repeated ids.
        return new HashSet<>(IcsDocnavDaoHandler.getInstance().getAllDocId(icsDocnavMapper));
    }

    @Override
    public String getFilterRelationByDocNaviId(final String docId, final String docnavId) {
        IcsDocnavDo icsDocnav = getByDocNavId(docId, docnavId);
        return icsDocnav != null ? icsDocnav.getFilterRelationsJson() : null;
    }

    @Override
    public void updateFilterJson(final String docId, final String docnavId, final String filterJson) {
        // Blank ids are logged and ignored. filterJson itself is not checked and is passed on as
        // given.
        if (StringUtils.isAnyBlank(docId, docnavId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or docnavId is null.");
            return;
        }
        IcsDocnavDaoHandler.getInstance().updateFilterJson(docId, docnavId, filterJson, icsDocnavMapper);
        // Dropping the pooled entry after the update makes the next read reload rows carrying the
        // new filterJson instead of the stale copy.
        super.delPool(docId);
    }
}
