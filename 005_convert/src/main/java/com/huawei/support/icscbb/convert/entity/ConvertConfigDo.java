/*
 * Holds conversion settings: a mode string defaulting to "0", a sleep time of 50 used when CPU
 * load is high, and a CPU threshold of 75; the one-argument constructor keeps both numeric
 * defaults.
 */
package com.huawei.support.icscbb.convert.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConvertConfigDo {

    /**
     * 转换模式
     */
    private String mode = "0";

    /**
     * CPU占比超过阈值后每次转换的CPU休眠时间
     */
    private int cpuSleepTime = 50;

    /**
     * CPU阈值
     */
    private int cpuMaxThreshold = 75;

    public ConvertConfigDo(String mode) {
        this.mode = mode;
    }

}
