/*
 * Handles the file-system steps around key storage: checking that a path is an existing regular
 * file, creating a directory limited to its owner, copying one file's bytes to another through NIO
 * channels, and pruning a directory tree down to files with one kept name. For the cases it
 * handles, failures go to the security log and come back as false or a silent return rather than
 * an exception, so callers must check the boolean results. createDirectory hands the permission
 * change to SecureDirDetector.
 */
package com.huawei.support.ics.common.adapter.encryption.service.util;

import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 关于文件操作的工具类
 *
 */
public class EncryptionFileUtils {
    /**
     * 防止工具类不初始化构造方法
     */
    private EncryptionFileUtils() {}

    /**
     * 判断传入的文件是否合法
     *
     * @param targetFile 待校验的文件
     * @return 文件存在且是普通文件则返回true，否则返回false
     */
    public static boolean checkFile(File targetFile) {
        // A null file is rejected with a log entry before any file-system call is made.
        if (targetFile == null) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    "targetFile check result is null.");
            return false;
        }
        String targetFileName = targetFile.getName();
        // Only an existing regular file passes; an existing directory or other entry falls through
        // to the last branch and is rejected.
        if (targetFile.exists() && targetFile.isFile()) {
            return true;
        }
        if (!targetFile.exists()) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    String.format(Locale.ENGLISH, "targetFile :%s not existed", targetFileName));
            return false;
        }
        SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                String.format(Locale.ENGLISH, "%s :is not file", targetFileName));
        return false;
    }

    /**
     * 创建目录
     *
     * @param descDirName 目录名字
     * @return 目录已存在或创建成功则返回true，否则返回false
     */
    public static boolean createDirectory(String descDirName) {
        String descDirNames = descDirName;
        // Appending the separator turns "keys" into "keys/" on POSIX, and the resulting File names
        // the same directory either way.
        if (!descDirNames.endsWith(File.separator)) {
            descDirNames = descDirNames + File.separator;
        }
        File descDir = FileUtils.getFile(descDirNames);
        if (descDir == null) {
            return false;
        }
        String dirName = descDir.getName();
        // Anything already at the path counts as success and keeps its current permissions; only a
        // newly created directory is narrowed.
        if (descDir.exists()) {
            return true;
        }

        // mkdirs also creates missing parents, but only the final directory goes to
        // alterPermission, so the parents keep their default permissions.
        if (descDir.mkdirs()) {
            // 目录创建成功，修改权限为700
            try {
                SecureDirDetector.alterPermission(descDir.getCanonicalPath(), true);
                return true;
            } catch (IOException e) {
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                        String.format(Locale.ENGLISH, "EncryptionFileUtils.createDirectory() change %s dir permission error", dirName));
                return false;
            }
        } else {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    String.format(Locale.ENGLISH, "EncryptionFileUtils.createDirectory() created dir:%s error", dirName));
            return false;
        }
    }

    /**
     * 拷贝文件
     *
     * @param source 源文件
     * @param dest 目标文件
     * @return 拷贝结果
     */
    public static boolean copyFile(File source, File dest) {
        // try-with-resources closes both channels; openOutputStream creates or overwrites dest and
        // creates missing parent directories.
        try (FileChannel inputChannel = FileUtils.openInputStream(source).getChannel();
             FileChannel outputChannel = FileUtils.openOutputStream(dest).getChannel()) {
            if (outputChannel != null && inputChannel != null) {
                // Writes from position 0 of dest and requests inputChannel.size() bytes, which is
                // the whole source as it is at this call.
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
                return true;
            }
        } catch (IOException e) {
            // After a caught IOException, control also reaches the generic message below, so two
            // entries are logged before false is returned.
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    String.format(Locale.ENGLISH, "EncryptionFileUtils.copyFile() copy %s File error IOException", source.getName()));
        }
        SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                String.format(Locale.ENGLISH, "EncryptionFileUtils.copyFile() copy %s File error", source.getName()));
        return false;
    }

    /**
     * 删除无用密钥
     *
     * @param dirs 文件目录
     * @param latestFileName Latest文件名
     */
    public static void deleteFileNoLatest(String dirs, String latestFileName) {
        File folder = FileUtils.getFile(dirs);
        if (folder == null) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    "EncryptionFileUtils.deleteFileNoLatest(): dir is null");
            return;
        }
        // listFiles returns null for a missing path or a non-directory, and isEmpty treats that
        // the same as an empty folder.
        File[] list = folder.listFiles();
        if (ArrayUtils.isEmpty(list)) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    "EncryptionFileUtils.deleteFileNoLatest(): list is empty");
            return;
        }
        // Breadth-first walk: each directory is polled once and its subdirectories are queued, so
        // files are pruned at every depth without recursion.
        Queue<File> fileQueue = new LinkedList<>();
        fileQueue.add(folder);
        while (!fileQueue.isEmpty()) {
            File dir = fileQueue.poll();
            if (dir == null) {
                continue;
            }
            File[] files = dir.listFiles();
            if (ArrayUtils.isEmpty(files)) {
                continue;
            }
            for (File file : files) {
                if (file.isFile()) {
                    // Every regular file whose name differs from latestFileName is deleted at
                    // every level, while a file with that name is kept in each directory where it
                    // appears; directories themselves are never deleted.
                    if (!StringUtils.equals(file.getName(), latestFileName)) {
                        boolean isDelete = file.delete();
                        // A failed delete is only logged, and the walk goes on with the remaining
                        // files.
                        SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                                String.format(Locale.ENGLISH, isDelete ? "%s : is deleted success" : "%s : is deleted failed" , file.getName()));
                    }
                } else {
                    fileQueue.add(file);
                }
            }
        }
    }

}
