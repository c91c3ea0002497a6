/*
 * Registry that maps an encrypt-mode string to a shared DataSecurity handler. Both handler
 * singletons are obtained once, in a static block, when this class loads rather than on first
 * lookup. After that, getInstance is a plain map read with no further initialisation.
 */
package com.huawei.support.ics.common.adapter.encryption.service.factory;

import com.huawei.support.ics.common.adapter.encryption.service.DataSecurity;
import com.huawei.support.ics.common.adapter.encryption.service.impl.DpapiDataSecurityHandler;
import com.huawei.support.ics.common.adapter.encryption.service.impl.KmcDataSecurityHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.ObjectUtils;

/**
 * DataSecurityHandler Factory to provide the DataSecurity instance of each encrypt mode
 *
 */
public class DataSecurityHandlerFactory {
    public static final String ENCRYPT_MODE_KMC = "KMC";
    public static final String ENCRYPT_MODE_DPAPI = "DPAPI";

    /**
     * Filled only by init, with the two ENCRYPT_MODE constants as keys.
     */
    private static ConcurrentHashMap<String, DataSecurity> handlerMap = new ConcurrentHashMap();

    static {
        init();
    }

    private DataSecurityHandlerFactory() {
    }

    /**
     * Registers a handler only when ObjectUtils.isNotEmpty accepts it, so a null singleton leaves
     * that mode unregistered.
     */
    private static void init() {
        DataSecurity handler = KmcDataSecurityHandler.getInstance();
        if (ObjectUtils.isNotEmpty(handler)) {
            handlerMap.put(ENCRYPT_MODE_KMC, handler);
        }

        handler = DpapiDataSecurityHandler.getInstance();
        if (ObjectUtils.isNotEmpty(handler)) {
            handlerMap.put(ENCRYPT_MODE_DPAPI, handler);
        }
    }

    /**
     * get the instance of DataSecurity registered for the type
     *
     * @param type type
     * @return DataSecurity datasecurity
     */
    public static DataSecurity getInstance(String type) {
        // Returns null for an unregistered type, such as "kmc" in lower case. A null type makes
        // ConcurrentHashMap.get throw NullPointerException.
        return handlerMap.get(type);
    }
}
