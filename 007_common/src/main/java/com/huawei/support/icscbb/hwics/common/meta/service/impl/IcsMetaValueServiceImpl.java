/*
 * Spring service that stores and reads metadata-value records through the injected
 * IcsMetaValueDao, with no in-memory pool. add builds rows from an incoming object and inserts
 * them, and del removes a document's rows. The read methods ask the DAO for one row by document
 * and value id, for the rows of one metadata name, or for a document's whole list. Bad arguments
 * are logged and answered with false, null or an empty list.
 */
package com.huawei.support.icscbb.hwics.common.meta.service.impl;

import com.huawei.support.icscbb.hwics.common.meta.constant.IcsMetaConstants;
import com.huawei.support.icscbb.hwics.common.meta.dao.IcsMetaValueDao;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueDo;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaValueService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Service;

/**
 * @desc 元数据值的服务类
 */
@Service
@ComponentScan(basePackages = "com.huawei.support.hwics")
public class IcsMetaValueServiceImpl implements IcsMetaValueService, IcsMetaConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsMetaValueServiceImpl.class);

    @Autowired
    private IcsMetaValueDao icsMetaValueDao;

    @Override
    public void createTb() {
        icsMetaValueDao.createTb();
    }

    @Override
    public boolean add(IcsBaseDo icsBaseDo) {
        // The rows from create are inserted only when there is at least one; otherwise the method
        // returns false.
        List<IcsMetaValueDo> icsMetaValueList = icsMetaValueDao.create(icsBaseDo);
        if (CollectionUtils.isEmpty(icsMetaValueList)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsMetaValueList is Empty.");
            return false;
        }
        return icsMetaValueDao.add(icsMetaValueList);
    }

    @Override
    public boolean del(String docId) {
        // Null is the only rejected id; empty strings go on to the DAO.
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return false;
        }

        return icsMetaValueDao.del(docId);
    }

    @Override
    public boolean delAll() {
        return false;
    }

    @Override
    public IcsMetaValueDo get(String docId, String metaValueId) {
        if (docId == null || metaValueId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or metaValueId is null.");
            return null;
        }

        // The DAO looks up the single row by both ids, so no list is scanned here, unlike get in
        // the name service.
        return icsMetaValueDao.getByDocIdAndMetaValueId(docId, metaValueId);
    }

    @Override
    public List<IcsMetaValueDo> getByMetaNameId(String docId, String metaNameId) {
        List<IcsMetaValueDo> list = new ArrayList<>();
        // These are null checks only, so empty or blank ids reach the query; if either id is null,
        // the result is an empty list.
        if (docId == null || metaNameId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or metaNameId is null.");
            return list;
        }

        // The DAO's rows are copied into this new list, which is what the caller receives.
        list.addAll(icsMetaValueDao.getByMetaNameId(docId, metaNameId));
        return list;
    }

    @Override
    public Set<String> getAllDocId() {
        // The HashSet removes duplicate document ids from the DAO's result.
        Set<String> docidSet = new HashSet<>();;
        docidSet.addAll(icsMetaValueDao.getAllDocId());
        return docidSet;
    }

    @Override
    public List<IcsMetaValueDo> getMetaValueListByDocId(String docId) {
        List<IcsMetaValueDo> icsMetaNameDoList = new ArrayList<>();
        // A blank id, null included, returns the new empty list without calling the DAO.
        if (StringUtils.isBlank(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get MetaValue list failed, docId is null");
            return icsMetaNameDoList;
        }

        icsMetaNameDoList.addAll(icsMetaValueDao.get(docId));
        // An empty result is only logged; the caller gets the same empty list either way.
        if (CollectionUtils.isEmpty(icsMetaNameDoList)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get MetaValue list failed, docId{0}", docId);
            return icsMetaNameDoList;
        }

        return icsMetaNameDoList;
    }
}
