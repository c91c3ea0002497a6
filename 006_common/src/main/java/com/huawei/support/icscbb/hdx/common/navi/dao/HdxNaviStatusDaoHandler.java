/*
 * Static wrappers that run status-table operations through a HdxNaviStatusMapper that the caller
 * passes in on each call, and turn the caught database exceptions into log entries instead of
 * throwing them. The class keeps no state apart from its logger. Each method reports failure in
 * its own way: add, delete and updateStatus only log, addBatch and deleteAll return false,
 * getByDocId returns null and getUnfinishedDoc returns an empty list. Exception types outside each
 * catch clause still reach the caller.
 */
package com.huawei.support.icscbb.hdx.common.navi.dao;

import com.huawei.support.icscbb.hdx.common.navi.dto.HdxNaviStatusDo;
import com.huawei.support.icscbb.hdx.common.navi.mapper.HdxNaviStatusMapper;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;

public class HdxNaviStatusDaoHandler {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HdxNaviStatusDaoHandler.class);

    /**
     * Creates the index only if createTb returned normally. If the table already exists and
     * createTb throws, createTbIndex is skipped. Unlike the other methods, this one also catches
     * PersistenceException and logs at warn level.
     */
    public static void createNaviTopicTb(HdxNaviStatusMapper hdxNaviStatusMapper) {
        try {
            hdxNaviStatusMapper.createTb();
            hdxNaviStatusMapper.createTbIndex();
        } catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER,"Table 'HDXSTATU' already exists or create error.", e);
        }
    }

    /**
     * A caught failure is only logged, so the caller cannot tell whether the row was inserted.
     */
    public static void add(HdxNaviStatusMapper hdxNaviStatusMapper, HdxNaviStatusDo status) {
        try {
            hdxNaviStatusMapper.add(status);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,"HDX Status add Error.", e);
        }

    }

    /**
     * Returns true when the mapper call returns without a caught exception, and false after
     * logging one.
     */
    public static boolean addBatch(HdxNaviStatusMapper hdxNaviStatusMapper, List<HdxNaviStatusDo> statusDos) {
        try {
            hdxNaviStatusMapper.addBatch(statusDos);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,"HDX Status addBatch Error.", e);
            return false;
        }
    }

    public static void delete(HdxNaviStatusMapper hdxNaviStatusMapper, String docId) {
        try {
            hdxNaviStatusMapper.delete(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,"HDX Status delete Error.", e);
        }
    }

    /**
     * Uses the same log message as delete, so the log alone does not tell the two apart.
     */
    public static boolean deleteAll(HdxNaviStatusMapper hdxNaviStatusMapper) {
        try {
            hdxNaviStatusMapper.deleteAll();
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,"HDX Status delete Error.", e);
            return false;
        }
    }

    /**
     * The id is passed to the mapper as a map under the key "docId". The method returns null both
     * when no row matches and when the query fails.
     */
    public static HdxNaviStatusDo getByDocId(HdxNaviStatusMapper hdxNaviStatusMapper, String docId) {
        HdxNaviStatusDo status = null;
        try {
            Map<String, String> map = new HashMap<>();
            map.put("docId", docId);
            status = hdxNaviStatusMapper.getByDocId(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,"getByDocId Error.", e);
        }
        return status;
    }

    public static void updateStatus(HdxNaviStatusMapper hdxNaviStatusMapper, HdxNaviStatusDo statusDo) {
        try {
            hdxNaviStatusMapper.updateStatus(statusDo);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,"updateStatus Error.", e);
        }
    }

    public static List<HdxNaviStatusDo> getUnfinishedDoc(HdxNaviStatusMapper hdxNaviStatusMapper) {
        List<HdxNaviStatusDo> list = null;
        try {
            List<String> status = new ArrayList<>(); // 过滤未完成状态101和102
            status.add("101");
            status.add("102");
            // Passes the status codes as strings, so they match only rows whose status is stored
            // in the same string form.
            list = hdxNaviStatusMapper.getUnfinishedDoc(status);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,"getUnfinishedDoc Error.", e);
        }
        // Never returns null: a failed query, or a null from the mapper, yields a new empty list.
        return Optional.ofNullable(list).orElse(new ArrayList<>());
    }
}
