/*
 * Static helpers that read indexing settings from an IndexConfigDo that may be null. The CPU
 * getters fall back to a newly constructed IndexConfigDo when given null, so callers get whatever
 * that class defaults to. The thread count is 1 unless the mode is "1", in which case it follows
 * the processor count, capped at 16.
 */
package com.huawei.support.icscbb.commonsearch.index.config;

import com.huawei.support.icscbb.commonsearch.index.entity.IndexConfigDo;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * 配置处理类
 * 
 */
public class IndexConfigHandler {
    private static final String SYSTEM_EXPERIENCE_MODE = "1";

    public static int getCpuSleepTime(IndexConfigDo indexConfigDo) {
        IndexConfigDo checkedConfig = Optional.ofNullable(indexConfigDo).orElse(new IndexConfigDo());
        return checkedConfig.getCpuSleepTime();
    }

    public static int getCpuMaxThreshold(IndexConfigDo indexConfigDo) {
        IndexConfigDo checkedConfig = Optional.ofNullable(indexConfigDo).orElse(new IndexConfigDo());
        return checkedConfig.getCpuMaxThreshold();
    }

    public static int getThreadNum(IndexConfigDo indexConfigDo) {
        int threadNum = 1;
        if (indexConfigDo == null) {
            return threadNum;
        }

        // With mode "1", 8 available processors give 8 threads and 32 give 16 after the cap below.
        // Any other mode, including a null mode, keeps the starting value of 1.
        if (StringUtils.equals(indexConfigDo.getMode(), SYSTEM_EXPERIENCE_MODE)) {
            threadNum = Runtime.getRuntime().availableProcessors();
        }
        //最大只能处理16个线程
        return Math.min(threadNum, 16);
    }
}
