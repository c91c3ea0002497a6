/*
 * Restricts a path to its owner on non-Windows systems, giving directories rwx------ (700) and
 * files rw------- (600). Failures are only logged, so callers cannot tell whether the change took
 * effect.
 */
package com.huawei.support.ics.common.adapter.encryption.service.util;

import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Locale;
import java.util.Set;

/**
 * 探测目录权限工具类
 *
 */
public class SecureDirDetector {
    /**
     * 防止工具类不初始化构造方法
     */
    private SecureDirDetector() {}

    /**
     * 修改指定路径的权限：目录给予700权限，文件给予600权限，windows平台不做处理。
     *
     * @param path 目录路径
     * @param isDir true:目录 false:文件
     */
    public static void alterPermission(String path, boolean isDir) {
        String osName = System.getProperty("os.name");
        // With no os.name property the platform is unknown, so nothing is changed.
        if (osName == null) {
            return;
        }

        //修改非windows平台的权限
        if (!osName.toLowerCase(Locale.ENGLISH).contains("windows")) {
            Set<PosixFilePermission> perms;
            if (isDir) {
                perms = PosixFilePermissions.fromString("rwx------");
            } else {
                perms = PosixFilePermissions.fromString("rw-------");
            }
            try {
                // This replaces the whole permission set, removing any group or other bits.
                Files.setPosixFilePermissions(Paths.get(path), perms);
            } catch (IOException e) {
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "alter permission failed");
            }
        }
    }
}
