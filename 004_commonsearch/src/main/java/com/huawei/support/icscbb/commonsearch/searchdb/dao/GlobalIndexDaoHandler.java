/*
 * Eager singleton wrapping three GlobalIndexMapper queries: the finished count, the total count
 * and the index directories. The mapper is supplied by the caller on each call, and the handler
 * keeps no state. Each call catches Spring's DataAccessException, logs it at error level and
 * returns 0 or a new empty list. Callers therefore cannot tell a database failure from an empty
 * table.
 */
package com.huawei.support.icscbb.commonsearch.searchdb.dao;

import com.huawei.support.icscbb.commonsearch.searchdb.mapper.GlobalIndexMapper;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import org.springframework.dao.DataAccessException;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局索引统计 DAO层；查询失败时记录日志并返回0或空列表
 */
public class GlobalIndexDaoHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(GlobalIndexDaoHandler.class);

    private static final GlobalIndexDaoHandler INSTANCE = new GlobalIndexDaoHandler();

    private GlobalIndexDaoHandler() {
    }

    public static GlobalIndexDaoHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Only DataAccessException is caught. Any other runtime exception from the mapper reaches the
     * caller.
     */
    public int selectNumOfFinished(GlobalIndexMapper globalIndexMapper) {
        try {
            return globalIndexMapper.selectNumOfFinished();
        } catch (DataAccessException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "selectNumOfFinished Error.", e);
            return 0;
        }
    }

    public int selectTotal(GlobalIndexMapper globalIndexMapper) {
        try {
            return globalIndexMapper.selectTotal();
        } catch (DataAccessException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "selectTotal Error.", e);
            return 0;
        }
    }

    public List<String> selectIndexDirs(GlobalIndexMapper globalIndexMapper) {
        try {
            return globalIndexMapper.selectIndexDirs();
        } catch (DataAccessException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "selectIndexDirs Error.", e);
            // A fresh list is returned on failure, so a caller that adds to it does not affect
            // other calls.
            return new ArrayList<>();
        }
    }
}
