package com.huawei.support.icscbb.util.http.exception;

/**
 * Thrown by the HTTP client layer when an SSL check fails.
 */
public class CustomSslException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CustomSslException(String message) {
        super(message);
    }

    public CustomSslException(String message, Throwable cause) {
        super(message, cause);
    }
}
