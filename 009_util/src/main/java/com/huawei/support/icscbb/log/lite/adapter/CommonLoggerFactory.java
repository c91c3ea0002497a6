package com.huawei.support.icscbb.log.lite.adapter;

import org.slf4j.LoggerFactory;

/**
 * Makes the logger handle of a class.
 */
public final class CommonLoggerFactory {
    private CommonLoggerFactory() {
    }

    public static CommonLogger getLogger(Class<?> clazz) {
        return new CommonLogger(LoggerFactory.getLogger(clazz));
    }
}
