package com.huawei.kmc.entity;

import lombok.AllArgsConstructor;

/**
 * Keystore import config: the keystore file to import; the native library reads the field by name.
 */
@AllArgsConstructor
public class KmcImportCfg {
    private String ksfFile;

    /**
     * Valid when a file is named.
     *
     * @return true when ksfFile is not blank
     */
    public boolean isValidConfig() {
        return ksfFile != null && !ksfFile.trim().isEmpty();
    }
}
