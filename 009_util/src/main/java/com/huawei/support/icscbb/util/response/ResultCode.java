package com.huawei.support.icscbb.util.response;

/**
 * Result codes of request errors.
 */
public enum ResultCode {
    BINDING_ERROR("40001", "Parameter binding error."),
    READ_ERROR("40002", "Request body cannot be read."),
    JSON_VALIDATION_ERROR("40003", "Parameter validation error."),
    METHOD_ERROR("40501", "Request method not supported."),
    CONTENT_ERROR("41501", "Content type not supported.");

    private final String reusltCode;

    private final String rsultMsg;

    ResultCode(String reusltCode, String rsultMsg) {
        this.reusltCode = reusltCode;
        this.rsultMsg = rsultMsg;
    }

    public String getReusltCode() {
        return reusltCode;
    }

    public String getRsultMsg() {
        return rsultMsg;
    }
}
