/*
 * Spring service for topic relation records that passes each call to the injected
 * IcsNaviTopicRelationDao. Writes are guarded with the same status codes as the metadata services.
 */
package com.huawei.support.icscbb.hwics.common.navi.service.impl;

import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicRelationDao;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicRelationDo;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviTopicRelationService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 目录主题关系服务层实现
 *
 */
@Service
public class IcsNaviTopicRelationServiceImpl implements IcsNaviTopicRelationService {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsNaviTopicRelationServiceImpl.class);
    @Autowired
    private IcsNaviTopicRelationDao naviTopicRelationDao;

    /**
     * {@inheritDoc}
     */
    @Override
    public int init(List<IcsTopicRelationDo> topicRelationDtos) {
        int res;
        // Null or empty input returns 30100011 and skips the insert. A non-empty list is added and
        // 30100010 is returned.
        if (CollectionUtils.isEmpty(topicRelationDtos)) {
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "RelationList is null when init naviTopicRelation.");
            res = 30100011;
            return res;
        }
        naviTopicRelationDao.addNaviTopicRelations(topicRelationDtos);
        res = 30100010;
        return res;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int deleteByDocId(String docId) {
        int res;
        // A blank docId returns 30100021 before any delete. Otherwise one delete call is made,
        // with no counting or batching, and 30100020 is returned.
        if (StringUtils.isBlank(docId)) {
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "docId is null when delete naviTopicRelation.");
            res = 30100021;
            return res;
        }
        naviTopicRelationDao.deleteNaviTopicRelations(docId);
        res = 30100020;
        return res;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteAll() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IcsTopicRelationDo> getRelationsByTopicId(String docId, String topicId) {
        // There is no blank check here: both ids go straight to the DAO, so null or blank handling
        // is left to it.
        return naviTopicRelationDao.getRelationsByTopicId(docId, topicId);
    }
}
