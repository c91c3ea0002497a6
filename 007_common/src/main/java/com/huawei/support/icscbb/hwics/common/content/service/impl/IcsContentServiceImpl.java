/*
 * A Spring service that implements the content-service interface by calling an injected
 * IcsContentDao directly, with no in-memory pool. Each method checks its arguments and returns
 * false, null or an empty list on bad input, logging as it does so, then delegates. Several
 * methods return a fixed false or null or have empty bodies: the old-table creation, batch and
 * bulk-delete methods, getAllProduct, updateIcsLibData, getIcsList and setProfileHdxProp. Callers
 * therefore see those operations report failure or do nothing.
 */
package com.huawei.support.icscbb.hwics.common.content.service.impl;

import com.huawei.support.icscbb.hwics.common.content.dao.IcsContentDao;
import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.hwics.common.content.service.IcsContentService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsContentQueryDto;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Service;

/**
 * 描述：Ics文件内容处理类的实现
 */
@Service("icsContentServiceImpl")
@ComponentScan("com.huawei.support.hwics")
public class IcsContentServiceImpl implements IcsContentService {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsContentServiceImpl.class);

    // 获取一页最少的数据
    private static final int MIN_INDEX = 10;

    // 获取一页最多的数据
    private static final int MAX_INDEX = 100;

    @Resource
    private IcsContentDao icsContentDao;

    /**
     * createTb
     */
    @Override
    public void createTb() {
        // Only this table-creation method reaches the DAO; the two old-table variants below have
        // no effect.
        icsContentDao.createTb();
    }

    /**
     * createOldTb
     */
    @Override
    public void createOldTb() {

    }

    /**
     * createLastOldTb
     */
    @Override
    public void createLastOldTb() {

    }

    /**
     * create
     *
     * @param file ics文件
     * @return IcsContentDo
     */
    @Override
    public IcsContentDo create(File file) {
        // file.getName() is called before delegating, so a null file throws here.
        CodeCCUtils.INSTANCE.debugLog(LOG, "create: " + file.getName());
        return icsContentDao.create(file);
    }

    /**
     * add
     *
     * @param ics Ics文件实体类
     * @return boolean true-添加成功,false-添加失败
     */
    @Override
    public boolean add(IcsContentDo ics) {
        return icsContentDao.add(ics);
    }

    /**
     * addBatch
     *
     * @param icsContentDos ics文件实体类
     * @return boolean true-添加成功,false-添加失败
     */
    @Override
    public boolean addBatch(List<IcsContentDo> icsContentDos) {
        // The batch insert methods always report failure and insert nothing.
        return false;
    }

    /**
     * addOldBatch
     */
    @Override
    public boolean addOldBatch(List<IcsContentDo> icsContentDos) {
        return false;
    }

    /**
     * addLastOldBatch
     */
    @Override
    public boolean addLastOldBatch(List<IcsContentDo> icsContentDos) {
        return false;
    }

    /**
     * findIcs
     *
     * @param ics Ics实体类
     * @return boolean true-存在,false-不存在
     */
    @Override
    public boolean findIcs(IcsBaseDo ics) {
        return icsContentDao.findIcs(ics);
    }

    /**
     * del
     *
     * @param docId docId
     * @return boolean true-删除成功,false-删除失败
     */
    @Override
    public boolean del(String docId) {
        // An empty docId is logged and rejected before the DAO is called.
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is Empty.");
            return false;
        }
        return icsContentDao.del(docId);
    }

    /**
     * delAll
     *
     * @return boolean true-删除成功,false-删除失败
     */
    @Override
    public boolean delAll() {
        // The bulk-delete methods always return false and delete nothing.
        return false;
    }

    /**
     * delOldAll
     *
     * @return boolean true-删除成功,false-删除失败
     */
    @Override
    public boolean delOldAll() {
        return false;
    }

    /**
     * delLastOldAll
     *
     * @return boolean true-删除成功,false-删除失败
     */
    @Override
    public boolean delLastOldAll() {
        return false;
    }

    /**
     * get
     *
     * @param docId docId
     * @return IcsContentDo Ics文件实体类
     */
    @Override
    public IcsContentDo get(String docId) {
        // Only null short-circuits here; an empty docId is still passed to the DAO.
        if (docId == null) {
            return null;
        }
        return icsContentDao.get(docId);
    }

    /**
     * getByPath
     *
     * @param filePath Ics文件路径
     * @return IcsContentDo Ics文件实体类
     */
    @Override
    public IcsContentDo getByPath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "filePath is Empty.");
            return null;
        }
        return icsContentDao.getByPath(filePath);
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
        // A null projectid or lang returns an empty list. Otherwise the DAO result is copied into
        // a new list.
        if (projectid == null || lang == null) {
            return icsContentList;
        }

        icsContentList.addAll(icsContentDao.getByProjectId(projectid, lang));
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
        List<IcsContentDo> icsContentList = new ArrayList<>();
        // These are null checks only, unlike the pool handler's blank check. The result is always
        // a new mutable list.
        if (projectid == null || productversion == null || lang == null) {
            return icsContentList;
        }

        icsContentList.addAll(icsContentDao.getByProjectIdAndVer(projectid, productversion, lang));
        return icsContentList;
    }

    /**
     * getAll
     *
     * @return List<IcsContentDo> Ics文件实体类list
     */
    @Override
    public List<IcsContentDo> getAll(String productName, String productVer) {
        CodeCCUtils.INSTANCE.debugLog(LOG, String.format(Locale.ENGLISH,
            "getAll, productName:%s ,productVer:%s", productName, productVer));
        // Null or empty product filters are passed to the DAO unchanged. The result is copied into
        // a new list.
        return new ArrayList<>(icsContentDao.getAllFromProduct(productName, productVer));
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
        // The clamping matches the pool handler. For example, start -5 with len 200 becomes start
        // 0 with len 10.
        int myStart = Math.max(start, 0);
        int myLen = len <= 0 ? MIN_INDEX : len;
        myLen = myLen > MAX_INDEX ? MIN_INDEX : myLen;
        return new ArrayList<>(icsContentDao.getAll(myStart, myLen));
    }

    /**
     * icsSize
     *
     * @return int ics文件个数
     */
    @Override
    public int icsSize(String productName, String productVer) {
        return icsContentDao.icsSize(productName, productVer);
    }

    /**
     * icsOldSize
     *
     * @return int originalTable中的ics文件个数
     */
    @Override
    public int icsOldSize() {
        // Delegates to the DAO's no-argument icsSize, not the filtered overload used above.
        return icsContentDao.icsSize();
    }

    /**
     * getAllProduct
     *
     * @param map 产品名与版本号集合
     */
    @Override
    public void getAllProduct(Map<String, Set<String>> map) {
    }

    /**
     * getAllDocId
     *
     * @return Set<String> 所有docId的集合
     */
    @Override
    public Set<String> getAllDocId() {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAllDocId");
        // The DAO result is copied into a new HashSet.
        return new HashSet<>(icsContentDao.getAllDocId());
    }

    /**
     * checkAtr
     *
     * @param ics      Ics实体类
     * @param fileName 临时文件名字
     * @return boolean true：未损坏；false:损坏
     */
    @Override
    public boolean checkAtr(IcsContentDo ics, String fileName) {
        return icsContentDao.checkAtr(ics, fileName);
    }

    /**
     * 获取Ics内容列表
     *
     * @param icsContentFrom 查询条件
     * @return List<IcsContentDo> Ics文件实体类list
     */
    @Override
    public List<IcsContentDo> getList(IcsContentQueryDto icsContentFrom) {

        List<IcsContentDo> icsContentDoList = new ArrayList<>();
        // A null query is logged and answered with an empty list.
        if (icsContentFrom == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get getList failed, icsContentQueryDto is null");
            return icsContentDoList;
        }
        return icsContentDao.getList(icsContentFrom);
    }

    /**
     * setUpdate
     *
     * @param docId   docId
     * @param bUpdate 更新状态
     * @return boolean  true-更新成功,false-更新失败
     */
    @Override
    public boolean setUpdate(String docId, boolean bUpdate) {
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null");
            return false;
        }
        // The flag is set on the object the DAO returns. No save call follows here.
        IcsContentDo icsContentDo = icsContentDao.get(docId);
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

    }

    /**
     * updateVerify
     *
     * @param docId  docId
     * @param verify Ics标识
     */
    @Override
    public void updateVerify(String docId, String verify) {
        // Both docId and verify must be non-empty, unlike the pool handler, which checks only that
        // the docId is in the pool.
        if (StringUtils.isEmpty(docId) || StringUtils.isEmpty(verify)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or verify isEmpty.");
            return;
        }
        icsContentDao.updateVerify(docId, verify);
    }

    /**
     * getByVerify
     *
     * @param verify Verify
     * @return IcsContentDo Ics文件实体类
     */
    @Override
    public IcsContentDo getByVerify(String verify) {
        if (StringUtils.isEmpty(verify)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "verify isEmpty.");
            return null;
        }
        return icsContentDao.getByVerify(verify);
    }

    /**
     * updateAllVerify
     *
     * @param oldVerify oldVerify
     * @param newVerify newVerify
     */
    @Override
    public void updateAllVerify(String oldVerify, String newVerify) {
        if (StringUtils.isEmpty(oldVerify) || StringUtils.isEmpty(newVerify)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "oldVerify or newVerify isEmpty.");
            return;
        }
        icsContentDao.updateAllVerify(oldVerify, newVerify);
    }

    /**
     * getIcsList
     *
     * @return null
     */
    @Override
    public List<IcsContentDo> getIcsList(List<IcsContentDo> icsContentDoList) {
        // Returns null for any input, so callers must handle null.
        return null;
    }

    @Override
    public boolean setProfileHdxProp(String docId, String hdx) {
        // Always returns false and sets nothing.
        return false;
    }
}
