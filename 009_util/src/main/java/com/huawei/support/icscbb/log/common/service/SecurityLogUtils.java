package com.huawei.support.icscbb.log.common.service;

import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes security events to their own channel, the logger named "security", each line prefixed
 * with the module name. Messages are formatted as by CodeCCUtils.
 */
public enum SecurityLogUtils {
    INSTANCE;

    private static final Logger SECURITY = LoggerFactory.getLogger("security");

    public void securityLog(String moduleName, String msg, Object... args) {
        SECURITY.warn("[{}] {}", moduleName, CodeCCUtils.format(msg, args));
    }

    public void securityLog(String moduleName, String msg, Throwable t, Object... args) {
        SECURITY.warn("[" + moduleName + "] " + CodeCCUtils.format(msg, args), t);
    }

    public void errorLog(CommonLogger logger, String msg, Object... args) {
        CodeCCUtils.INSTANCE.errorLog(logger, msg, args);
    }
}
