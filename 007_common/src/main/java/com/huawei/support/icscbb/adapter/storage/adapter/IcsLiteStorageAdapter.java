package com.huawei.support.icscbb.adapter.storage.adapter;

import java.io.File;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Storage locations of the ICS libraries. The navigation folder is the system property
 * icscbb.nav.dir, by default "icsnav" under the working directory. The lite stack uses INSTANCE;
 * Spring gets the same object as a bean through the nested configuration.
 */
public class IcsLiteStorageAdapter {
    public static final IcsLiteStorageAdapter INSTANCE = new IcsLiteStorageAdapter();

    /**
     * 导航文件夹的系统属性名
     */
    public static final String NAV_DIR_PROPERTY = "icscbb.nav.dir";

    private IcsLiteStorageAdapter() {
    }

    /**
     * 获取导航文件根目录
     *
     * @return navigation folder
     */
    public String getIcsNavPath() {
        return System.getProperty(NAV_DIR_PROPERTY, System.getProperty("user.dir") + File.separator + "icsnav");
    }

    /**
     * Registers INSTANCE as the Spring bean.
     */
    @Configuration(proxyBeanMethods = false)
    public static class AdapterConfig {
        @Bean
        public IcsLiteStorageAdapter icsLiteStorageAdapter() {
            return INSTANCE;
        }
    }
}
