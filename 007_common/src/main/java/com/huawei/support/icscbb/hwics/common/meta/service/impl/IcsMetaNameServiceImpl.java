/*
 * Spring service that stores and reads metadata-name records directly through the injected
 * IcsMetaNameDao, with no in-memory pool. add builds rows from an incoming object and inserts
 * them, del removes a document's rows, and the read methods fetch a document's list from the DAO
 * and then search it or copy it. Invalid arguments are logged and answered with false, null or an
 * empty list instead of an exception.
 */
package com.huawei.support.icscbb.hwics.common.meta.service.impl;

import com.huawei.support.icscbb.hwics.common.meta.constant.IcsMetaConstants;
import com.huawei.support.icscbb.hwics.common.meta.dao.IcsMetaNameDao;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaNameDo;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaNameService;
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
 * @desc 元数据名称的实现类
 */
@Service
@ComponentScan(basePackages = "com.huawei.support.hwics")
public class IcsMetaNameServiceImpl implements IcsMetaNameService, IcsMetaConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsMetaNameServiceImpl.class);

    @Autowired
    private IcsMetaNameDao icsMetaNameDao;

    @Override
    public void createTb() {
        icsMetaNameDao.createTb();
    }

    @Override
    public boolean add(IcsBaseDo icsBaseDo) {
        // Rows come from the DAO's create; a null or empty list returns false without touching the
        // table.
        List<IcsMetaNameDo> icsMetaNameDoList = icsMetaNameDao.create(icsBaseDo);
        if (CollectionUtils.isEmpty(icsMetaNameDoList)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsMetaNameDoList is Empty.");
            return false;
        }
        return icsMetaNameDao.add(icsMetaNameDoList);
    }

    @Override
    public boolean del(String docId) {
        // Only null is rejected here; an empty or blank id goes on to the DAO.
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return false;
        }
        return icsMetaNameDao.del(docId);
    }

    @Override
    public boolean delAll() {
        return false;
    }

    @Override
    public IcsMetaNameDo get(String docId, String metaNameId) {
        // These are null checks only, so empty strings still reach the DAO, unlike the isAnyBlank
        // check in the pool handler.
        if (docId == null || metaNameId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or metaNameId is null.");
            return null;
        }

        IcsMetaNameDo metaNameDo = null;
        List<IcsMetaNameDo> metaNameList = icsMetaNameDao.get(docId);
        if (metaNameList == null) {
            return null;
        }

        // Linear search of the document's rows: the first row with a matching metaNameId wins, and
        // null is returned when none match.
        for (IcsMetaNameDo icsMetaNameDo : metaNameList) {
            if (metaNameId.equals(icsMetaNameDo.getMetaNameId())) {
                metaNameDo = icsMetaNameDo;
                break;
            }
        }

        return metaNameDo;
    }

    @Override
    public Set<String> getAllDocId() {
        // Copying into a HashSet collapses any duplicate ids the DAO returns.
        Set<String> docidSet = new HashSet<>();;
        docidSet.addAll(icsMetaNameDao.getAllDocId());
        return docidSet;
    }

    @Override
    public List<IcsMetaNameDo> getMetaNameListByDocId(String docId){
        // Each return hands back this newly created list, so the caller gets a list it can modify
        // even on a blank id.
        List<IcsMetaNameDo> icsMetaNameDoList = new ArrayList<>();
        if (StringUtils.isBlank(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get MetaName list failed, docId is null");
            return icsMetaNameDoList;
        }

        icsMetaNameDoList.addAll(icsMetaNameDao.get(docId));
        // An empty result is only logged; the same empty list is returned as on success.
        if (CollectionUtils.isEmpty(icsMetaNameDoList)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get MetaName list failed, docId{0}", docId);
            return icsMetaNameDoList;
        }

        return icsMetaNameDoList;
    }
}
