/*
 * Navigation topic metadata service that works without Spring injection. One instance is handed
 * out through getInstance, and every operation forwards to a static method of
 * IcsNaviTopicMetaDaoHandler. Each call passes the single mapper taken from DbMapperUtils when the
 * class loads. Write calls return fixed status codes, and read calls screen out blank arguments
 * before reaching the database.
 */
package com.huawei.support.icscbb.hwics.common.navi.service.impl;

import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicMetaDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicMetaDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicPageDto;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMetaMapper;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviTopicMetaService;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <p>Description: Implementation of the service to handle navigation information.</p>
 *
 */
public class IcsNaviTopicMetaServiceHandler implements IcsNaviTopicMetaService {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsNaviTopicMetaServiceHandler.class);
    private static final IcsNaviTopicMetaMapper ICS_NAVI_TOPIC_META_MAPPER = DbMapperUtils
            .getMapper(IcsNaviTopicMetaMapper.class);

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this nested class, and
     * JVM class initialisation ensures just one instance is created.
     */
    private static class IcsNaviTopicMetaHandlerHolder {
        private static final IcsNaviTopicMetaServiceHandler INSTANCE = new IcsNaviTopicMetaServiceHandler();
    }

    /**
     * Private so that callers must go through getInstance.
     */
    private IcsNaviTopicMetaServiceHandler() {
    }

    /**
     * Provide the handler instance.
     *
     * @return IcsNaviTopicMetaServiceHandler
     */
    public static IcsNaviTopicMetaServiceHandler getInstance() {
        return IcsNaviTopicMetaHandlerHolder.INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int init(List<IcsTopicMetaDo> topicMetaDtos) {
        // Null and empty lists are both rejected with 30100011 before any insert. Otherwise the
        // list is inserted and 30100010 is returned.
        if (CollectionUtils.isEmpty(topicMetaDtos)) {
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "topiMetaList is null when init naviTopicMeta.");
            return 30100011;
        }
        IcsNaviTopicMetaDaoHandler.addNaviTopicMetas(ICS_NAVI_TOPIC_META_MAPPER, topicMetaDtos);
        return 30100010;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int deleteByDocId(String docId) {
        // Unlike IcsNaviTopicMetaServiceImpl, the delete here is a single call with no batching
        // loop.
        if (StringUtils.isBlank(docId)) {
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "docId is null when delete naviTopicMeta.");
            return 30100021;
        }
        IcsNaviTopicMetaDaoHandler.deleteNaviTopicMetas(ICS_NAVI_TOPIC_META_MAPPER, docId);

        return 30100020;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteAll() {
        IcsNaviTopicMetaDaoHandler.deleteAll(ICS_NAVI_TOPIC_META_MAPPER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IcsTopicMetaDo> getTopicMetaList(String docId, String pidId) {
        List<IcsTopicMetaDo> topicMetas = new ArrayList<>();
        // isAllBlank rejects only when both values are blank, so a blank docId with a non-blank
        // pidId still reaches the query.
        if (StringUtils.isAllBlank(docId, pidId)) {
            return topicMetas;
        }
        return IcsNaviTopicMetaDaoHandler.getTopicMetaList(ICS_NAVI_TOPIC_META_MAPPER, docId, pidId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IcsTopicDo getTopicByDocId(String docId, String topicId) {
        // Returns null, rather than throwing, when both ids are blank.
        if (StringUtils.isAllBlank(docId, topicId)) {
            return null;
        }
        return IcsNaviTopicMetaDaoHandler.getTopicByDocId(ICS_NAVI_TOPIC_META_MAPPER, docId, topicId);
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
        // The total count is read first so getPage can size the page. When getPage returns null,
        // the method returns null without querying any rows.
        int naviTopicsCount = IcsNaviTopicMetaDaoHandler.getTopicsCount(ICS_NAVI_TOPIC_META_MAPPER, docId);
        pageDto = IcsNaviUtil.getPage(pageNo, pageSize, naviTopicsCount);
        if (pageDto == null) {
            return pageDto;
        }
        pageDto.setDocId(docId);
        List<IcsTopicMetaDo> naviTopics = IcsNaviTopicMetaDaoHandler.getTopicsByPage(ICS_NAVI_TOPIC_META_MAPPER, pageDto);
        // A page with no rows is reported as null rather than as an empty page.
        if (CollectionUtils.isEmpty(naviTopics)) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "no naviTopics get.");
            return null;
        }
        pageDto.setDatas(naviTopics);
        return pageDto;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IcsTopicMetaDo getTopicByTopicUrl(String docId, String topicUrl) {
        // Same rule as the other lookups: only both values blank short-circuits to null.
        if (StringUtils.isAllBlank(docId, topicUrl)) {
            return null;
        }
        return IcsNaviTopicMetaDaoHandler.getTopicByTopicUrl(ICS_NAVI_TOPIC_META_MAPPER, docId, topicUrl);
    }
}
