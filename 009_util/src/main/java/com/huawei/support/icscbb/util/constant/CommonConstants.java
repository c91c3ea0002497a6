package com.huawei.support.icscbb.util.constant;

import java.util.concurrent.TimeUnit;

/**
 * Shared constants.
 */
public interface CommonConstants {
    /** unit of the retain time of pooled objects */
    TimeUnit POOL_RETAIN_TIME_UNIT = TimeUnit.MINUTES;
}
