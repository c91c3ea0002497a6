package com.huawei.support.icscbb.hwics.common.navi.dao;

import com.huawei.support.icscbb.hwics.common.navi.constant.NaviCommonConstants;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsNaviStatusDo;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviStatusMapper;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;

/**
 *
 * NAVI DAO层
 *
 */
public class IcsNaviStatusDaoHandler {

    /** LOGGER */
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(IcsNaviStatusDaoHandler.class);

    /**
     * 创建ICSPIDSTATUS表
     *
     * @param icsNaviStatusMapper 接口声明
     */
    public static void createNaviTopicTb(IcsNaviStatusMapper icsNaviStatusMapper) {
        // Both statements share one try, so when table creation throws, for example because the
        // table exists, the index is not created. The caught exception is only logged as a
        // warning.
        try {
            // 创建表
            icsNaviStatusMapper.createTb();

            // 创建索引
            icsNaviStatusMapper.createTbIndex();
        } catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Table 'ICSPIDSTATUS' already exists or create error.", e);
        }
    }

    /**
     * 批量新增导航信息
     *
     * @param icsNaviStatusMapper icsNaviStatusMapper
     * @param list List<IcsNaviStatusDo>
     */
    public static void addList(IcsNaviStatusMapper icsNaviStatusMapper, List<IcsNaviStatusDo> list) {
        try {
            // The whole list goes to the mapper in one call. A DataIntegrityViolationException or
            // MyBatisSystemException is logged and not rethrown, so the method returns normally
            // either way.
            icsNaviStatusMapper.addList(list);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "ICS status addList Error.", e);
        }
    }

    /**
     * 按示例新增列表数据
     *
     * @param icsNaviStatusMapper icsNaviStatusMapper
     * @param status 实例
     */
    public static void add(IcsNaviStatusMapper icsNaviStatusMapper, IcsNaviStatusDo status) {
        try {
            // A caught exception is logged only, so the caller is not told whether the row was
            // inserted.
            icsNaviStatusMapper.add(status);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "ICS status add Error.", e);
        }
    }

    /**
     * 删除制定docId的状态表列表数据
     *
     * @param icsNaviStatusMapper icsNaviStatusMapper
     * @param docId docId
     */
    public static void delete(IcsNaviStatusMapper icsNaviStatusMapper, String docId) {
        try {
            // Failures of the two caught types are logged and swallowed; any other runtime
            // exception propagates.
            icsNaviStatusMapper.delete(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "ICS status delete Error.", e);
        }
    }

    /**
     * 删除整个表的数据
     *
     * @param icsNaviStatusMapper icsNaviStatusMapper
     * @return  是否执行成功
     */
    public static boolean deleteAll(IcsNaviStatusMapper icsNaviStatusMapper) {
        try {
            // Returns true once the mapper call completes, and false only after one of the two
            // caught exceptions was logged.
            icsNaviStatusMapper.deleteAll();
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "ICS status deleteAll Error.", e);
        }
        return false;
    }

    /**
     * 通过pid查询navi信息
     *
     * @param icsNaviStatusMapper icsNaviStatusMapper
     * @param map Map<String, String>
     * @return IcsNaviStatusDo
     */
    public static IcsNaviStatusDo getPidByDocId(IcsNaviStatusMapper icsNaviStatusMapper, Map<String, String> map) {
        // Remains null if the query throws a caught exception, so callers must allow a null
        // result.
        IcsNaviStatusDo status = null;
        try {
            status = icsNaviStatusMapper.getPidByDocId(map);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getPidByDocId Error.", e);
        }
        return status;
    }

    /**
     * 更新数据状态
     *
     * @param icsNaviStatusMapper icsNaviStatusMapper
     * @param statusDo IcsNaviStatusDo
     */
    public static void updateStatus(IcsNaviStatusMapper icsNaviStatusMapper, IcsNaviStatusDo statusDo) {
        try {
            // A failed update is logged and not rethrown, so the stored status may stay at its
            // previous value without the caller knowing.
            icsNaviStatusMapper.updateStatus(statusDo);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "updateStatus Error.", e);
        }
    }

    /**
     * 通过状态查询文档docId
     *
     * @param icsNaviStatusMapper icsNaviStatusMapper
     * @param list List<String>
     * @return List<String>
     */
    public static List<String> getDocIdsByStatus(IcsNaviStatusMapper icsNaviStatusMapper, List<String> list) {
        // Never returns null. A caught exception leaves this empty list in place, and a null
        // mapper result is replaced by a new empty list.
        List<String> docIdList = new ArrayList<>();
        try {
            docIdList = icsNaviStatusMapper.getDocIdsByStatus(list);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getDocIdByStatus Error.", e);
        }
        return Optional.ofNullable(docIdList).orElse(new ArrayList<>());
    }

    /**
     * 查询初始化状态为未完成的文档列表
     *
     * @param icsNaviStatusMapper icsNaviStatusMapper
     * @return  List<IcsNaviStatusDo>
     */
    public static List<IcsNaviStatusDo> getUnfinishedDoc(IcsNaviStatusMapper icsNaviStatusMapper) {
        List<IcsNaviStatusDo> statusDoList = new ArrayList<>();
        try {
            // "Unfinished" means status 101, 102, 201 or 202, which are the start and parsing
            // states of initial and update runs. The statuses 100, 103, 200, 203 and 3 are
            // excluded. A caught exception returns the empty list, but a null mapper result is
            // returned as is.
            List<String> statusList = new ArrayList<>();
            statusList.add(NaviCommonConstants.NAVI_PID_STATUS_START);
            statusList.add(NaviCommonConstants.NAVI_PID_STATUS_PARSING);
            statusList.add(NaviCommonConstants.NAVI_PID_STATUS_UPDATE_START);
            statusList.add(NaviCommonConstants.NAVI_PID_STATUS_UPDATE_PARSING);
            statusDoList = icsNaviStatusMapper.getUnfinishedDoc(statusList);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getUnfinishedDoc Error.", e);
        }
        return statusDoList;
    }

    /**
     * 通过docId查询状态表列表数据及状态
     *
     * @param icsNaviStatusMapper icsNaviStatusMapper
     * @param docId docId
     * @return List<IcsNaviStatusDo>
     */
    public static List<IcsNaviStatusDo> getDocStatusByDocId(IcsNaviStatusMapper icsNaviStatusMapper, String docId) {
        // The Optional at the end turns both a caught exception and a null mapper result into an
        // empty list.
        List<IcsNaviStatusDo> status = null;
        try {
            status = icsNaviStatusMapper.getDocStatusByDocId(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "getDocStatusByDocId Error.", e);
        }
        return Optional.ofNullable(status).orElse(new ArrayList<>());
    }
}
