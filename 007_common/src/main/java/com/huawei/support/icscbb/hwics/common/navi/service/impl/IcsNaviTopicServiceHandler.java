/*
 * Serves navigation topics from two sources: topic rows in the database through
 * IcsNaviTopicDaoHandler, and per-pid navigation files through IcsNaviXmlDaoHandler and the shared
 * storage adapter. Every navigation-file read passes null as its second argument. Methods that
 * work across a whole document first list its pids from the table, then resolve each pid's file
 * path under the adapter's navigation directory and merge or sum the per-file results. The
 * instance is a lazily created singleton that holds only static, shared collaborators.
 */
package com.huawei.support.icscbb.hwics.common.navi.service.impl;

import com.huawei.support.icscbb.adapter.storage.adapter.IcsLiteStorageAdapter;
import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviTopicDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.NaviComponentsDto;
import com.huawei.support.icscbb.hwics.common.navi.dto.QueryMetaAndFilterDto;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMapper;
import com.huawei.support.icscbb.hwics.common.navi.parse.IcsNaviXmlDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviTopicService;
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
 * <p>Description: Implementation of the navigation topic service: the ICSTOPIC table through
 * IcsNaviTopicDaoHandler and the navigation files through IcsNaviXmlDaoHandler. A document is
 * read as a main document (no related main docId).</p>
 *
 */
public class IcsNaviTopicServiceHandler implements IcsNaviTopicService {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsNaviTopicServiceHandler.class);

    /**
     * Obtained once from DbMapperUtils and used by every table operation in this class.
     */
    private static final IcsNaviTopicMapper ICS_TOPIC_MAPPER = DbMapperUtils.getMapper(IcsNaviTopicMapper.class);

    /**
     * Shared storage adapter. It is passed to every file read and supplies the navigation base
     * directory used by getPidXmlPath.
     */
    private static final IcsLiteStorageAdapter ADAPTER = IcsLiteStorageAdapter.INSTANCE;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static class IcsNaviTopicHandlerHolder {
        private static final IcsNaviTopicServiceHandler INSTANCE = new IcsNaviTopicServiceHandler();
    }

    private IcsNaviTopicServiceHandler() {
    }

    /**
     * Provide the handler instance.
     *
     * @return IcsNaviTopicServiceHandler
     */
    public static IcsNaviTopicServiceHandler getInstance() {
        return IcsNaviTopicHandlerHolder.INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int init(List<IcsTopicDo> icsTopicDtos) {
        // A null or empty list is logged at info level and reported as 0 rows without touching the
        // table.
        if (CollectionUtils.isEmpty(icsTopicDtos)) {
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "topicList is null when init naviTopic.");
            return 0;
        }
        IcsNaviTopicDaoHandler.addNaviTopics(ICS_TOPIC_MAPPER, icsTopicDtos);
        // The returned count is the input list size; no row count is read back from the database.
        return icsTopicDtos.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int deleteByDocId(String docId) {
        // A null, empty or whitespace-only docId returns 0, so no delete ever runs without a
        // document filter.
        if (StringUtils.isBlank(docId)) {
            return 0;
        }
        // Counted before the delete because the rows are gone afterwards. For example, a document
        // with 12 topic rows returns 12.
        int count = IcsNaviTopicDaoHandler.getTopicsCount(ICS_TOPIC_MAPPER, docId);
        IcsNaviTopicDaoHandler.deleteNaviTopics(ICS_TOPIC_MAPPER, docId);
        return count;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteAll() {
        IcsNaviTopicDaoHandler.deleteAll(ICS_TOPIC_MAPPER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IcsTopicDo getTopic(String docId, String topicId) {
        return IcsNaviTopicDaoHandler.getNaviTopic(ICS_TOPIC_MAPPER, docId, topicId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IcsTopicDo getOneTopicInNavi(String docId, String pidId, String topicId, String topicUrl) {
        return IcsNaviTopicDaoHandler.getOneTopicInNavi(ICS_TOPIC_MAPPER, docId, pidId, topicId, topicUrl);
    }

    /**
     * {@inheritDoc} The first start-up gets the first floor, later calls the full list.
     */
    @Override
    public NaviComponentsDto getNaviComponents(String docId, String pidId, boolean isFirstStartUp) {
        NaviComponentsDto components = new NaviComponentsDto();
        // On first start-up only the first floor is loaded; otherwise the whole tree is loaded
        // with no query filters. The topicId argument is null either way.
        components.setNavis(isFirstStartUp ? getFirstFloor(docId, pidId, null) : getAll(docId, pidId, null, null));
        // Topic-to-pid rows come from the table, not from the navigation file, and are attached in
        // both cases.
        components.setTopicPids(IcsNaviTopicDaoHandler.getTopicPidsByDocId(ICS_TOPIC_MAPPER, docId, pidId));
        return components;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAll(String docId, String pidId, String topicId, List<QueryMetaAndFilterDto> querys) {
        // topicId is not used; only docId, pidId and the filter list reach the file reader.
        return IcsNaviXmlDaoHandler.getAll(ADAPTER, null, docId, pidId, querys);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFirstFloor(String docId, String pidId, String topicId) {
        // topicId is not used here.
        return IcsNaviXmlDaoHandler.getFirstFloor(ADAPTER, null, docId, pidId);
    }

    /**
     * {@inheritDoc} naviId is the position of the parent topic.
     */
    @Override
    public String getChilds(String docId, String pidId, String naviId, String isExpand) {
        // isExpand is not forwarded. The reader gets only the document, the pid and the parent
        // position.
        return IcsNaviXmlDaoHandler.getChilds(ADAPTER, null, docId, pidId, naviId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getByTopicId(String docId, String pidId, String topicId, String isExpand) {
        // isExpand is not forwarded.
        return IcsNaviXmlDaoHandler.getByTopicId(ADAPTER, null, docId, pidId, topicId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getByTopicUrl(String docId, String pidId, String topicUrl, String isExpand) {
        // isExpand is not forwarded.
        return IcsNaviXmlDaoHandler.getByTopicUrl(ADAPTER, null, docId, pidId, topicUrl);
    }

    /**
     * {@inheritDoc} One row per map (pid) that holds the topic.
     */
    @Override
    public List<IcsTopicDo> getTopicPids(String docId, String topicId) {
        // A null pidId widens the table query to every pid of the document.
        return IcsNaviTopicDaoHandler.getTopicsByDocId(ICS_TOPIC_MAPPER, docId, null, topicId);
    }

    /**
     * {@inheritDoc} Searched in the navigation file of every pid of the document.
     */
    @Override
    public List<IcsTopicDo> getNaviByPosition(String docId, String naviPosition) {
        // Matches from all pids are appended in the order getPidsByDocId returns the pids, with no
        // de-duplication.
        List<IcsTopicDo> topics = new ArrayList<>();
        // emptyIfNull turns a null pid list into an empty loop, so an unknown docId yields an
        // empty list.
        for (String pidId : CollectionUtils.emptyIfNull(IcsNaviTopicDaoHandler.getPidsByDocId(ICS_TOPIC_MAPPER, docId))) {
            topics.addAll(IcsNaviTopicDaoHandler.getNaviByPosition(getPidXmlPath(docId, pidId), naviPosition));
        }
        return topics;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IcsTopicDo> getNaviListByPidXmlPath(String pidXmlPath) {
        return IcsNaviTopicDaoHandler.getNaviListByPidXmlPath(pidXmlPath);
    }

    /**
     * {@inheritDoc} Counted in the navigation file of every pid of the document.
     */
    @Override
    public int getCountByPosition(String naviPosition, String docId) {
        int count = 0;
        for (String pidId : CollectionUtils.emptyIfNull(IcsNaviTopicDaoHandler.getPidsByDocId(ICS_TOPIC_MAPPER, docId))) {
            // Per-file counts are summed. For example, pids P1 and P2 with 3 and 2 matches give 5.
            count += IcsNaviTopicDaoHandler.getCountByPosition(getPidXmlPath(docId, pidId), naviPosition);
        }
        return count;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNaviCountByPidXmlPath(String pidXmlPath) {
        // Counts by loading the whole list from the file and taking its size.
        return IcsNaviTopicDaoHandler.getNaviListByPidXmlPath(pidXmlPath).size();
    }

    /**
     * Builds one pid's navigation file path from docId, pidId and the adapter's navigation
     * directory, again with null as the first argument.
     */
    private String getPidXmlPath(String docId, String pidId) {
        return IcsNaviUtil.getPidXmlPath(null, docId, pidId, ADAPTER.getIcsNavPath());
    }
}
