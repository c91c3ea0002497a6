/*
 * Keeps HDX content records in an in-memory pool mirrored from the database, and serves lookups,
 * counts and product listings from that pool. It is a lazily created singleton whose static mapper
 * is passed to HdxContentDaoHandler on every database call. Writes go to the database first; add
 * and del then update the content pool plus the base, mend and extend pools of HdxBaseDaoHandler,
 * HdxMendDaoHandler and HdxExtendDaoHandler, keeping the four in step, while batch inserts and
 * delete-all calls touch only the database. initPool loads every row in pages to fill the pools,
 * and updateHdxLibData migrates old-data rows by rebuilding each record from its file.
 */
package com.huawei.support.icscbb.hdx.common.content.service.impl;

import com.huawei.support.icscbb.hdx.common.content.constant.HdxLibraryConstants;
import com.huawei.support.icscbb.hdx.common.content.dao.HdxBaseDaoHandler;
import com.huawei.support.icscbb.hdx.common.content.dao.HdxContentDaoHandler;
import com.huawei.support.icscbb.hdx.common.content.dao.HdxExtendDaoHandler;
import com.huawei.support.icscbb.hdx.common.content.dao.HdxMendDaoHandler;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxOldContentDo;
import com.huawei.support.icscbb.hdx.common.content.mapper.HdxContentMapper;
import com.huawei.support.icscbb.hdx.common.content.service.HdxContentService;
import com.huawei.support.icscbb.hdx.common.content.service.HdxLibService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;
import com.huawei.support.icscbb.util.pool.LibEntityPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The pool base class supplies objectMap and the addPool, getPool, delPool and old-pool helpers
 * used below.
 */
public class HdxContentPoolServiceHandler extends LibEntityPool<HdxContentDo> implements HdxContentService, HdxLibService, HdxLibraryConstants {

    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(HdxContentPoolServiceHandler.class);
    /**
     * Obtained once when the class loads and shared by every call; each DAO helper receives it as
     * its first argument.
     */
    private static final HdxContentMapper HDX_CONTENT_MAPPER = DbMapperUtils.getMapper(HdxContentMapper.class);

    /**
     * Private so the holder below creates the only instance.
     */
    private HdxContentPoolServiceHandler() {

    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, only on the
     * first getInstance call, and class initialization runs once and is thread-safe.
     */
    private static class HdxContentPoolServiceHandlerHolder {
        private static final HdxContentPoolServiceHandler INSTANCE = new HdxContentPoolServiceHandler();
    }

    public static HdxContentPoolServiceHandler getInstance() {
        return HdxContentPoolServiceHandler.HdxContentPoolServiceHandlerHolder.INSTANCE;
    }

    /*
     * 初始化缓存池：
     * 分批从数据库中获取hdx，加入内容池及基础、补丁、扩展缓存池
     */
    public void initPool() {
        CodeCCUtils.INSTANCE.debugLog(LOG, "initPool");
        // Reads in pages of 1000 until the offset reaches the row count, e.g. 2500 rows read
        // offsets 0, 1000 and 2000, and 0 rows read nothing; the literal page length in the getAll
        // call must equal stepIndex or pages would overlap or leave gaps.
        int hdxSize = HdxContentDaoHandler.getInstance().hdxSize(HDX_CONTENT_MAPPER);
        int stepIndex = 1000;
        int hdxMinIndex = 0;
        while ((hdxSize - hdxMinIndex) > 0) {
            Collection<HdxContentDo> hdxContentList = HdxContentDaoHandler.getInstance().getAll(HDX_CONTENT_MAPPER, hdxMinIndex, 1000);
            for (HdxContentDo hdx : hdxContentList) {
                // Each record is keyed by docId in the content pool and also registered in the
                // base, mend and extend pools, the same four steps add performs.
                super.addPool(hdx.getDocId(), hdx);
                HdxBaseDaoHandler.getInstance().addPool(hdx);
                HdxMendDaoHandler.getInstance().addPool(hdx);
                HdxExtendDaoHandler.getInstance().addPool(hdx);
            }
            hdxMinIndex = hdxMinIndex + stepIndex;
        }
    }

    // 缓存中没有时从数据库加载
    protected void createPool(String key) {
        // Loads one record by key from the database and caches it only when found, so a missing
        // key leaves the pool unchanged.
        HdxContentDo hdx = HdxContentDaoHandler.getInstance().get(HDX_CONTENT_MAPPER, key);
        if (hdx != null) {
            super.addPool(key, hdx);
        }
    }

    // 根据 product_name, product_v获取对应文档数
    private int poolSize(String productName, String productV) {
        int size = 0;
        // Iterates a copy of the pool values rather than the map itself.
        List<HdxContentDo> hdxContentDoList = new ArrayList<>(objectMap.values());
        for (HdxContentDo hdx : hdxContentDoList) {
            if (!hdx.isbUse()) {
                continue;
            }
            // A blank filter matches every value, a non-blank one must match exactly and
            // case-sensitively; e.g. productName "A" with productV "" counts every in-use record
            // of product A across all its versions.
            if (!StringUtils.equals(hdx.getProductName(), productName) && StringUtils.isNotBlank(productName)) {
                continue;
            }
            if (!StringUtils.equals(hdx.getProductV(), productV) && StringUtils.isNotBlank(productV)) {
                continue;
            }
            size++;
        }
        return size;
    }

    @Override
    public void createTb() {
        HdxContentDaoHandler.getInstance().createTb(HDX_CONTENT_MAPPER);
    }

    @Override
    public void createOldTb() {
        HdxContentDaoHandler.getInstance().createOldTb(HDX_CONTENT_MAPPER);
    }

    @Override
    public HdxContentDo create(File file) {
        return HdxContentDaoHandler.getInstance().createHdxDo(file);
    }

    @Override
    public boolean findHdx(HdxContentDo hdx) {
        // Checks the pool first under the id built by createId, and only queries the database when
        // the pool has no such entry.
        return Objects.nonNull(super.getPool(HdxContentDaoHandler.getInstance().createId(hdx))) || HdxContentDaoHandler.getInstance().findHdx(HDX_CONTENT_MAPPER, hdx);
    }

    @Override
    public boolean check(HdxContentDo hdx, String fileName) {
        // Attributes are validated before the duplicate lookup, so an invalid record never reaches
        // findHdx and only duplicates log the same-properties error.
        if (!this.checkAtr(hdx, fileName)) {
            return false;
        }
        boolean result = this.findHdx(hdx);
        if (result) {
            CodeCCUtils.INSTANCE.errorLog(LOG,
                    "The project has the same HDX properties file,which is:{0}", new Object[]{fileName});
            return false;
        }
        return true;
    }

    @Override
    public boolean checkAtr(HdxContentDo hdx, String fileName) {
        return HdxContentDaoHandler.getInstance().check(HDX_CONTENT_MAPPER, hdx, fileName);
    }

    @Override
    public boolean add(HdxContentDo hdx) {
        if (hdx == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "add hdx is null.");
            return false;
        }

        // The database insert runs first; the pools are updated only when it succeeds, so no pool
        // holds a record the insert rejected.
        if (!HdxContentDaoHandler.getInstance().add(HDX_CONTENT_MAPPER, hdx)) {
            return false;
        }

        super.addPool(hdx.getDocId(), hdx);
        HdxBaseDaoHandler.getInstance().addPool(hdx);
        HdxMendDaoHandler.getInstance().addPool(hdx);
        HdxExtendDaoHandler.getInstance().addPool(hdx);
        return true;
    }

    @Override
    public boolean addBatch(List<HdxContentDo> hdxContentDos) {
        // Batch inserts go to the database only; this method adds nothing to the pools.
        return HdxContentDaoHandler.getInstance().addBatch(HDX_CONTENT_MAPPER, hdxContentDos);
    }

    @Override
    public boolean addOldBatch(List<HdxOldContentDo> hdxContentDos) {
        return HdxContentDaoHandler.getInstance().addOldBatch(HDX_CONTENT_MAPPER, hdxContentDos);
    }

    @Override
    public void update(HdxContentDo hdx) {
        // A null record is ignored without logging; otherwise only the stored state is updated by
        // this call.
        if (hdx != null) {
            CodeCCUtils.INSTANCE.debugLog(LOG, "update: " + hdx.getDocId());
            HdxContentDaoHandler.getInstance().updateState(HDX_CONTENT_MAPPER, hdx);
        }
    }

    @Override
    public HdxContentDo getByVerify(String verify) {
        if (StringUtils.isEmpty(verify)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "verify isEmpty.");
        }
        return HdxContentDaoHandler.getInstance().getByVerify(HDX_CONTENT_MAPPER, verify);
    }

    @Override
    public void updateAllVerify(String oldVerify, String newVerify) {
        // Both values are required; if either is empty nothing is updated.
        if (StringUtils.isEmpty(oldVerify) || StringUtils.isEmpty(newVerify)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "oldVerify or newVerify isEmpty.");
            return;
        }
        HdxContentDaoHandler.getInstance().updateAllVerify(HDX_CONTENT_MAPPER, oldVerify, newVerify);
    }

    @Override
    public List<HdxContentDo> getHdxList(List<HdxContentDo> hdxContentDoList) {
        // A null or empty input list returns a new empty list without querying the database.
        if (CollectionUtils.isEmpty(hdxContentDoList)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "hdxContentDoList isEmpty.");
            return new ArrayList<>();
        }
        return HdxContentDaoHandler.getInstance().getHdxList(HDX_CONTENT_MAPPER, hdxContentDoList);
    }

    @Override
    public HdxContentDo del(String docId) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "del, docId:" + docId);
        // Only null is rejected here; an empty string is passed on to the database delete.
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId isEmpty.");
            return null;
        }

        // The database delete returns the removed record, and its docId and fields drive the
        // removal from all four pools; a null return leaves the pools untouched.
        HdxContentDo hdx = HdxContentDaoHandler.getInstance().del(HDX_CONTENT_MAPPER, docId);
        if (hdx == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "hdx is null.");
            return null;
        }

        super.delPool(hdx.getDocId());
        HdxBaseDaoHandler.getInstance().delPool(hdx);
        HdxMendDaoHandler.getInstance().delPool(hdx);
        HdxExtendDaoHandler.getInstance().delPool(hdx);
        return hdx;
    }

    @Override
    public boolean delAll() {
        // Clears database rows only; this method itself does not touch the pools.
        return HdxContentDaoHandler.getInstance().delAll(HDX_CONTENT_MAPPER);
    }

    @Override
    public boolean delOldAll() {
        return HdxContentDaoHandler.getInstance().delOldAll(HDX_CONTENT_MAPPER);
    }

    @Override
    public HdxContentDo get(String docId) {
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return null;
        }
        // Reads through the pool's getPool, not the mapper directly.
        return super.getPool(docId);
    }

    @Override
    public HdxContentDo getByPath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "zipFilePath is Empty.");
            return null;
        }
        return HdxContentDaoHandler.getInstance().getByPath(HDX_CONTENT_MAPPER, filePath);
    }

    @Override
    public List<HdxContentDo> getAllOld(int start, int len) {
        return super.getAllOldPool(start, len);
    }

    @Override
    public int size() {
        // Unfiltered count from the base class, unlike the product-filtered overload below.
        return this.poolSize();
    }

    @Override
    public int size(String productType, String productV) {
        return this.poolSize(productType, productV);
    }

    @Override
    public int oldSize() {
        return super.poolOldSize();
    }

    @Override
    public Set<String> getAllDocId() {
        // Copying into a HashSet drops duplicate ids and does not keep database order.
        return new HashSet<>(HdxContentDaoHandler.getInstance().getAllDocId(HDX_CONTENT_MAPPER));
    }

    @Override
    public HdxContentDo getBaseByMend(HdxContentDo hdx) {
        if (hdx == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "hdx is null.");
            return null;
        }
        return HdxBaseDaoHandler.getInstance().getByMend(hdx);
    }

    @Override
    public HdxContentDo getBaseByMend(String docId) {
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return null;
        }
        // If the id is not in the pool, get returns null and the overload below logs it and
        // returns null.
        HdxContentDo hdx = this.get(docId);
        return this.getBaseByMend(hdx);
    }

    @Override
    public List<HdxContentDo> getBaseByExtend(HdxContentDo hdx) {
        List<HdxContentDo> baseList = new ArrayList<>();
        if (hdx == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "hdx is null.");
            return baseList;
        }
        // Results are copied into a fresh list, so callers get a list of their own to modify.
        baseList.addAll(HdxBaseDaoHandler.getInstance().getByExtend(hdx));
        return baseList;
    }

    @Override
    public List<HdxContentDo> getBaseByExtend(String docId) {
        List<HdxContentDo> baseList = new ArrayList<>();
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return baseList;
        }
        HdxContentDo hdx = this.get(docId);
        baseList.addAll(this.getBaseByExtend(hdx));
        return baseList;
    }

    @Override
    public List<HdxContentDo> getMendList(HdxContentDo hdx) {
        List<HdxContentDo> mendList = new ArrayList<>();
        if (hdx == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "hdx is null.");
            return mendList;
        }
        // Mend records for the given base come from the mend pool, copied into a new list.
        mendList.addAll(HdxMendDaoHandler.getInstance().getListByBase(hdx));
        return mendList;
    }

    @Override
    public List<HdxContentDo> getExtendList(HdxContentDo hdx) {
        List<HdxContentDo> extendList = new ArrayList<>();
        if (hdx == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "hdx is empty.");
            return extendList;
        }
        extendList.addAll(HdxExtendDaoHandler.getInstance().getListByBase(hdx));
        return extendList;
    }

    /**
     * @param productType 产品名称
     * @param productV    产品版本
     * @return List<HdxContentDo>
     */
    @Override
    public List<HdxContentDo> getAll(String productType, String productV) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAll, productType: " + productType + " len:" + productV);
        List<HdxContentDo> pool = new ArrayList<>();
        List<HdxContentDo> hdxContentDoList = new ArrayList<>(objectMap.values());
        // Only entries whose docId starts with "HDX", ignoring case, are kept before the same
        // in-use and product filters as poolSize apply.
        hdxContentDoList = hdxContentDoList.stream().filter(hdxContentDo -> StringUtils.startsWithIgnoreCase(hdxContentDo.getDocId(), "HDX")).collect(Collectors.toList());
        for (HdxContentDo hdx : hdxContentDoList) {
            if (!hdx.isbUse()) {
                continue;
            }
            if (!StringUtils.equals(hdx.getProductName(), productType) && StringUtils.isNotBlank(productType)) {
                continue;
            }
            if (!StringUtils.equals(hdx.getProductV(), productV) && StringUtils.isNotBlank(productV)) {
                continue;
            }
            pool.add(hdx);
        }
        return pool;
    }

    /**
     * @param docId   hdx文档库的唯一标识
     * @param bUpdate hdx更新状态
     */
    @Override
    public boolean setUpdate(String docId, boolean bUpdate) {
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is Empty");
            return false;
        }
        // Changes only the in-memory flag of the pooled object; nothing is written to the database
        // here.
        HdxContentDo hdxContentDo = getPool(docId);
        if (hdxContentDo == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "hdxContentDo is null");
            return false;
        }
        hdxContentDo.setbUpdate(bUpdate);
        return true;
    }

    @Override
    public void getAllProduct(Map<String, Set<String>> map) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAllProduct");
        List<HdxContentDo> hdxContentDoList = new ArrayList<>(objectMap.values());
        for (HdxContentDo hdx : hdxContentDoList) {
            if (!hdx.isbUse()) {
                continue;
            }
            // Fills the caller's map with product name to its versions, keeping versions in
            // first-seen order; a repeated version is stored once, and an absent or empty set is
            // replaced by a new one.
            Set<String> productVerSet = map.get(hdx.getProductName());
            if (CollectionUtils.isEmpty(productVerSet)) {
                productVerSet = new LinkedHashSet<>();
                map.put(hdx.getProductName(), productVerSet);
            }
            productVerSet.add(hdx.getProductV());
        }
    }

    @Override
    public void updateHdxLibData() {
        // Migrates old-data rows; with no old rows it returns before reading or syncing anything.
        int hdxSize = HdxContentDaoHandler.getInstance().hdxOldDataSize(HDX_CONTENT_MAPPER);
        if (hdxSize == 0) {
            return;
        }
        int stepIndex = 100;
        int hdxMinIndex = 0;
        int hdxMaxIndex = 100;
        List<HdxContentDo> hdxOldDoList = new ArrayList<>();
        do {
            // The third argument is the page length, fixed at 100 like stepIndex. For example,
            // hdxSize 250 reads offsets 0, 100 and 200. All pages are read before syncHdx deletes
            // migrated rows, so no page shifts under the offsets.
            hdxOldDoList.addAll(HdxContentDaoHandler.getInstance().getOldData(HDX_CONTENT_MAPPER, hdxMinIndex, hdxMaxIndex));
            hdxMinIndex = hdxMinIndex + stepIndex;
        } while ((hdxSize - hdxMinIndex) > 0);
        // Sync starts only after every page has been collected into one list.
        this.syncHdx(hdxOldDoList);
    }

    @Override
    public void updateVerify(String docId, String verify) {
        if (StringUtils.isEmpty(docId) || StringUtils.isEmpty(verify)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or verify isEmpty.");
            return;
        }
        // The record must already be in the pool; if it is not, neither the pool nor the database
        // is updated.
        HdxContentDo hdxContentDo = getPool(docId);
        if (hdxContentDo == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "hdxContentDo is null");
            return;
        }
        hdxContentDo.setVerify(verify);
        HdxContentDaoHandler.getInstance().updateVerify(HDX_CONTENT_MAPPER, docId, verify);
    }

    private void syncHdx(List<HdxContentDo> hdxOldDoList) {
        if (CollectionUtils.isEmpty(hdxOldDoList)) {
            CodeCCUtils.INSTANCE.debugLog(LOG, "hdxOldDoList is null");
            return;
        }
        for (HdxContentDo hdxOldDo : hdxOldDoList) {
            // Each old row is rebuilt from the file at its stored path; a file that cannot be
            // parsed is logged and skipped.
            File file = FileUtils.getFile(hdxOldDo.getPath());
            HdxContentDo hdxNewDo = HdxContentDaoHandler.getInstance().create(file);
            if (hdxNewDo == null) {
                CodeCCUtils.INSTANCE.errorLog(LOG, "addHdx: add(f) is null.");
                continue;
            }
            // Migrated records are marked not in use, so poolSize, getAll and getAllProduct skip
            // them.
            hdxNewDo.setbUse(false);
            // The check, including the duplicate lookup, runs on the rebuilt record before its
            // docId is replaced.
            if (this.check(hdxNewDo, file.getName())) {
                // The new record takes over the old row's docId, so it keeps the same identity in
                // the pools and table.
                hdxNewDo.setDocId(hdxOldDo.getDocId());
                if (!this.add(hdxNewDo)) {
                    CodeCCUtils.INSTANCE.errorLog(LOG, "addHdx: add(f) failed.");
                    continue;
                }
                CodeCCUtils.INSTANCE.infoLog(LOG,
                        String.format(Locale.ENGLISH, "addHdx  success. docId:%s", hdxNewDo.getDocId()));
                // The old row is removed only when the check and insert passed; failed rows stay in
                // the old-data table.
                HdxContentDaoHandler.getInstance().delOldData(HDX_CONTENT_MAPPER, hdxOldDo.getDocId());
            } else {
                CodeCCUtils.INSTANCE.errorLog(LOG, "addHdx: add(f) is null.");

            }
        }
    }

    // 根据LIB_ID、LIB_VERSION、LANGUAGE 获取相对应的hdx
    public List<HdxContentDo> getByLibIdAndLibVerAndLang(HdxContentDo hdxContentDo) {
        // Delegates the library id, version and language lookup straight to the database,
        // bypassing the pool.
        return HdxContentDaoHandler.getInstance().getByLibIdAndLibVerAndLang(HDX_CONTENT_MAPPER, hdxContentDo);
    }
}
