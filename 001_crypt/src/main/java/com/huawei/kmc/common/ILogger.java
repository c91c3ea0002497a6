package com.huawei.kmc.common;

/**
 * Logger the native library writes to.
 */
public abstract class ILogger {
    /**
     * Log level; sent to the native library as its ordinal, so the order is part of the contract.
     */
    public enum LogLevel {
        ERROR, WARN, INFO, DEBUG, TRACE
    }

    public abstract void error(String message);

    public abstract void warn(String message);

    public abstract void info(String message);

    public abstract void debug(String message);

    public abstract void trace(String message);
}
