/*
 * Adapts the KMC library's logger to the service security log. Each level method builds a prefix
 * of timestamp, thread name, level and the calling class, method and line, then passes that prefix
 * and the message to securityLog with the IN_KMC pattern.
 */
package com.huawei.support.ics.common.adapter.encryption.service.kmc.common;

import com.huawei.kmc.common.ILogger;
import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

/**
 * 重写KMCLOG FOR 打印日志
 */
public class KmcLogger extends ILogger {
    /**
     * Pattern with two slots, filled in order with the caller prefix and the library's message.
     */
    private static final String IN_KMC = "{0} [In KMC] {1} ";

    /**
     * Frame 0 is this method and frame 1 the level method, so frame 2 is the code that called
     * debug, info, warn, error or trace; calling getCaller from anywhere else would point at the
     * wrong frame.
     */
    private String getCaller(String errorLevel) {
        StackTraceElement[] arr = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder(1024);
        String currentThreadName = Thread.currentThread().getName();
        String className = arr[2].getClassName();
        String methodName = arr[2].getMethodName();
        int lineNumber = arr[2].getLineNumber();

        sb.append(getDate()).append(" [ ").append(currentThreadName).append(" ] ").append(errorLevel).append(" ").append(className).append(':')
                .append(methodName).append('(').append(lineNumber).append(')');

        return sb.toString();
    }

    private String getDate() {
        // A new SimpleDateFormat on each call, since that class is not thread-safe; the time is in
        // the default zone, to the second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date.from(Instant.now()));
    }

    /**
     * debug
     *
     * @param message info
     */
    @Override
    public void debug(String message) {
        SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", IN_KMC, getCaller("debug"), message);
    }

    /**
     * info
     *
     * @param message info
     */
    @Override
    public void info(String message) {
        SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", IN_KMC, getCaller("info"), message);
    }

    /**
     * warn
     *
     * @param message info
     */
    @Override
    public void warn(String message) {
        SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", IN_KMC, getCaller("warn"), message);
    }

    /**
     * error
     *
     * @param message info
     */
    @Override
    public void error(String message) {
        SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", IN_KMC, getCaller("error"), message);
    }

    /**
     * trace
     *
     * @param message info
     */
    @Override
    public void trace(String message) {
        SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", IN_KMC, getCaller("trace"), message);
    }
}
