package com.huawei.support.ics.common.adapter.encryption.service.constant;

/**
 * EncryptionConstants
 *
 */
public interface EncryptionConstants {

    /**
     * MODULE_NAME
     */
    String MODULE_NAME = "CommonAdapterService-encryption-service";

}
