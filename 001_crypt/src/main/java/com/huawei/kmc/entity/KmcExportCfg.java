package com.huawei.kmc.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Keystore export config: the keystore file to export; the native library reads the field by name.
 */
@Data
@NoArgsConstructor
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
