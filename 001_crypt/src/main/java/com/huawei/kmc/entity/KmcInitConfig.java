package com.huawei.kmc.entity;

import java.util.Properties;

import lombok.Data;

/**
 * Init config of the native library, which reads the fields by name.
 */
@Data
public class KmcInitConfig {
    private String primaryKeyStoreFile;
    private String standbyKeyStoreFile;
    private Role role;
    private int domainCount;
    private int procLockPerm;
    private int sdpAlgId;
    private int hmacAlgId;
    private int innerSymmAlgId;
    private int innerHashAlgId;
    private int innerHmacAlgId;
    private int innerKdfAlgId;
    private int workKeyIter;
    private int rootKeyIter;
    private int semKey;
    private Properties extendProperties;

    /**
     * Component role.
     */
    public enum Role {
        ROLE_MASTER, ROLE_AGENT
    }
}
