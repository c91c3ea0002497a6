/*
 * Index settings built with Lombok; the no-arg constructor keeps the defaults below, and the
 * all-args one replaces all three.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class IndexConfigDo {
    /**建毕模式*/
    private String mode = "0";

    /**cpu达到阈值时的休眠时间*/
    private int cpuSleepTime = 50;

    /**cpu的最大阈值*/
    private int cpuMaxThreshold = 75;
}
