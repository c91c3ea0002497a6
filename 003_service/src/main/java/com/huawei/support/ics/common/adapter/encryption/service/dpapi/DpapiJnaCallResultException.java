/*
 * Checked exception that pairs a message with the integer result code of a native JNA call. The
 * code is kept in a field and also embedded in the message text.
 */
package com.huawei.support.ics.common.adapter.encryption.service.dpapi;

import java.util.Locale;

/**
 * DpapiJnaCallResultException
 *
 */
public class DpapiJnaCallResultException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int resultCode;

    /**
     * DpapiJnaCallResultException
     *
     * @param message message
     * @param result  result
     */
    DpapiJnaCallResultException(String message, int result) {
        // For message "Protect" and result 5 the text becomes "Protect Call JNA Result=5".
        // Formatting uses a fixed English locale rather than the default one.
        super(String.format(Locale.ENGLISH, "%s Call JNA Result=%s", message, result));
        this.resultCode = result;
    }

    /**
     * Gets result.
     *
     * @return the result
     */
    public final int getResult() {
        return this.resultCode;
    }
}
