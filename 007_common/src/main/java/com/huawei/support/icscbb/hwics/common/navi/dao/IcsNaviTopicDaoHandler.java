/*
 * Static helpers around IcsNaviTopicMapper for the navigation topic table: creating the table and
 * its index, inserting topics one at a time or in batches of 100, deleting, counting and querying.
 * Every mapper call is wrapped so that the caught data-access exceptions are logged and swallowed,
 * and callers get null, 0 or nothing instead of an exception. The same methods also read
 * navigation XML files through a SAX parser with a handler object, and then read topics or a count
 * from that handler. No state is shared between calls; the caller passes in each mapper.
 */
package com.huawei.support.icscbb.hwics.common.navi.dao;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicMapper;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;
import com.huawei.support.icscbb.util.xml.sax.XmlSaxParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;
import org.xml.sax.SAXException;

public class IcsNaviTopicDaoHandler {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsNaviTopicDaoHandler.class);

    /**
     * create table
     */
    public static void createNaviTopicTb(IcsNaviTopicMapper icsNaviTopicMapper) {
        try {
            icsNaviTopicMapper.createNaviTopicTb();
            icsNaviTopicMapper.createNaviTopicTbIndex();
        } catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Table 'ICSTOPIC' already exists or create error.", e);
        }
    }

    /**
     * Add one record
     */
    public static void addNaviTopic(IcsNaviTopicMapper icsNaviTopicMapper, IcsTopicDo naviTopic) {
        // The topic is wrapped in a map under the key "topic", so the mapper's statement must
        // refer to its fields through that key.
        try {
            Map<String, Object> map = new HashMap<>(2);
            map.put("topic", naviTopic);
            icsNaviTopicMapper.addNaviTopic(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "addNaviTopic Error.", e);
        }
    }

    /**
     * Add more than one records, in batches of 100
     */
    public static void addNaviTopics(IcsNaviTopicMapper icsNaviTopicMapper, List<IcsTopicDo> naviTopics) {
        int index = 1;
        if (CollectionUtils.isEmpty(naviTopics)) {
            return;
        }
        int listSize = naviTopics.size();
        try {
            while (listSize > index * 100) {
                // subList is a view on the caller's list, so the list must not be structurally
                // changed while the batches are being inserted.
                List<IcsTopicDo> tempList = naviTopics.subList((index - 1) * 100, 100 * index);
                icsNaviTopicMapper.addNaviTopics(tempList);
                index++;
            }
            // add rest topic
            List<IcsTopicDo> tempList = naviTopics.subList((index - 1) * 100, listSize);
            if (!tempList.isEmpty()) {
                icsNaviTopicMapper.addNaviTopics(tempList);
            }
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "addNaviTopics Error.", e);
        }
    }

    /**
     * Delete navi by docId
     */
    public static void deleteNaviTopics(IcsNaviTopicMapper icsNaviTopicMapper, String docId) {
        try {
            icsNaviTopicMapper.deleteNaviTopics(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "deleteNaviTopics Error.", e);
        }
    }

    /**
     * Returns the mapper's count for the document, or 0 if the query fails, so a 0 here cannot
     * tell an empty document from an error.
     */
    public static int getTopicsCount(IcsNaviTopicMapper icsNaviTopicMapper, String docId) {
        int count = 0;
        try {
            count = icsNaviTopicMapper.getTopicsCount(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "deleteNaviTopics Error.", e);
        }
        return count;
    }

    /**
     * Delete all records
     */
    public static void deleteAll(IcsNaviTopicMapper icsNaviTopicMapper) {
        try {
            icsNaviTopicMapper.deleteAll();
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "IcsNaviTopicMapper deleteAll Error.", e);
        }
    }

    /**
     * Get navi
     *
     * @return null if docId or topicId is blank or nothing is found
     */
    public static IcsTopicDo getNaviTopic(IcsNaviTopicMapper icsNaviTopicMapper, String docId, String topicId) {
        IcsTopicDo moduleTopicDto = null;
        Map<String, Object> map = new HashMap<>(4);
        if (StringUtils.isAnyBlank(docId, topicId)) {
            return moduleTopicDto;
        }
        map.put("topicId", topicId);
        map.put("docId", docId);
        List<IcsTopicDo> naviTopics = null;
        try {
            naviTopics = icsNaviTopicMapper.getNaviTopics(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getNaviTopicWithFilter Error.", e);
        }
        if (CollectionUtils.isNotEmpty(naviTopics)) {
            moduleTopicDto = naviTopics.get(0);
        }
        return moduleTopicDto;
    }

    /**
     * Get pid topic in navi
     */
    public static List<IcsTopicDo> getTopicPidsByDocId(IcsNaviTopicMapper icsNaviTopicMapper, String docId,
                                                       String pidId) {
        // The "topicPid" flag is passed as the string "true", while getTopicsByDocId passes
        // "false" to the same mapper query. "pidId" is added only when it is not blank, so a blank
        // pidId leaves the filter out entirely. Returns null if the query fails.
        Map<String, Object> map = new HashMap<>(8);
        map.put("docId", docId);
        map.put("topicPid", "true");
        if (StringUtils.isNotBlank(pidId)) {
            map.put("pidId", pidId);
        }
        List<IcsTopicDo> naviTopicsWithFilter = null;
        try {
            naviTopicsWithFilter = icsNaviTopicMapper.getNaviTopics(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getTopicPidsByDocId Error.", e);
        }
        return naviTopicsWithFilter;
    }

    /**
     * Get topics in navi
     */
    public static List<IcsTopicDo> getTopicsByDocId(IcsNaviTopicMapper icsNaviTopicMapper, String docId, String pidId,
                                                    String retopic) {
        Map<String, Object> map = new HashMap<>(8);
        map.put("docId", docId);
        map.put("topicPid", "false");
        // retopic is put in the map as given, even when null or blank, unlike pidId below.
        map.put("retopic", retopic);
        if (StringUtils.isNotBlank(pidId)) {
            map.put("pidId", pidId);
        }
        List<IcsTopicDo> naviTopicsWithFilter = null;
        try {
            naviTopicsWithFilter = icsNaviTopicMapper.getNaviTopics(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getTopicsByDocId Error.", e);
        }
        return naviTopicsWithFilter;
    }

    /**
     * get one topic info by docId, pidId, topicId and topicUrl
     */
    public static IcsTopicDo getOneTopicInNavi(IcsNaviTopicMapper icsNaviTopicMapper, String docId, String pidId,
                                               String topicId, String topicUrl) {
        IcsTopicDo topic = null;
        try {
            // Returns null both when nothing matches and when the mapper call fails.
            topic = icsNaviTopicMapper.getOneTopicInNavi(docId, pidId, topicId, topicUrl);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "icsNaviTopicMapper.getOneTopicInNavi Error", e);
        }
        return topic;
    }

    public static List<String> getPidsByDocId(IcsNaviTopicMapper icsNaviTopicMapper, String docId) {
        // A blank docId gives a new, modifiable empty list, but a failed query returns null, so
        // callers must handle both.
        if (StringUtils.isBlank(docId)) {
            return new ArrayList<>();
        }
        List<String> list = null;
        try {
            list = icsNaviTopicMapper.getPidsByDocId(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "icsNaviTopicMapper.getPidsByDocId Error", e);
        }
        return list;
    }

    /**
     * Get info by position in ics navi xml
     *
     * @return if error, return empty list
     */
    public static List<IcsTopicDo> getNaviByPosition(String pidXmlPath, String naviPositions) {
        // The handler is built with the position string and then filled while the file is parsed.
        // On a parse or read failure the result is an immutable empty list, not null.
        IcsNaviHandler hdxNaviHandler = new IcsNaviHandler(naviPositions);
        if (parseXml(hdxNaviHandler, pidXmlPath)) {
            return hdxNaviHandler.getIcsTopicDoList();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Get info in ics navi xml
     *
     * @return if error, return empty list
     */
    public static List<IcsTopicDo> getNaviListByPidXmlPath(String pidXmlPath) {
        // Same as getNaviByPosition, but it uses a handler that takes no position filter.
        IcsPortalNaviHandler hdxNaviHandler = new IcsPortalNaviHandler();
        if (parseXml(hdxNaviHandler, pidXmlPath)) {
            return hdxNaviHandler.getIcsTopicDoList();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns 0 on a parse or read failure, which cannot be told apart from a file with no
     * matching entries.
     */
    public static int getCountByPosition(String pidXmlPath, String naviPositions) {
        IcsNaviCountHandler hdxNaviHandler = new IcsNaviCountHandler(naviPositions);
        if (parseXml(hdxNaviHandler, pidXmlPath)) {
            return hdxNaviHandler.getCount();
        } else {
            return 0;
        }
    }

    /**
     * Parse navi xml file
     *
     * @return true if parsed, false on error
     */
    private static boolean parseXml(EventListener eventListener, String naviXmlPath) {
        XmlSaxParser xmlSaxParser = new XmlSaxParser(eventListener, new ParserContext());
        try (FileInputStream fileInputStream = FileUtils.openInputStream(FileUtils.getFile(naviXmlPath))) {
            SAXParserUtils.parseXml(fileInputStream, xmlSaxParser);
        } catch (SAXException | IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Ics Navi Parse fail.", e);
            return false;
        }
        return true;
    }

}
