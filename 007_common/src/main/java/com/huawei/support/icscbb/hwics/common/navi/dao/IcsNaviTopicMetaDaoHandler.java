/*
 * Static helpers around IcsNaviTopicMetaMapper for the topic-meta table: creating it and moving
 * rows from an older table, inserting in batches of 100 or one at a time, deleting, counting, and
 * querying by document, topic id, topic URL or page. Each method catches the data-access
 * exceptions it lists, logs them, and returns null or 0 in place of a result. Query arguments are
 * packed into HashMaps whose keys the mapper statements must use. The methods keep no state;
 * IcsNaviTopicMetaDao supplies the mapper.
 */
package com.huawei.support.icscbb.hwics.common.navi.dao;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicMetaDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicPageDto;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMetaMapper;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.util.CollectionUtils;

public class IcsNaviTopicMetaDaoHandler {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsNaviTopicMetaDaoHandler.class);

    /**
     * The steps run strictly in order: create table, create index, copy data from the old table,
     * drop the old table. If any step throws, the later steps are skipped. For example, if table
     * creation fails, no data is moved and the old table is not deleted. A BadSqlGrammarException
     * is logged as an error, and the other caught exceptions are logged as warnings.
     */
    public static void creatTopicMetaTb(IcsNaviTopicMetaMapper naviTopicMetaMapper) {
        try {
            naviTopicMetaMapper.createTopicMetaTb();
            naviTopicMetaMapper.createTopicMetaTbIndex();
            naviTopicMetaMapper.transferDataToNewTable();
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "TopicMetaTb transfer data end.");
            naviTopicMetaMapper.deleteOldTable();
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "TopicMetaTb delete old table end.");
        } catch (BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Transfer Data fail, maybe the old table may not exist", e);
        } catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Table 'ICSTOPICMETA' already exists or create error.", e);
        }
    }

    /**
     * Spring's CollectionUtils.isEmpty treats null like an empty list. Example with 230 items: the
     * loop sends [0,100) and [100,200), and the rest sends [200,230). An exception ends the method
     * after logging, so the batches after the failing one are never sent.
     */
    public static void addNaviTopicMetas(IcsNaviTopicMetaMapper naviTopicMetaMapper, List<IcsTopicMetaDo> naviTopics) {
        try {
            int index = 1;
            if (CollectionUtils.isEmpty(naviTopics)) {
                return;
            }
            int listSize = naviTopics.size();
            // insert in batches of 100
            while (listSize > index * 100) {
                // subList gives a view backed by the caller's list, so that list must not be
                // resized until the inserts finish.
                List<IcsTopicMetaDo> tempList = naviTopics.subList((index - 1) * 100, 100 * index);
                naviTopicMetaMapper.addNaviTopicMetas(tempList);
                index++;
            }
            // add rest topic
            List<IcsTopicMetaDo> tempList = naviTopics.subList((index - 1) * 100, listSize);
            if (!tempList.isEmpty()) {
                naviTopicMetaMapper.addNaviTopicMetas(tempList);
            }
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "addNaviTopicMetas Error.", e);
        }
    }

    public static void deleteNaviTopicMetas(IcsNaviTopicMetaMapper naviTopicMetaMapper, String docId) {
        try {
            naviTopicMetaMapper.deleteNaviTopicMetas(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "deleteNaviTopicMetas Error.", e);
        }
    }

    /**
     * Delete all records from table 'ICSTOPICMETA'
     */
    public static void deleteAll(IcsNaviTopicMetaMapper naviTopicMetaMapper) {
        try {
            naviTopicMetaMapper.deleteAll();
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "NaviTopicMetaMapper deleteAll Error.", e);
        }
    }

    /**
     * Add navi topic meta
     */
    public static void addNaviTopicMeta(IcsNaviTopicMetaMapper naviTopicMetaMapper, IcsTopicDo topicDto, IcsTopicMetaDo metaInfo) {
        // The mapper statement reads both objects through the keys "topicDto" and "metaInfo", so
        // renaming either key breaks the insert.
        Map<String, Object> map = new HashMap<>(2);
        map.put("topicDto", topicDto);
        map.put("metaInfo", metaInfo);
        try {
            naviTopicMetaMapper.addNaviTopicMeta(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "addNaviTopicMeta Error.", e);
        }
    }

    /**
     * get topic meta info list in navi by docId and pidId
     *
     * @return topic meta info list, null on error
     */
    public static List<IcsTopicMetaDo> getTopicMetaList(IcsNaviTopicMetaMapper naviTopicMetaMapper, String docId, String pidId) {
        List<IcsTopicMetaDo> topicMetaList = null;
        try {
            Map<String, Object> map = new HashMap<>(2);
            map.put("docId", docId);
            map.put("pidId", pidId);
            topicMetaList = naviTopicMetaMapper.getTopicMetaList(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getTopicMetaList Error.", e);
        }
        return topicMetaList;
    }

    /**
     * Despite the name, the lookup uses both docId and topicId. Returns null when nothing matches
     * or the call fails.
     */
    public static IcsTopicDo getTopicByDocId(IcsNaviTopicMetaMapper naviTopicMetaMapper, String docId, String topicId) {
        IcsTopicDo topic = null;
        try {
            Map<String, Object> map = new HashMap<>(2);
            map.put("docId", docId);
            map.put("topicId", topicId);
            topic = naviTopicMetaMapper.getTopicByDocId(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getTopicMetaList Error.", e);
        }
        return topic;
    }

    /**
     * Returns 0 on failure, the same value as for a document with no rows.
     */
    public static int getTopicsCount(IcsNaviTopicMetaMapper naviTopicMetaMapper, String docId){
        int count = 0;
        try {
            count = naviTopicMetaMapper.getTopicsCount(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "deleteNaviTopicMetas Error.", e);
        }
        return count;
    }

    /**
     * Returns null if the paged query fails, so callers cannot rely on getting an empty list.
     */
    public static List<IcsTopicMetaDo> getTopicsByPage(IcsNaviTopicMetaMapper naviTopicMetaMapper, IcsTopicPageDto pageDTO) {
        List<IcsTopicMetaDo> topics = null;
        try {
            topics = naviTopicMetaMapper.getTopicsByPage(pageDTO);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "deleteNaviTopicMetas Error.", e);
        }
        return topics;
    }

    /**
     * Looks up by document and topic URL together. Returns null when nothing matches or the call
     * fails.
     */
    public static IcsTopicMetaDo getTopicByTopicUrl(IcsNaviTopicMetaMapper naviTopicMetaMapper, String docId, String topicUrl) {
        IcsTopicMetaDo topic = null;
        try {
            Map<String, Object> map = new HashMap<>(2);
            map.put("docId", docId);
            map.put("topicUrl", topicUrl);
            topic = naviTopicMetaMapper.getTopicByTopicUrl(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getTopicMetaList Error.", e);
        }
        return topic;
    }
}
