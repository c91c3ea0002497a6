/*
 * Spring service that passes metadata-value relation records to the injected
 * IcsMetaValueRelationDao. add builds rows from an incoming object and inserts them, del removes a
 * document's rows, and one query returns the relations for a document and a start value id. Bad
 * input is logged and answered with false or an empty list.
 */
package com.huawei.support.icscbb.hwics.common.meta.service.impl;

import com.huawei.support.icscbb.hwics.common.meta.dao.IcsMetaValueRelationDao;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueRelationDo;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaValueRelationService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Service;

/**
 * @desc 元数据关联关系服务类
 */
@Service
@ComponentScan(basePackages = "com.huawei.support.hwics")
public class IcsMetaValueRelationServiceImpl implements IcsMetaValueRelationService {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsMetaValueRelationServiceImpl.class);

    @Autowired
    private IcsMetaValueRelationDao icsMetaValueRelationDao;


    @Override
    public void createTb() {
        icsMetaValueRelationDao.createTb();
    }

    @Override
    public boolean add(IcsBaseDo icsBaseDo) {
        // A null or empty list from create returns false and nothing is inserted.
        List<IcsMetaValueRelationDo> icsMetaValueRelationDoList = icsMetaValueRelationDao.create(icsBaseDo);
        if (CollectionUtils.isEmpty(icsMetaValueRelationDoList)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsMetaValueRelationDoList is Empty.");
            return false;
        }
        return icsMetaValueRelationDao.add(icsMetaValueRelationDoList);
    }

    @Override
    public boolean del(String docId) {
        // isBlank rejects null, empty and whitespace-only ids before the DAO is called.
        if (StringUtils.isBlank(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is blank.");
            return false;
        }

        return icsMetaValueRelationDao.del(docId);
    }

    @Override
    public List<IcsMetaValueRelationDo> getByDocIdAndStartMetaValueId(String docId, String startMetaValueId){
        List<IcsMetaValueRelationDo> list = new ArrayList<>();
        // Only docId is checked; startMetaValueId is passed to the DAO as given, null included.
        // Results are copied into a new list, and a blank docId gives an empty list rather than
        // null.
        if (StringUtils.isBlank(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is blank.");
            return list;
        }

        list.addAll(icsMetaValueRelationDao.getByDocIdAndStartMetaValueId(docId, startMetaValueId));
        return list;
    }
}
