/*
 * Receives KMC notifications. After a key store file is rewritten, it copies the file into a
 * timestamped backup under backupPath and then has EncryptionFileUtils prune older backups. After
 * master key changes, it counts callbacks and posts the KmcMkInfo on the async event bus when a
 * status-0 callback is the second one counted. The counter is the only state that changes between
 * calls, and it is reset only after a post.
 */
package com.huawei.support.ics.common.adapter.encryption.service.kmc.common;

import com.alibaba.fastjson.JSON;
import com.google.common.eventbus.AsyncEventBus;
import com.huawei.kmc.common.INotifyCallback;
import com.huawei.kmc.common.KmcMkInfo;
import com.huawei.support.ics.common.adapter.encryption.service.util.EncryptionFileUtils;
import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * 监听器回调
 */
public class KmcNotifyCallback implements INotifyCallback {
    /**
     * 备份文件名前缀的时间格式
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy_MM_dd_HH_mm_ss");

    /**
     * kmc备份路径
     */
    private String backupPath;

    /**
     * 用于发送密钥更新事件的eventBus
     */
    private AsyncEventBus eventBus;

    /**
     * mkHasChanged 的回调计数，状态为0且计数为2时发送密钥更新事件
     */
    private int mkUpdateNum;

    /**
     * The starting count comes from the caller. With 0, the first counted callback brings it to 1,
     * and a status-0 callback must then be the second one counted to send the event.
     */
    public KmcNotifyCallback(final String backupPath, final AsyncEventBus eventBus,
            final int mkUpdateNum) {
        this.backupPath = backupPath;
        this.eventBus = eventBus;
        this.mkUpdateNum = mkUpdateNum;
    }

    /**
     * KMC更新ksf后回调，将新的ksf拷贝到备份目录下。
     *
     * @param ksfPathDone 更新后的ksf文件全路径
     */
    @Override
    public void updateKsfDone(final String ksfPathDone) {
        // A separator is appended before the directory is created. If the directory cannot be
        // made, no copy is attempted and only a security log entry is written.
        if (!EncryptionFileUtils.createDirectory(backupPath + File.separator)) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    "create dir for backup ks error");
            return;
        }

        LocalDateTime now = LocalDateTime.now();
        String prefix = now.format(DATE_FORMAT);

        // The timestamp has second resolution, so the index separates backups made in the same
        // second. Names run yyyy_MM_dd_HH_mm_ss_0_backup, then _1_backup and so on, advancing
        // while checkFile returns true for the candidate.
        int idx = 0;
        String backupFileName = prefix + "_" + idx + "_" + "backup";
        String backupFile = backupPath + File.separator + backupFileName;
        File fileBackupFile = FileUtils.getFile(backupFile);
        while (EncryptionFileUtils.checkFile(fileBackupFile)) {
            idx++;
            backupFileName = prefix + "_" + idx + "_" + "backup";
            backupFile = backupPath + File.separator + backupFileName;
            fileBackupFile = FileUtils.getFile(backupFile);
        }
        if (fileBackupFile == null) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    String.format(Locale.ENGLISH, "%s fileBackupFile is null", backupFileName));
            return;
        }

        File fileSrc = FileUtils.getFile(ksfPathDone);
        if (fileSrc == null) {
            return;
        }
        // Only a successful copy is logged. After a failed copy, pruning is skipped and earlier
        // backups stay untouched.
        boolean isCopyFile = EncryptionFileUtils.copyFile(fileSrc, fileBackupFile);
        if (isCopyFile) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    String.format(Locale.ENGLISH, "%s kmc fileBackup success", backupFileName));
            // Runs only after the new copy exists, and is given its name together with the backup
            // directory.
            EncryptionFileUtils.deleteFileNoLatest(backupPath, backupFileName);
        }
    }

    /**
     * MK变更时回调。
     *
     * @param mk MK和根密钥的更新状态信息
     */
    @Override
    public void mkHasChanged(final KmcMkInfo mk) {
        if (mk == null) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "mk info is null");
            return;
        }
        // Key id 1 with any non-zero status returns before counting, so those callbacks never
        // advance mkUpdateNum.
        if (mk.getKeyId() == 1 && mk.getStatus() != 0) {
            return;
        }
        mkUpdateNum++;
        // 状态为0且第二次回调时发送密钥更新事件并重置计数
        if ((mk.getStatus() == 0 && mkUpdateNum == 2)) {
            // Example with a start count of 0 and a key id other than 1: a status-2 callback makes
            // the count 1 and is logged below. The next status-0 callback makes it 2 and reaches
            // this post, and the reset to 0 readies the next pair.
            eventBus.post(mk);
            SecurityLogUtils.INSTANCE
                    .securityLog("CommonAdapterService-encryption-service",
                            "domain " + mk.getDomainId() + " send key update info success");
            mkUpdateNum = 0;
        }
        else if (mk.getStatus() == 2 && mkUpdateNum == 1) {
            SecurityLogUtils.INSTANCE
                    .securityLog("CommonAdapterService-encryption-service",
                            String.format(Locale.ENGLISH, "mkHasChanged mk is update %s",
                            JSON.toJSONString(mk)));
        }
    }
}
