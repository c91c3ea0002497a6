package com.huawei.support.ics.common.adapter.encryption.service.dpapi;

/**
 * Exception when use dpapi.
 *  <P>
 *
 * @className DpapiException
 */
public class DpapiException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new Dpapi exception.
     *
     * @param message message
     * @param cause cause
     */
    DpapiException(String message, Throwable cause) {
        // Constructors are package-private, so only classes in the dpapi package can raise this
        // exception.
        super(message, cause);
    }

    /**
     * Dpapi exception.
     *
     * @param message message
     */
    DpapiException(String message){
        super(message);
    }
}
