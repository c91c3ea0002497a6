package com.huawei.support.icscbb.log.lite.adapter;

import org.slf4j.Logger;

/**
 * Logger handle of one class, passed to CodeCCUtils and SecurityLogUtils, which do the writing.
 */
public final class CommonLogger {
    private final Logger logger;

    CommonLogger(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }
}
