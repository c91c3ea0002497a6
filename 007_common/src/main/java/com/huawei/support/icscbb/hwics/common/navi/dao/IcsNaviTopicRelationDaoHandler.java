/*
 * Static helpers that run IcsNaviTopicRelationMapper statements for topic relation rows: batch
 * insert, single insert, delete by docId or all rows, lookup by docId and topic id, and table plus
 * index creation. Each helper takes the mapper as an argument and keeps no state of its own. Each
 * one catches DataIntegrityViolationException and MyBatisSystemException, logs them and returns
 * normally, so callers see no failure beyond the log, and the lookup returns an empty list. Table
 * creation also catches PersistenceException and logs it only as a warning.
 */
package com.huawei.support.icscbb.hwics.common.navi.dao;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicRelationDo;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviTopicRelationMapper;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;

public class IcsNaviTopicRelationDaoHandler {
    private static final CommonLogger LOGGER =
            CommonLoggerFactory.getLogger(IcsNaviTopicRelationDaoHandler.class);

    /**
     * 每次批量添加TopicRelation数据条数（大于1000条需要分批添加）。
     */
    private static final int INSERT_BATCH_SIZE = 1000;

    /**
     * 批量添加topic relation.
     *
     * @param naviTopicRelationMapper topic mapper
     * @param naviTopics 新增的topic list
     */
    public static void addNaviTopicRelations(IcsNaviTopicRelationMapper naviTopicRelationMapper,
                                             List<IcsTopicRelationDo> naviTopics) {
        try {
            // Null or empty input returns before any mapper call, so no empty insert statement is
            // issued.
            if (CollectionUtils.isEmpty(naviTopics)) {
                return;
            }
            int curIndex = 1;
            int listSize = naviTopics.size();

            // Each pass sends the slice from (curIndex-1)*1000 up to curIndex*1000 while more than
            // curIndex*1000 items exist, and the tail is sent below. For 2500 items the passes
            // send 0-1000 and 1000-2000, curIndex ends at 3, and the tail is 2000-2500. For
            // exactly 1000 items the loop never runs and one call sends all 1000.
            while (listSize > curIndex * INSERT_BATCH_SIZE) {
                List<IcsTopicRelationDo> res = naviTopics
                        .subList((curIndex - 1) * INSERT_BATCH_SIZE, curIndex * INSERT_BATCH_SIZE);
                // subList is a view of the caller's list, so that list must not be structurally
                // changed while inserting. If a batch throws, the catch ends the method and later
                // batches are not sent, while batches already sent are not undone here.
                naviTopicRelationMapper.addNaviTopicRelations(res);
                curIndex++;
            }
            List<IcsTopicRelationDo> res = naviTopics.subList((curIndex - 1) * INSERT_BATCH_SIZE, listSize);
            if (!res.isEmpty()) {
                naviTopicRelationMapper.addNaviTopicRelations(res);
            }
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "addNaviTopicRelations Error.", e);
        }
    }

    /**
     * 删除指定docid关联信息.
     *
     * @param naviTopicRelationMapper topic realtion mapper
     * @param docId DocId
     */
    public static void deleteNaviTopicRelations(IcsNaviTopicRelationMapper naviTopicRelationMapper, String docId) {
        try {
            naviTopicRelationMapper.deleteNaviTopicRelations(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "deleteNaviTopicRelations Error.", e);
        }
    }

    /**
     * 删除所有关联关系.
     *
     * @param naviTopicRelationMapper topic realtion mapper
     */
    public static void deleteAll(IcsNaviTopicRelationMapper naviTopicRelationMapper) {
        try {
            naviTopicRelationMapper.deleteAll();
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "IcsNaviTopicRelationMapper deleteAll Error.", e);
        }

    }

    /**
     * add topic relation.
     *
     * @param topicDto naviTopic
     * @param relationDto relation
     * @param naviTopicRelationMapper topic relation mapper
     */
    public static void addTopicRelationDto(IcsNaviTopicRelationMapper naviTopicRelationMapper, IcsTopicDo topicDto,
                                           IcsTopicRelationDo relationDto) {
        try {
            // MyBatis reads map parameters by key, so topicDto and relationDto are the names the
            // insert statement refers to.
            Map<String, Object> map = new HashMap<>(2);
            map.put("topicDto", topicDto);
            map.put("relationDto", relationDto);
            naviTopicRelationMapper.addTopicRelationDTO(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "addTopicRelationDto Error.", e);
        }
    }

    /**
     * 获取指定docId的特定id的topic relation.
     * @param naviTopicRelationMapper IcsNaviTopicRelationMapper
     * @param docId docid.
     * @param topicId topic id.
     * @return list.
     */
    public static List<IcsTopicRelationDo> getRelationsByTopicId(
            IcsNaviTopicRelationMapper naviTopicRelationMapper,
            String docId,
            String topicId) {
        // Starts as an empty list, so blank ids and caught exceptions both return this empty list.
        List<IcsTopicRelationDo> topicRelations = new ArrayList<>(0);
        try {
            // isAnyBlank treats null, empty and whitespace-only ids alike and skips the query.
            if (StringUtils.isAnyBlank(docId, topicId)) {
                return topicRelations;
            }
            Map<String, Object> map = new HashMap<>(2);
            map.put("docId", docId);
            map.put("topicIdList", topicId);
            topicRelations = naviTopicRelationMapper.getTopicRelationByTopicId(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getRelationsByTopicId Error.", e);
        }
        return topicRelations;
    }

    /**
     * creat ICSTopicRelation table.
     *
     * @param naviTopicRelationMapper topic relation mapper
     */
    public static void creatTopicRelationTb(IcsNaviTopicRelationMapper naviTopicRelationMapper) {
        try {
            // The index is created only after the table. If table creation throws, for example
            // because the table already exists, index creation is skipped and only a warning is
            // logged.
            naviTopicRelationMapper.createTopicRelationTb();
            naviTopicRelationMapper.createTopicRelationTbIndex();
        } catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Table 'ICSTOPICRELATION' already exists or create error.", e);
        }
    }
}
