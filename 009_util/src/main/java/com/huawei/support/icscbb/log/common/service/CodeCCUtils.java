package com.huawei.support.icscbb.log.common.service;

import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;

import java.text.MessageFormat;

/**
 * Writes the project's log lines. A message gets its {0} markers filled only when arguments are
 * given, so a message holding raw JSON or stray braces is written as it is. Line breaks are
 * replaced so that one call stays one line.
 */
public enum CodeCCUtils {
    INSTANCE;

    public void errorLog(CommonLogger logger, String msg, Object... args) {
        logger.getLogger().error(format(msg, args));
    }

    public void errorLog(CommonLogger logger, String msg, Throwable t, Object... args) {
        logger.getLogger().error(format(msg, args), t);
    }

    public void warnLog(CommonLogger logger, String msg, Object... args) {
        logger.getLogger().warn(format(msg, args));
    }

    public void warnLog(CommonLogger logger, String msg, Throwable t, Object... args) {
        logger.getLogger().warn(format(msg, args), t);
    }

    public void infoLog(CommonLogger logger, String msg, Object... args) {
        logger.getLogger().info(format(msg, args));
    }

    public void infoLog(CommonLogger logger, String msg, Throwable t, Object... args) {
        logger.getLogger().info(format(msg, args), t);
    }

    public void debugLog(CommonLogger logger, String msg, Object... args) {
        logger.getLogger().debug(format(msg, args));
    }

    public void debugLog(CommonLogger logger, String msg, Throwable t, Object... args) {
        logger.getLogger().debug(format(msg, args), t);
    }

    /**
     * The message as it is written: MessageFormat only when there are arguments (each ' doubled,
     * so an apostrophe is no quote), then CR and LF replaced by '_'.
     */
    public static String format(String msg, Object... args) {
        String text = String.valueOf(msg);
        if (args != null && args.length > 0) {
            try {
                text = MessageFormat.format(text.replace("'", "''"), args);
            } catch (IllegalArgumentException e) {
                text = text + " " + java.util.Arrays.toString(args);
            }
        }
        return text.replace('\r', '_').replace('\n', '_');
    }
}
