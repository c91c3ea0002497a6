package com.huawei.kmc.entity;

import lombok.AllArgsConstructor;

/**
 * Keystore export config: the keystore file to export; the native library reads the field by name.
 */
@AllArgsConstructor
public class KmcExportCfg {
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
