package com.huawei.support.icscbb.convert.config;

import com.huawei.support.icscbb.convert.entity.ConvertConfigDo;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * ConvertConfigHandler Class
 *
 */
public class ConvertConfigHandler {

    private ConvertConfigHandler() {
    }

    /**
     * get sleep time for taking up too high CPU
     *
     * @param convertConfigDo convertConfigDo
     * @return sleep time
     */
    public static int getCpuSleepTime(final ConvertConfigDo convertConfigDo) {
        // A null config falls back to the defaults of a fresh ConvertConfigDo instead of failing.
        ConvertConfigDo resultConfigDo = Optional.ofNullable(convertConfigDo).orElse(new ConvertConfigDo());
        return resultConfigDo.getCpuSleepTime();
    }

    /**
     * Get Cpu max threshold
     *
     * @param convertConfigDo convertConfigDo
     * @return cpu Max Threshold
     */
    public static int getCpuMaxThreshold(final ConvertConfigDo convertConfigDo) {
        // Same null fallback as getCpuSleepTime.
        ConvertConfigDo resultConfigDo = Optional.ofNullable(convertConfigDo).orElse(new ConvertConfigDo());
        return resultConfigDo.getCpuMaxThreshold();
    }

    /**
     * 获取转换任务线程池核数
     *
     * @param convertConfigDo convertConfigDo
     * @return 核数
     */
    public static int getThreadNum(ConvertConfigDo convertConfigDo) {
        // Single-threaded unless mode is "1". A null config also yields 1.
        int threadNum = 1;
        if (convertConfigDo == null) {
            return threadNum;
        }
        if (StringUtils.equals(convertConfigDo.getMode(), "1")) {
            threadNum = Runtime.getRuntime().availableProcessors();
        }
        // Capped at 16, so a 32-core host still gets 16 threads.
        return Math.min(threadNum, 16);
    }
}
