package com.huawei.kmc.common;

import java.util.Properties;

/**
 * Common helpers of the KMC SDK.
 */
public final class CommonUtils {
    private CommonUtils() { }

    /**
     * Whether encrypt updates the master key itself.
     *
     * @param props properties
     * @return true when auto_update_mk_enabled is "true"
     */
    public static boolean checkAutoUpdateMk(Properties props) {
        return "true".equalsIgnoreCase(props.getProperty("auto_update_mk_enabled"));
    }
}
