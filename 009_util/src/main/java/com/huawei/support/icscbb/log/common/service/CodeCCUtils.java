package com.huawei.support.icscbb.log.common.service;

import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;

import java.text.MessageFormat;

import org.slf4j.Logger;

/**
 * Writes the project's log lines. A message gets its {0} markers filled only when arguments are
 * given, so a message holding raw JSON or stray braces is written as it is. Line breaks are
 * replaced so that one call stays one line.
 */
public enum CodeCCUtils {
    INSTANCE;

    public void errorLog(CommonLogger logger, String msg, Object... args) {
        log(logger, Level.ERROR, msg, null, args);
    }

    public void errorLog(CommonLogger logger, String msg, Throwable t, Object... args) {
        log(logger, Level.ERROR, msg, t, args);
    }

    public void warnLog(CommonLogger logger, String msg, Object... args) {
        log(logger, Level.WARN, msg, null, args);
    }

    public void warnLog(CommonLogger logger, String msg, Throwable t, Object... args) {
        log(logger, Level.WARN, msg, t, args);
    }

    public void infoLog(CommonLogger logger, String msg, Object... args) {
        log(logger, Level.INFO, msg, null, args);
    }

    public void infoLog(CommonLogger logger, String msg, Throwable t, Object... args) {
        log(logger, Level.INFO, msg, t, args);
    }

    public void debugLog(CommonLogger logger, String msg, Object... args) {
        log(logger, Level.DEBUG, msg, null, args);
    }

    public void debugLog(CommonLogger logger, String msg, Throwable t, Object... args) {
        log(logger, Level.DEBUG, msg, t, args);
    }

    /**
     * The message as it is written: MessageFormat only when there are arguments, then CR and LF
     * replaced by '_'.
     */
    public static String format(String msg, Object... args) {
        String text = String.valueOf(msg);
        if (args != null && args.length > 0) {
            try {
                text = MessageFormat.format(text, args);
            } catch (IllegalArgumentException e) {
                text = text + " " + java.util.Arrays.toString(args);
            }
        }
        return text.replace('\r', '_').replace('\n', '_');
    }

    private void log(CommonLogger logger, Level level, String msg, Throwable t, Object... args) {
        Logger target = logger.getLogger();
        if (!level.enabled(target)) {
            return;
        }
        String text = format(msg, args);
        switch (level) {
            case ERROR:
                target.error(text, t);
                break;
            case WARN:
                target.warn(text, t);
                break;
            case INFO:
                target.info(text, t);
                break;
            default:
                target.debug(text, t);
        }
    }

    private enum Level {
        ERROR, WARN, INFO, DEBUG;

        boolean enabled(Logger logger) {
            switch (this) {
                case ERROR:
                    return logger.isErrorEnabled();
                case WARN:
                    return logger.isWarnEnabled();
                case INFO:
                    return logger.isInfoEnabled();
                default:
                    return logger.isDebugEnabled();
            }
        }
    }
}
