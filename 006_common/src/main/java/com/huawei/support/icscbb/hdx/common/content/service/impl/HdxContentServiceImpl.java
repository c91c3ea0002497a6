/*
 * Spring service over the HDX content DAO, which holds all the data; the service itself keeps only
 * a logger and the injected DAO. Most methods pass straight through to hdxContentDao, some after
 * rejecting a null or empty argument by logging an error and returning false or null without
 * calling the DAO. create builds a record from a file and then makes a second DAO call to obtain
 * its document id. Lookups by id, path or product, counts and the doc-id set are all read back
 * through the same DAO.
 */
package com.huawei.support.icscbb.hdx.common.content.service.impl;

import com.huawei.support.icscbb.hdx.common.content.constant.HdxLibraryConstants;
import com.huawei.support.icscbb.hdx.common.content.dao.HdxContentDao;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxOldContentDo;
import com.huawei.support.icscbb.hdx.common.content.service.HdxContentService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * HDX 内容服务的实现
 * @see HdxLibraryConstants
 */
@Service("hdxContentServiceImpl")
public class HdxContentServiceImpl implements HdxContentService, HdxLibraryConstants {
    /**
     * Every log call goes through CodeCCUtils.INSTANCE, with debug for tracing and error for
     * rejected arguments.
     */
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(HdxContentServiceImpl.class);

    @Resource
    private HdxContentDao hdxContentDao;

    @Override
    public void createTb() {
        hdxContentDao.createTb();
    }

    @Override
    public void createOldTb() {

    }

    @Override
    public HdxContentDo create(File file) {
        // file.getName() runs before the DAO call, so a null file throws NullPointerException here
        // rather than reaching the DAO.
        CodeCCUtils.INSTANCE.debugLog(LOG, "create: " + file.getName());
        HdxContentDo hdx = hdxContentDao.create(file);
        // A null from the DAO is passed back unchanged; only a non-null record is handed to
        // createId, and the id it returns is stored on that record.
        if (hdx != null) {
            hdx.setDocId(hdxContentDao.createId(hdx));
        }
        return hdx;
    }

    @Override
    public boolean findHdx(HdxContentDo hdx) {
        return hdxContentDao.findHdx(hdx);
    }

    @Override
    public boolean check(HdxContentDo hdx, String fileName) {
        return hdxContentDao.check(hdx, fileName);
    }

    @Override
    public boolean checkAtr(HdxContentDo hdx, String fileName) {
        return hdxContentDao.checkAtr(hdx, fileName);
    }

    @Override
    public boolean add(HdxContentDo hdx) {
        // A null record is refused here, so the DAO's add always receives a non-null record.
        if (hdx == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "add hdx is null.");
            return false;
        }
        return hdxContentDao.add(hdx);
    }

    @Override
    public boolean addBatch(List<HdxContentDo> hdxContentDos) {
        return false;
    }

    @Override
    public boolean addOldBatch(List<HdxOldContentDo> hdxContentDos) {
        return false;
    }

    @Override
    public void update(HdxContentDo hdx) {
        // Null is ignored without any log entry, unlike add, which logs an error.
        if (hdx == null) {
            return;
        }
        CodeCCUtils.INSTANCE.debugLog(LOG, "add: "+hdx.getDocId());
        hdxContentDao.updateState(hdx);
    }

    @Override
    public HdxContentDo del(String docId) {
        // The trace is written before the null check, so a null id is first logged as "docId:null"
        // and then reported as an error.
        CodeCCUtils.INSTANCE.debugLog(LOG, "delObject, docId:" + docId);
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return null;
        }
        return hdxContentDao.del(docId);
    }

    @Override
    public boolean delAll() {
        return false;
    }

    @Override
    public boolean delOldAll() {
        return false;
    }

    @Override
    public HdxContentDo get(String docId) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "get, docId:" + docId);
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return null;
        }
        return hdxContentDao.get(docId);
    }

    @Override
    public HdxContentDo getByPath(String filePath) {
        // StringUtils.isEmpty rejects both null and "", whereas get and del reject only null and
        // let "" through to the DAO.
        if (StringUtils.isEmpty(filePath)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "zipFilePath is Empty.");
            return null;
        }
        return hdxContentDao.getByPath(filePath);
    }

    @Override
    public List<HdxContentDo> getAllOld(int start, int len) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getOldAll, start: " + start + " len:" + len);
        return hdxContentDao.getAll(start, len);
    }

    @Override
    public int size() {
        return hdxContentDao.hdxSize();
    }

    @Override
    public int oldSize() {
        return hdxContentDao.hdxSize();
    }

    @Override
    public Set<String> getAllDocId() {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAllDocId");
        // Copying the DAO's list into a HashSet drops duplicate ids; the HashSet constructor
        // throws NullPointerException if the DAO returns null.
        return new HashSet<>(hdxContentDao.getAllDocId());
    }

    @Override
    public List<HdxContentDo> getAll(String productType, String productV) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAll, productType: " + productType + " len:" + productV);
        return hdxContentDao.getByProduct(productType, productV);
    }

    @Override
    public boolean setUpdate(String docId, boolean bUpdate) {
        // Rejects a null or empty id; a non-empty id with no matching record is rejected at the
        // next check instead.
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is Empty");
            return false;
        }
        HdxContentDo hdxContentDo = hdxContentDao.get(docId);
        if (hdxContentDo == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "hdxContentDo is empty");
            return false;
        }
        // The flag is set on the object returned by hdxContentDao.get, and true means only that a
        // record was found and changed.
        hdxContentDo.setbUpdate(bUpdate);
        return true;
    }

}
