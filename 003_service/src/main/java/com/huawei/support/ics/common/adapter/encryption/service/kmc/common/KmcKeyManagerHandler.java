/*
 * Owns the KMC native library for the process: it filters configuration, loads the native
 * libraries, initializes the shared CryptoAPI, activates a first key for each configured domain
 * and schedules periodic key maintenance. The constructor only validates properties. init must be
 * called next and runs the steps in order, stopping early if no CryptoAPI could be created. The
 * mask refresh, main-key and root-key tasks run on a four-thread pool, and the main-key, root-key,
 * key-info, removal and erase calls share one lock. getInstance hands the CryptoAPI, or null, to
 * the callers that do the actual crypto.
 */
package com.huawei.support.ics.common.adapter.encryption.service.kmc.common;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.eventbus.AsyncEventBus;
import com.huawei.kmc.common.AppException;
import com.huawei.kmc.common.ILogger;
import com.huawei.kmc.common.InitStage;
import com.huawei.kmc.common.KmcMkInfo;
import com.huawei.kmc.crypt.CryptoAPI;
import com.huawei.support.ics.common.adapter.encryption.service.kmc.exception.KmcPropertiesException;
import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * KMC common object handler
 */
public class KmcKeyManagerHandler implements KeyManager {
    /**
     * Threads in the scheduler pool; init schedules three periodic tasks on it.
     */
    private static final int CORE_POOL_SIZE = 4;
    /**
     * Keeps the main-key update, root-key update, key-info read, key removal and keystore erase
     * from overlapping; initInstance and activeDomainKey synchronize on this object instead, and
     * the mask refresh and finalized take no lock.
     */
    private final Object lock = new Object();
    private AsyncEventBus eventBus;
    private Properties securityProperties;
    private CryptoAPI cryptoApiInstance;
    /**
     * Volatile because init writes it while the scheduler thread reads it in
     * updateMainKeyRunnable.
     */
    private volatile int domainCount;

    private ScheduledExecutorService scheduledExecutorService;

    public KmcKeyManagerHandler(AsyncEventBus asyncEventBus, Properties properties) throws KmcPropertiesException {
        // Throws KmcPropertiesException before any field is set when properties are null or empty;
        // the stored copy holds only validated KMC keys.
        Properties kmcSecurityPro = this.getSecurityProperties(properties);
        this.securityProperties = kmcSecurityPro;
        this.eventBus = asyncEventBus;
    }

    /**
     * load kmc library
     *
     * @param kmcDllLibAbsoultPath kmc lib path
     * @throws UnsatisfiedLinkError ULE
     */
    private void loadKmcLib(String kmcDllLibAbsoultPath) throws UnsatisfiedLinkError {
        // The path is concatenated as is, so it must end with a separator. Dependencies are loaded
        // before the libraries that use them, with the JNI bridge last. A missing file throws
        // UnsatisfiedLinkError, which init catches. Elsewhere than Windows the JNI bridge is one
        // library (e.g. libkmcjni.so).
        if (File.separatorChar == '/') {
            System.load(kmcDllLibAbsoultPath + System.mapLibraryName("kmcjni"));
            return;
        }
        System.load(kmcDllLibAbsoultPath + "ucrtbase.dll");
        System.load(kmcDllLibAbsoultPath + "libcrypto-1_1.dll");
        System.load(kmcDllLibAbsoultPath + "vcruntime140.dll");
        System.load(kmcDllLibAbsoultPath + "securec.dll");
        System.load(kmcDllLibAbsoultPath + "kmc.dll");
        System.load(kmcDllLibAbsoultPath + "sdp.dll");
        System.load(kmcDllLibAbsoultPath + "kmcext.dll");
        System.load(kmcDllLibAbsoultPath + "kmcjni.dll");
    }

    /**
     * init kmc and schedule kmc api
     */
    @Override
    public void init() {
        try {
            // System.load needs an absolute path, so a missing or relative value fails with
            // UnsatisfiedLinkError, which is caught below.
            String kmcDllLibAbsoultPath = securityProperties.getProperty("kmcDllLibAbsolutePath");

            this.loadKmcLib(kmcDllLibAbsoultPath);

            // Created before initInstance, so the pool exists with nothing scheduled even when
            // init returns early.
            this.scheduledExecutorService = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, new BasicThreadFactory.Builder().namingPattern("KMC-Scheduled-Task-%d").build());

            this.initInstance();
            // A null instance means initialize threw AppException; permissions, keys and tasks are
            // then all skipped, and getInstance returns null.
            if (this.cryptoApiInstance == null) {
                return;
            }

            this.setKmcFilePermission();

            // Key activation runs before any task is scheduled; if it throws AppException, control
            // jumps to the catch and no periodic task is scheduled, though the CryptoAPI stays
            // available through getInstance.
            this.activeDomainKey();

            this.updateMainKey();

            this.updateRootKey();

            this.refreshMaskTask();

            // Logs the JSON list of master-key info, recording the key state after startup.
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", getKeyManageInfo());
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "kmcKeyManager.initialize AppException", e);
        } catch (UnsatisfiedLinkError e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "kmcKeyManager.initialize UnsatisfiedLinkError", e);
        }
    }

    private synchronized void initInstance() {
        // INIT_KMC_DONE is what the check below logs as "Init success", so initialization is not
        // repeated.
        if (CryptoAPI.getInitStage() == InitStage.INIT_KMC_DONE.getValue()) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "CryptoAPI init already");
            this.cryptoApiInstance = CryptoAPI.getInstance();
            return;
        }
        try {
            //日志配置初始化
            CryptoAPI.setJniLogger(new KmcLogger());
            // The JNI logger and INFO level set here route library messages through KmcLogger into
            // the security log.
            CryptoAPI.setLogLevel(ILogger.LogLevel.INFO);
            //事件配置
            String backupPath = securityProperties.getProperty("backupPath");
            // The callback receives the backup path from the filtered properties, which is null
            // when that key was dropped or absent, and the event bus given to the constructor.
            CryptoAPI.setJniNotifyCallback(new KmcNotifyCallback(backupPath, this.eventBus, 0));
            //初始化配置
            this.cryptoApiInstance = CryptoAPI.getInstance();
            // initialize receives only the validated properties built by getSecurityProperties.
            this.cryptoApiInstance.initialize(securityProperties);

            // Stages other than INIT_KMC_DONE are only logged; the instance is kept, so init
            // continues with it.
            if (CryptoAPI.getInitStage() == InitStage.INIT_KMC_DONE.getValue()) {
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "Init success");
            } else if (CryptoAPI.getInitStage() == InitStage.JNI_LOADED.getValue()) {
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "loading dll");
            } else {
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "init fail");
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "cryptoApiInstance.initialize AppException", e);
            // Clearing the instance makes init stop before it touches key files or keys.
            this.cryptoApiInstance = null;
        }
    }

    private synchronized void activeDomainKey() throws AppException {
        //active domain key
        this.domainCount = getPropertyInteger("domain_count");
        for (int num = 0; num < this.domainCount; num++) {
            int maxMkId = cryptoApiInstance.getMaxMkID(num);
            // A maximum key id of 0 is taken as a domain with no key yet, so a new key is
            // activated and domains that have keys are left alone; an AppException stops the loop
            // and propagates to init.
            if (maxMkId == 0) {
                cryptoApiInstance.activeNewKey(num);
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", String.format(Locale.ENGLISH, "active %d domain key", num));
            }
        }
        SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "activeDomainKey success");
    }

    private int getPropertyInteger(String key) {
        String stringProperty = this.securityProperties.getProperty(key);
        // A blank or missing value yields 0; a non-numeric value throws NumberFormatException to
        // the caller.
        if (StringUtils.isBlank(stringProperty)) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "domain_count in property is empty");
            return 0;
        }
        return Integer.parseInt(stringProperty);
    }

    /**
     * refreshMaskTask
     */
    @Override
    public void refreshMaskTask() {
        // First run 1800 s (30 min) after startup, then every 7200 s (2 h).
        scheduledExecutorService.scheduleAtFixedRate(this::refreshMaskTaskRunnable, 1800, 7200, TimeUnit.SECONDS);
    }

    private void refreshMaskTaskRunnable() {
        // Only AppException is caught in these periodic tasks; any other exception cancels that
        // task's later runs, which is how scheduleAtFixedRate behaves.
        try {
            cryptoApiInstance.refreshMkMask();
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "refreshMaskTask success");
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "cryptoApiInstance.refreshMkMask error", e);
        }
    }

    /**
     * updateMainKey task
     */
    @Override
    public void updateMainKey() {
        // domain_count is read again when the task is scheduled; the first run comes after 60 s,
        // then every 14400 s (4 h).
        this.domainCount = getPropertyInteger("domain_count");
        scheduledExecutorService.scheduleAtFixedRate(this::updateMainKeyRunnable, 60, 14400, TimeUnit.SECONDS);
    }

    private void updateMainKeyRunnable() {
        try {
            synchronized (this.lock) {
                for (int num = 0; num < this.domainCount; num++) {
                    // crypt_key_lifetime_days is reread for each domain on every run, so a blank
                    // value passes 0; holding the lock keeps this loop from overlapping the
                    // root-key update, key removal or erase.
                    this.cryptoApiInstance.checkAndUpdateMk(num, getPropertyInteger("crypt_key_lifetime_days"));
                }
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "cryptoApiInstance.checkAndUpdateMk error", e);
        }
    }

    /**
     * kmc finalized
     */
    @Override
    public void finalized() {
        if (this.scheduledExecutorService != null) {
            // shutdownNow cancels pending runs and interrupts running ones before the library is
            // finalized.
            this.scheduledExecutorService.shutdownNow();
        }
        try {
            this.cryptoApiInstance.finalized();
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "cryptoApiInstance.finalized error", e);
        }
    }

    /**
     * get key manage info
     *
     * @return String
     */
    @Override
    public String getKeyManageInfo() {
        List<KmcMkInfo> mkInfos = Lists.newArrayList();
        try {
            synchronized (this.lock) {
                // Master keys are read by index, 0 to mkCount - 1, while the lock keeps the locked
                // key updates and removals from running during the loop.
                int mkCount = this.cryptoApiInstance.getMkCount();

                for (int num = 0; num < mkCount; num++) {
                    KmcMkInfo mkInfo = this.cryptoApiInstance.getMkInfo(num);
                    // Null entries are skipped with a log, so the list can be shorter than
                    // mkCount.
                    if (mkInfo == null) {
                        SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", String.format(Locale.ENGLISH, "getKeyManageInfo skip domain %d", num));
                    } else {
                        mkInfos.add(mkInfo);
                    }
                }
            }
        } catch (AppException e) {
            // On AppException the keys gathered so far are still returned, and with none the JSON
            // is an empty array.
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "AppException", e);
        }
        return JSON.toJSONString(mkInfos);
    }

    /**
     * update root key
     */
    @Override
    public void updateRootKey() {
        // First run after 1800 s, then every 31536000 s, which is 365 days.
        scheduledExecutorService.scheduleAtFixedRate(this::updateRootKeyRunnable, 1800, 31536000, TimeUnit.SECONDS);
    }

    private void updateRootKeyRunnable() {
        try {
            synchronized (this.lock) {
                this.cryptoApiInstance.updateRootKey();
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "updateRootKey Success");
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "updateRootKey AppException", e);
        }
    }

    /**
     * remove Key
     *
     * @param domainId domain id
     * @param keyId    key id
     */
    @Override
    public void removeKeyByKeyId(int domainId, int keyId) {
        try {
            synchronized (this.lock) {
                this.cryptoApiInstance.removeKeyByKeyID(domainId, keyId);
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "cryptoApiInstance.removeKeyByKeyID", e);
        }
    }

    /**
     * secure erase key
     */
    @Override
    public void secureEraseKeystore() {
        try {
            synchronized (this.lock) {
                this.cryptoApiInstance.secureEraseKeystore();
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "cryptoApiInstance.secureEraseKeystore", e);
        }
    }

    /**
     * getInstance
     *
     * @return Object
     */
    @Override
    public Object getInstance() {
        return this.cryptoApiInstance;
    }

    private Properties getSecurityProperties(Properties properties) throws KmcPropertiesException {
        // Requires at least one entry, but that entry need not be a KMC key, so the returned copy
        // can still be empty.
        if (properties == null || properties.isEmpty()) {
            throw new KmcPropertiesException("KMC properties is null");
        }
        Properties securityDoc = new Properties();
        Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
        for (Map.Entry<Object, Object> entry : entrySet) {
            Object value = entry.getValue();
            Object key = entry.getKey();
            //only string key/value pairs are checked for kmc
            if (!(value instanceof String) || !(key instanceof String)) {
                continue;
            }

            // A null result drops the entry and logs its key; otherwise the stored value is the
            // one the enum gives back rather than the raw input.
            KmcPropertiesValidate kmcPropertiesValidateEnum = KmcPropertiesValidate.getKmcPropertiesValidateEnum((String) key, (String) value);
            if (kmcPropertiesValidateEnum == null) {
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", String.format(Locale.ENGLISH, "this properties : %s is not Kmc necessary", key));
                continue;
            }
            securityDoc.setProperty((String) key, kmcPropertiesValidateEnum.getRightPropertyValue());
        }
        return securityDoc;
    }

    /**
     * set file permission
     */
    private void setKmcFilePermission() {
        // Covers both key store files and the backup path; a path that does not exist is skipped.
        setFilePermission(securityProperties.getProperty("primary_key_store_file"));
        setFilePermission(securityProperties.getProperty("standby_key_store_file"));
        setFilePermission(securityProperties.getProperty("backupPath"));
    }

    private void setFilePermission(String filePath) {
        File file = FileUtils.getFile(filePath);
        if (!file.exists()) {
            return;
        }
        // Each permission is widened only when this process lacks it, and is then granted to all
        // users because ownerOnly is false; a refused change is logged, not thrown.
        if (!file.canExecute()) {
            boolean isExecutable = file.setExecutable(true, false);
            if (!isExecutable) {
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "setExecutable fail {0}", file.getName());
            }
        }
        if (!file.canRead()) {
            boolean isReadable = file.setReadable(true, false);
            if (!isReadable) {
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "setReadable fail {0}", file.getName());
            }
        }
        if (!file.canWrite()) {
            boolean isWritable = file.setWritable(true, false);
            if (!isWritable) {
                SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "setWritable fail {0}", file.getName());
            }
        }
    }
}
