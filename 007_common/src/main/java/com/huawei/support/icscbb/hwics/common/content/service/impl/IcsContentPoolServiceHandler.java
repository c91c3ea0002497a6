/*
 * Keeps a single in-memory pool of content records keyed by docId, built on LibEntityPool, and
 * answers listing, counting and per-docId lookups from that pool instead of the database. Most
 * other calls go through IcsContentDaoHandler with the one shared mapper. add and del write to the
 * database and mirror the change into the pool. Batch inserts, bulk deletes and table creation
 * touch only the database. initPool fills the pool page by page, and createPool loads one missing
 * key. updateIcsLibData moves rows from the original and last tables into the new table: it
 * re-parses each row's file, checks it, inserts it and only then deletes the old row.
 */
package com.huawei.support.icscbb.hwics.common.content.service.impl;

import com.huawei.support.icscbb.hwics.common.content.dao.IcsContentDaoHandler;
import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.hwics.common.content.mapper.IcsContentMapper;
import com.huawei.support.icscbb.hwics.common.content.service.IcsContentService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsContentQueryDto;
import com.huawei.support.icscbb.util.pool.LibEntityPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * IcsContentPoolServiceHandler
 */
public class IcsContentPoolServiceHandler extends LibEntityPool<IcsContentDo> implements IcsContentService {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsContentPoolServiceHandler.class);

    /**
     * One mapper, obtained once when the class loads, is passed to every DAO handler call in this
     * class.
     */
    private static final IcsContentMapper ICS_CONTENT_MAPPER =
            DbMapperUtils.getMapper(IcsContentMapper.class);

    // 声明静态常量
    private static final int MIN_INDEX = 10;

    /**
     * getOldAll uses these to clamp its page length, falling back to MIN_INDEX. Migration uses
     * MAX_INDEX as its read step.
     */
    private static final int MAX_INDEX = 100;

    /**
     * Private, so the holder below creates the only instance.
     */
    private IcsContentPoolServiceHandler() {

    }

    // 声明内部类和单例对象
    private static class IcsContentPoolServiceHandlerHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the instance is
         * created lazily and exactly once under the JVM's class-initialisation rules.
         */
        private static final IcsContentPoolServiceHandler INSTANCE = new IcsContentPoolServiceHandler();
    }

    /**
     * 获取IcsContentPoolServiceHandler单例
     *
     * @return IcsContentPoolServiceHandler
     */
    public static IcsContentPoolServiceHandler getInstance() {
        return IcsContentPoolServiceHandlerHolder.INSTANCE;
    }

    /**
     * initPool
     */
    @Override
    public void initPool() {
        // The database count fixes how many pages are read. Pages of 1000 start at offset 0, and
        // the offset grows by stepIndex until it reaches the count. For example, 2500 rows give
        // offsets 0, 1000 and 2000, and a count of 0 reads nothing.
        int icsSize = IcsContentDaoHandler.getInstance().icsSize(ICS_CONTENT_MAPPER);

        int stepIndex = 1000;
        int icsMinIndex = 0;
        List<String> docIdlist = new ArrayList<>();
        while (icsSize - icsMinIndex > 0) {
            List<IcsContentDo> icsContentlist =
                    IcsContentDaoHandler.getInstance().getAll(ICS_CONTENT_MAPPER, icsMinIndex, 1000);
            for (IcsContentDo icsContentDo : icsContentlist) {
                // A docId already seen on an earlier row marks this record unused before it is
                // added under the same key. getAllPool, poolSize and getAllPoolProduct all skip
                // unused records.
                if (docIdlist.contains(icsContentDo.getDocId())) {
                    icsContentDo.setbUse(false);
                }
                super.addPool(icsContentDo.getDocId(), icsContentDo);
                docIdlist.add(icsContentDo.getDocId());
            }
            // stepIndex must equal the page length passed to getAll, or rows would be skipped or
            // read twice.
            icsMinIndex += stepIndex;
        }
    }

    /**
     * createPool
     */
    @Override
    protected void createPool(String key) {
        // Loads one row from the database by key. A null result, meaning the row is not found,
        // leaves the pool unchanged.
        IcsContentDo icsContentDo = IcsContentDaoHandler.getInstance().get(ICS_CONTENT_MAPPER, key);
        if (icsContentDo != null) {
            super.addPool(key, icsContentDo);
        }
    }

    /**
     * 添加到池中
     * @param icsContentDo Ics文件实体类
     */
    public void addPool(IcsContentDo icsContentDo) {
        // The pool key is always the record's own docId, so a later record with the same docId
        // goes under the same key.
        super.addPool(icsContentDo.getDocId(), icsContentDo);
    }

    /**
     * delPool
     */
    @Override
    public IcsContentDo delPool(String key) {
        return super.delPool(key);
    }

    /**
     * getAllPool
     */
    public List<IcsContentDo> getAllPool(String productName, String productVer) {
        // Works on a copied snapshot of the pool values. Unused records are always skipped. A null
        // or empty productName or productVer disables that filter. For example, ("A", "") returns
        // every used record of product A whatever its version, and (null, null) returns every used
        // record.
        List<IcsContentDo> pool = new ArrayList<>();
        List<IcsContentDo> icsContentDoList = new ArrayList<>(objectMap.values());
        for (IcsContentDo icsContentDo : icsContentDoList) {
            if (!icsContentDo.isbUse()) {
                continue;
            }
            if (productName != null && !"".equals(productName) && !productName.equals(icsContentDo.getProductName())) {
                continue;
            }
            if (productVer != null && !"".equals(productVer) && !productVer.equals(icsContentDo.getProductV())) {
                continue;
            }
            pool.add(icsContentDo);
        }

        return pool;
    }

    /**
     * poolSize
     */
    public int poolSize(String productName, String productVer) {
        // Applies exactly the same three filters as getAllPool but counts instead of collecting.
        // For the same arguments and unchanged pool, it equals the size of getAll's list.
        int time = 0;
        List<IcsContentDo> icsContentDoList = new ArrayList<>(objectMap.values());
        for (IcsContentDo icsContentDo : icsContentDoList) {
            if (!icsContentDo.isbUse()) {
                continue;
            }
            if (productName != null && !"".equals(productName) && !productName.equals(icsContentDo.getProductName())) {
                continue;
            }
            if (productVer != null && !"".equals(productVer) && !productVer.equals(icsContentDo.getProductV())) {
                continue;
            }
            time++;
        }
        return time;
    }

    /**
     * getAllPoolProduct
     */
    private void getAllPoolProduct(Map<String, Set<String>> map) {
        // Adds to the caller's map rather than replacing it: product name maps to an
        // insertion-ordered set of versions from used records. Entries already in the map are kept
        // and extended.
        List<IcsContentDo> icsContentDoList = new ArrayList<>(objectMap.values());
        for (IcsContentDo icsContentDo : icsContentDoList) {
            if (!icsContentDo.isbUse()) {
                continue;
            }
            Set<String> productVerSet = map.computeIfAbsent(icsContentDo.getProductName(), productVer ->
                new LinkedHashSet<>()
            );
            if (productVerSet != null) {
                productVerSet.add(icsContentDo.getProductV());
            }
        }
    }

    /**
     * createTb
     */
    @Override
    public void createTb() {
        IcsContentDaoHandler.getInstance().createTb(ICS_CONTENT_MAPPER);
    }

    /**
     * createOldTb
     */
    @Override
    public void createOldTb() {
        IcsContentDaoHandler.getInstance().createOldTb(ICS_CONTENT_MAPPER);
    }

    /**
     * createLastOldTb
     */
    @Override
    public void createLastOldTb() {
        IcsContentDaoHandler.getInstance().createLastOldTb(ICS_CONTENT_MAPPER);
    }

    /**
     * create
     */
    @Override
    public IcsContentDo create(File file) {
        // Only builds a record from the file. Neither the pool nor the database is changed.
        return IcsContentDaoHandler.getInstance().createIcsDo(file);
    }

    /**
     * add
     *
     * @param ics Ics文件实体类
     * @return boolean true-添加成功,false-添加失败
     */
    @Override
    public boolean add(IcsContentDo ics) {
        // The record enters the pool only after the database insert succeeds, so a failed insert
        // leaves the pool as it was.
        boolean bRet = IcsContentDaoHandler.getInstance().add(ICS_CONTENT_MAPPER, ics);
        if (bRet) {
            addPool(ics);
            return true;
        }
        return false;
    }

    /**
     * addBatch
     *
     * @param icsContentDos ics文件实体类
     * @return boolean true-添加成功,false-添加失败
     */
    @Override
    public boolean addBatch(List<IcsContentDo> icsContentDos) {
        // Batch inserts go to the database only and do not add the records to the pool.
        return IcsContentDaoHandler.getInstance().addBatch(ICS_CONTENT_MAPPER, icsContentDos);
    }

    /**
     * addOldBatch
     */
    @Override
    public boolean addOldBatch(List<IcsContentDo> icsContentDos) {
        return IcsContentDaoHandler.getInstance().addOldBatch(ICS_CONTENT_MAPPER, icsContentDos);
    }

    /**
     * addLastOldBatch
     */
    @Override
    public boolean addLastOldBatch(List<IcsContentDo> icsContentDos) {
        return IcsContentDaoHandler.getInstance().addLastOldBatch(ICS_CONTENT_MAPPER, icsContentDos);
    }

    /**
     * findIcs
     *
     * @param ics Ics实体类
     * @return boolean true-存在,false-不存在
     */
    @Override
    public boolean findIcs(IcsBaseDo ics) {
        // Checks the database, not the pool.
        return IcsContentDaoHandler.getInstance().findIcs(ICS_CONTENT_MAPPER, ics);
    }

    /**
     * del
     *
     * @param docId  Ics文件完整路径
     * @return boolean true-删除成功,false-删除失败
     */
    @Override
    public boolean del(String docId) {
        // An empty docId is logged and rejected before either the pool or the database is touched.
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is Empty.");
            return false;
        }
        // The pool entry is removed before the database delete. If the delete returns false, the
        // record is still gone from the pool.
        delPool(docId);
        return IcsContentDaoHandler.getInstance().del(ICS_CONTENT_MAPPER, docId);
    }

    /**
     * delAll
     *
     * @return boolean true-删除成功,false-删除失败
     */
    @Override
    public boolean delAll() {
        // Clears the database table only; pooled records remain.
        return IcsContentDaoHandler.getInstance().delAll(ICS_CONTENT_MAPPER);
    }

    /**
     * delOldAll
     *
     * @return boolean true-删除成功,false-删除失败
     */
    @Override
    public boolean delOldAll() {
        return IcsContentDaoHandler.getInstance().delOldAll(ICS_CONTENT_MAPPER);
    }

    /**
     * delLastOldAll
     *
     * @return boolean true-删除成功,false-删除失败
     */
    @Override
    public boolean delLastOldAll() {
        return IcsContentDaoHandler.getInstance().delLastOldAll(ICS_CONTENT_MAPPER);
    }

    /**
     * get
     *
     * @param docId Ics文件完整路径
     * @return IcsContentDo Ics文件实体类
     */
    @Override
    public IcsContentDo get(String docId) {
        // Reads the pool only, with no database lookup here.
        return getPool(docId);
    }


    /**
     * getByPath
     *
     * @param zipFilePath Ics文件路径
     * @return IcsContentDo Ics文件实体类
     */
    @Override
    public IcsContentDo getByPath(String zipFilePath) {
        if (StringUtils.isEmpty(zipFilePath)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "filePath is Empty.");
            return null;
        }
        return IcsContentDaoHandler.getInstance().getByPath(ICS_CONTENT_MAPPER, zipFilePath);
    }

    /**
     * getByProjectid
     *
     * @param projectid Ics项目名
     * @return List<IcsContentDo> Ics文件实体类list
     */
    @Override
    public List<IcsContentDo> getByProjectid(String projectid, String lang) {
        List<IcsContentDo> icsContentList = new ArrayList<>();
        // A null projectid or lang returns an empty mutable list. Otherwise the DAO result is
        // copied into a new list.
        if (projectid == null || lang == null) {
            return icsContentList;
        }

        icsContentList.addAll(IcsContentDaoHandler.getInstance().getByProjectId(ICS_CONTENT_MAPPER, projectid, lang));
        return icsContentList;
    }

    /**
     * getByProjectidAndVer
     *
     * @param projectid        Ics项目名
     * @param productversion Ics产品版本
     * @return List<IcsContentDo> Ics文件实体类list
     */
    @Override
    public List<IcsContentDo> getByProjectidAndVer(String projectid, String productversion, String lang) {
        // A null, empty or whitespace-only argument returns an immutable empty list.
        // getByProjectid, by contrast, only checks for null.
        if (StringUtils.isAnyBlank(projectid, productversion, lang)) {
            return Collections.emptyList();
        }

        return IcsContentDaoHandler.getInstance().getByProjectIdAndVer(ICS_CONTENT_MAPPER, projectid, productversion,
                lang);
    }

    /**
     * getAll
     *
     * @param productName 产品名
     * @param productVer 版本号
     * @return List<IcsContentDo> Ics文件实体类list
     */
    @Override
    public List<IcsContentDo> getAll(String productName, String productVer) {
        return getAllPool(productName, productVer);
    }

    /**
     * getOldAll
     *
     * @param start 起始下标
     * @param len   获取小于等于下标的个数
     * @return List<IcsContentDo> Ics文件实体类list
     */
    @Override
    public List<IcsContentDo> getOldAll(int start, int len) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAll, start: " + start + " len:" + len);
        // A negative start becomes 0. A length of zero or less, or above MAX_INDEX, becomes
        // MIN_INDEX. For example, len 150 gives 10, len 0 gives 10 and len 50 stays 50.
        int myStart = Math.max(start, 0);
        int myLen = len <= 0 ? MIN_INDEX : len;
        myLen = myLen > MAX_INDEX ? MIN_INDEX : myLen;
        return new ArrayList<>(getAllOldPool(myStart, myLen));
    }

    /**
     * icsSize
     *
     * @return int ics文件个数
     */
    @Override
    public int icsSize(String productName, String productVer) {
        return poolSize(productName, productVer);
    }

    /**
     * icsOldSize
     *
     * @return int originalTable中的ics文件个数
     */
    @Override
    public int icsOldSize() {
        return poolOldSize();
    }

    /**
     * getAllProduct
     *
     * @param map 产品名与版本号集合
     */
    @Override
    public void getAllProduct(Map<String, Set<String>> map) {
        getAllPoolProduct(map);
    }

    /**
     * getAllDocId
     *
     * @return Set<String> 所有docId的集合
     */
    @Override
    public Set<String> getAllDocId() {
        return IcsContentDaoHandler.getInstance().getAllDocId(ICS_CONTENT_MAPPER);
    }

    /**
     * checkAtr
     *
     * @param icsContentDo Ics实体类
     * @param fileName     临时文件名字
     * @return boolean true：未损坏；false:损坏
     */
    @Override
    public boolean checkAtr(IcsContentDo icsContentDo, String fileName) {
        return IcsContentDaoHandler.getInstance().checkAtr(icsContentDo, fileName);
    }

    /**
     * getList 获取内容列表
     *
     * @param icsContentQueryDto 查询条件
     * @return null
     */
    @Override
    public List<IcsContentDo> getList(IcsContentQueryDto icsContentQueryDto) {
        // Returns null for every query, so callers must handle null.
        return null;
    }

    /**
     * setUpdate
     *
     * @param docId   文件路径
     * @param bUpdate true 更新过，false 没有
     * @return true-更新成功,false-更新失败
     */
    @Override
    public boolean setUpdate(String docId, boolean bUpdate) {
        // Changes only the flag on the pooled object; nothing is written to the database. Returns
        // false for an empty docId or a docId not in the pool.
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is Empty");
            return false;
        }
        IcsContentDo icsContentDo = getPool(docId);
        if (icsContentDo == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsContentDo is null");
            return false;
        }
        icsContentDo.setbUpdate(bUpdate);
        return true;
    }


    /**
     * 数据迁移方法
     */
    @Override
    public void updateIcsLibData() {
        // Both counts are read before any row is moved. The original table is migrated before the
        // last table, and a count of zero or less skips that table.
        int icsSize = IcsContentDaoHandler.getInstance().icsOldDataSize(ICS_CONTENT_MAPPER);
        int icsLastSize = IcsContentDaoHandler.getInstance().icsLastDataSize(ICS_CONTENT_MAPPER);

        if (icsSize > 0) {
            dealOldData(icsSize);
        }

        if (icsLastSize > 0) {
            dealLastData(icsLastSize);
        }
    }

    /**
     * 处理数据
     * @param icsSize icsSize
     */
    private void dealOldData(int icsSize) {
        // Migration reads pages of MAX_INDEX (100) rows, advancing while the offset is below
        // icsSize. For example, icsSize 250 gives offsets 0, 100 and 200. All pages are read before
        // syncIcs deletes migrated rows, so no page shifts under the offsets.
        int stepIndex = MAX_INDEX;
        int icsMaxIndex = MAX_INDEX;
        int icsMinIndex = 0;
        List<IcsContentDo> icsOldDoList = new ArrayList<>();
        while (icsSize - icsMinIndex > 0) {
            icsOldDoList.addAll(IcsContentDaoHandler.getInstance().
                getOldData(ICS_CONTENT_MAPPER, icsMinIndex, icsMaxIndex));
            icsMinIndex += stepIndex;
        }
        // The tag makes syncIcs delete migrated rows from the original table.
        syncIcs(icsOldDoList, "ORIGINALTABLE");
    }

    /**
     * 处理数据
     * @param icsLastSize icsLastSize
     */
    private void dealLastData(int icsLastSize) {
        // Follows the same paging as dealOldData but reads the last table. For example,
        // icsLastSize 100 gives one read at offset 0.
        int stepIndex = MAX_INDEX;
        int icsMaxIndex = 100;
        int icsMinIndex = 0;
        List<IcsContentDo> icsOldDoList = new ArrayList<>();
        while (icsLastSize - icsMinIndex > 0) {
            icsOldDoList.addAll(IcsContentDaoHandler.getInstance().
                getLastData(ICS_CONTENT_MAPPER, icsMinIndex, icsMaxIndex));
            icsMinIndex += stepIndex;
        }
        // The tag makes syncIcs delete migrated rows from the last table.
        syncIcs(icsOldDoList, "LASTTABLE");
    }

    /**
     * original表 和 last表 数据同步迁移到 新表
     *
     * @param icsOldDoList icsOldDoList
     */
    private void syncIcs(List<IcsContentDo> icsOldDoList, String dataType) {
        // 空判断
        if (CollectionUtils.isEmpty(icsOldDoList)) {
            // Nothing was read, so there is nothing to move.
            CodeCCUtils.INSTANCE.debugLog(LOG, "icsOldDoList is null");
            return;
        }
        for (IcsContentDo icsOldDo : icsOldDoList) {
            // 先从新库查找
            boolean checkData = checkNewData(icsOldDo.getDocId());
            // The check uses the database, not the pool. A docId already in the new table only has
            // its old row deleted, and its file is not parsed again.
            if (checkData) {
                // 新库已存在,删除老数据
                delOldLibData(icsOldDo.getDocId(), dataType);
                continue;
            }
            // The old row's path is re-parsed through the DAO handler's create. The old row's
            // stored content is not copied.
            File file = FileUtils.getFile(icsOldDo.getPath());
            // 库中不存在,重新创建ics文件
            IcsContentDo icsNewDo = IcsContentDaoHandler.getInstance().create(file);

            // 验证是否有效(解析Ics文件异常的过滤掉)
            if (!icsNewDo.isFlag()) {
                // The old row is left in place when its file cannot be parsed.
                CodeCCUtils.INSTANCE.errorLog(LOG, "Failed to parse the file: " + file.getName());
                continue;
            }

            // 验证文件是否合法,文件名字段与内部参数不一致也算是文件损坏
            if (!checkAtr(icsNewDo, file.getName())) {
                // The record is dropped and the old row stays in place.
                icsNewDo.setFlag(false);
                continue;
            }

            // 插入新数据库
            icsNewDo.setDocId(icsOldDo.getDocId());
            // Keeping the old docId carries the record's identity into the new table. add also
            // puts it in the pool.
            boolean result = add(icsNewDo);

            // 是否删除老数据
            if (result && StringUtils.equals("ORIGINALTABLE", dataType)) {
                delOldLibData(icsOldDo.getDocId(), dataType);
            }
            if (result && StringUtils.equals("LASTTABLE", dataType)) {
                delOldLibData(icsOldDo.getDocId(), dataType);
            }
        }
    }

    /**
     * updateVerify
     * @param docId Ics文件完整路径
     * @param verify Ics标识
     */
    @Override
    public void updateVerify(String docId, String verify) {
        // The pooled object is updated first, then the database. A docId missing from the pool
        // updates neither and is only logged.
        IcsContentDo icsContentDo = getPool(docId);
        if (icsContentDo == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsContentDo is null");
            return;
        }
        icsContentDo.setVerify(verify);
        IcsContentDaoHandler.getInstance().updateVerify(ICS_CONTENT_MAPPER, docId, verify);
    }

    /**
     * getByVerify
     *
     * @param verify Verify
     * @return IcsContentDo Ics文件实体类
     */
    @Override
    public IcsContentDo getByVerify(String verify) {
        // Looks up the database, not the pool.
        if (StringUtils.isEmpty(verify)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "verify isEmpty.");
            return null;
        }
        return IcsContentDaoHandler.getInstance().getByVerify(ICS_CONTENT_MAPPER, verify);
    }

    /**
     * updateAllVerify
     *
     * @param oldVerify oldVerify
     * @param newVerify newVerify
     */
    @Override
    public void updateAllVerify(String oldVerify, String newVerify) {
        // Only the database rows change; pooled records keep their current verify values.
        if (StringUtils.isEmpty(oldVerify) || StringUtils.isEmpty(newVerify)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "oldVerify or newVerify isEmpty.");
            return;
        }
        IcsContentDaoHandler.getInstance().updateAllVerify(ICS_CONTENT_MAPPER, oldVerify, newVerify);
    }

    /**
     * getIcsList 获取标识不为空的列表
     *
     * @param icsContentDoList Ics文件实体类list
     * @return List<IcsContentDo> Ics文件实体类list
     */
    @Override
    public List<IcsContentDo> getIcsList(List<IcsContentDo> icsContentDoList) {
        // An empty or null input is logged and answered with a new empty list, without a database
        // call.
        if (CollectionUtils.isEmpty(icsContentDoList)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsContentDoList isEmpty.");
            return new ArrayList<>();
        }
        return IcsContentDaoHandler.getInstance().getIcsList(ICS_CONTENT_MAPPER, icsContentDoList);
    }

    @Override
    public boolean setProfileHdxProp(String docId, String hdx) {
        // Like setUpdate, this changes only the pooled object, with no database write. It returns
        // false for an empty docId or a docId not in the pool.
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "setHdx docId is Empty");
            return false;
        }

        IcsContentDo icsContentDo = getPool(docId);
        if (icsContentDo == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "setHdx icsContentDo is null");
            return false;
        }
        icsContentDo.setHdx(hdx);
        return true;
    }

    /**
     * 校验 新库数据是否存在
     * @param docId docId
     * @return boolean
     */
    private boolean checkNewData(String docId) {
        // Any non-null row counts as present in the new table.
        IcsContentDo icsContentDo = IcsContentDaoHandler.getInstance().get(ICS_CONTENT_MAPPER, docId);
        // 内容不为空
        return icsContentDo != null;
    }

    /**
     * 删除老数据
     *
     * @param docId ics文档id
     */
    private void delOldLibData(String docId, String dataType) {
        // The two checks select the table. Any other dataType deletes nothing.
        if (StringUtils.equals("ORIGINALTABLE", dataType)) {
            IcsContentDaoHandler.getInstance().delOldData(ICS_CONTENT_MAPPER, docId);
        }
        if (StringUtils.equals("LASTTABLE", dataType)) {
            IcsContentDaoHandler.getInstance().delLastData(ICS_CONTENT_MAPPER, docId);
        }
    }
}
