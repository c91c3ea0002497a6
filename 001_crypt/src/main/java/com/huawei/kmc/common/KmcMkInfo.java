package com.huawei.kmc.common;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Master key info, built by the native library (constructor (IIIIJJ)V).
 * Status: -1 invalid, 0 inactive, 1 active, 2 to be active; keyType: 0 generated, 1 registered;
 * times in epoch seconds.
 */
@Getter
@AllArgsConstructor
public class KmcMkInfo {
    private final int domainId;
    private final int keyId;
    private final int status;
    private final int keyType;
    private final long createTime;
    private final long expireTime;
}
