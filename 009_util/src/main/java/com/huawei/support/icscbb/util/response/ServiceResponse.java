package com.huawei.support.icscbb.util.response;

import lombok.Getter;

/**
 * Body of a service answer: a code and a message.
 */
@Getter
public class ServiceResponse {
    private final String code;

    private final String msg;

    private ServiceResponse(String msg, String code) {
        this.msg = msg;
        this.code = code;
    }

    public static ServiceResponse getServiceResponse(String msg, String code) {
        return new ServiceResponse(msg, code);
    }
}
