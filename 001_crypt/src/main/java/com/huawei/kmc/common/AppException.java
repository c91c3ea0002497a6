package com.huawei.kmc.common;

/**
 * Exception of the KMC SDK.
 */
public class AppException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param message message
     */
    public AppException(String message) {
        super(message);
    }
}
