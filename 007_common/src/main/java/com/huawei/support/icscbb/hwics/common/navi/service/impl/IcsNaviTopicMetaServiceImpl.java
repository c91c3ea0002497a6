/*
 * Spring-managed variant of the topic metadata service, with the same checks and status codes as
 * the handler. Every database call goes through the injected IcsNaviTopicMetaDao. Deletion by
 * document first counts the document's topics to decide how many delete calls to make, and paging
 * likewise counts before fetching.
 */
package com.huawei.support.icscbb.hwics.common.navi.service.impl;

import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicMetaDao;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicMetaDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicPageDto;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviTopicMetaService;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 目录元数据服务层实现
 *
 */
@Service
public class IcsNaviTopicMetaServiceImpl implements IcsNaviTopicMetaService {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsNaviTopicMetaServiceImpl.class);
    @Autowired
    private IcsNaviTopicMetaDao naviTopicMetaDao;

    /**
     * {@inheritDoc}
     */
    @Override
    public int init(List<IcsTopicMetaDo> topicMetaDtos) {
        int res;
        // An empty or null list returns 30100011 without touching the DAO. Otherwise the metadata
        // is added and 30100010 is returned.
        if (CollectionUtils.isEmpty(topicMetaDtos)) {
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "topiMetaList is null when init naviTopicMeta.");
            res = 30100011;
            return res;
        }
        naviTopicMetaDao.addNaviTopicMetas(topicMetaDtos);
        res = 30100010;
        return res;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int deleteByDocId(String docId) {
        int res;
        if (StringUtils.isBlank(docId)) {
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "docId is null when delete naviTopicMeta.");
            res = 30100021;
            return res;
        }
        // The loop runs topicsCount / 1000 + 1 times with the same docId. For example, 2500 topics
        // give three calls, while 999 or zero give one, so a document with no rows still gets a
        // single delete call.
        int topicsCount = naviTopicMetaDao.getTopicsCount(docId);
        // 按每批1000条分次删除
        int times = topicsCount / 1000;
        for (int i = 0; i <= times; i++) {
            naviTopicMetaDao.deleteNaviTopicMetas(docId);
        }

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
    public List<IcsTopicMetaDo> getTopicMetaList(String docId, String pidId) {
        List<IcsTopicMetaDo> topicMetas = new ArrayList<>();
        // Only both values blank returns the empty list; one non-blank value is enough to run the
        // query.
        if (StringUtils.isAllBlank(docId, pidId)) {
            return topicMetas;
        }
        return naviTopicMetaDao.getTopicMetaList(docId, pidId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IcsTopicDo getTopicByDocId(String docId, String topicId) {
        // Both ids blank yields null; otherwise the DAO result is returned as is.
        if (StringUtils.isAllBlank(docId, topicId)) {
            return null;
        }
        return naviTopicMetaDao.getTopicByDocId(docId, topicId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IcsTopicPageDto getTopicMetasByPage(String docId, Integer pageNo, Integer pageSize) {
        IcsTopicPageDto pageDto = null;
        if (StringUtils.isBlank(docId)) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "hdxFileId can not be blank.");
            return pageDto;
        }
        // Counting first lets getPage work out the page bounds. A null from getPage ends the call
        // early with null.
        int naviTopicsCount = naviTopicMetaDao.getTopicsCount(docId);
        pageDto = IcsNaviUtil.getPage(pageNo, pageSize, naviTopicsCount);
        if (pageDto == null) {
            return pageDto;
        }
        pageDto.setDocId(docId);
        List<IcsTopicMetaDo> naviTopics = naviTopicMetaDao.getTopicsByPage(pageDto);
        // An empty page also gives null, so the return value alone does not tell it apart from a
        // blank docId.
        if (CollectionUtils.isEmpty(naviTopics)) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "no naviTopics get.");
            return null;
        } else {
            pageDto.setDatas(naviTopics);
            return pageDto;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IcsTopicMetaDo getTopicByTopicUrl(String docId, String topicUrl) {
        // Null is returned only when docId and topicUrl are both blank.
        if (StringUtils.isAllBlank(docId, topicUrl)) {
            return null;
        }

        return naviTopicMetaDao.getTopicByTopicUrl(docId, topicUrl);
    }
}
