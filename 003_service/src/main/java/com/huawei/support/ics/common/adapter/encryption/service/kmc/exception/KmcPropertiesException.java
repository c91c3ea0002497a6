package com.huawei.support.ics.common.adapter.encryption.service.kmc.exception;

/**
 * 加载异常
 *
 */
public class KmcPropertiesException extends Exception {
    private static final long serialVersionUID = 4793245879530066422L;

    /**
     * 加載异常
     *
     * @param message 消息
     */
    public KmcPropertiesException(String message) {
        super(message);
    }

    /**
     * 預加載異常
     *
     * @param message 消息
     * @param exception e
     */
    public KmcPropertiesException(String message, Exception exception) {
        // Keeps the original exception as the cause, so its stack trace is still reported when the
        // load error is wrapped.
        super(message, exception);
    }
}
