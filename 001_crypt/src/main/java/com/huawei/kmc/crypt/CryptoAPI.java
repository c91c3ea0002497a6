package com.huawei.kmc.crypt;

import com.huawei.kmc.common.AppException;
import com.huawei.kmc.common.CommonUtils;
import com.huawei.kmc.common.ConfigUtils;
import com.huawei.kmc.common.Constant;
import com.huawei.kmc.common.Errno;
import com.huawei.kmc.common.HmacAlgorithm;
import com.huawei.kmc.common.ILogger;
import com.huawei.kmc.common.INotifyCallback;
import com.huawei.kmc.common.InitStage;
import com.huawei.kmc.common.InnerHashAlgorithm;
import com.huawei.kmc.common.InnerHmacAlgorithm;
import com.huawei.kmc.common.InnerKdfAlgorithm;
import com.huawei.kmc.common.InnerSymmAlgorithm;
import com.huawei.kmc.common.JNIRefObj;
import com.huawei.kmc.common.KmcMkInfo;
import com.huawei.kmc.common.SdpAlgorithm;
import com.huawei.kmc.entity.KmcExportCfg;
import com.huawei.kmc.entity.KmcImportCfg;
import com.huawei.kmc.entity.KmcInitConfig;

import java.util.Arrays;
import java.util.Optional;
import java.util.Properties;

/**
 *  CryptoAPI which implement KMC crypto operation.
 */
public class CryptoAPI {
    /**
     * KMC_VERSION.
     */
    static final String KMC_VERSION = "KMC 21.0.1";

    /**
     * name of the JNI library.
     */
    static final String DEFAULT_APILIB_NAME = "kmcjni";

    /**
     * log.
     */
    private static ILogger logger = null;

    /**
     * callbackClass.
     */
    private static INotifyCallback notifyCallback = null;

    /**
     * kmc instance.
     */
    private static volatile CryptoAPI instance = null;

    /**
     * check init stage.
     */
    private static volatile InitStage stage = InitStage.UNINIT;

    /**
     * kmk Init Config.
     */
    private static KmcInitConfig kmcInitConfig = null;

    /**
     * global properties.
     */
    private static volatile  Properties globalProperties = new Properties();
    /**
     * kmc common lock.
     */
    private static final Object lock = new Object();
    /**
     * default domain Id.
     */
    private int defaultDomainId = 0;
    /**
     * LoadLib.
     */
    static {
        // This runs once, when the class loads. If the library cannot be loaded, the stage stays
        // UNINIT. From then on every initialize fails with "JNI not loaded" and every other
        // checked call fails in checkInit.
        try {
            if (stage != InitStage.UNINIT) {
                throw new AppException("stage error " + stage.ordinal());
            }
            loadLibs();
            // The stage moves to JNI_LOADED only after loadLibrary has returned normally.
            stage = InitStage.JNI_LOADED;
        } catch (AppException e) {
           stage.ordinal();
        }
    }
    /**
     *  Constructor Function.
     */
    private CryptoAPI() { }
    /**
     * LoadLib.
     *
     * @throws AppException load so error
     */
    private static void loadLibs() throws AppException {
        try {
            System.loadLibrary(DEFAULT_APILIB_NAME);
        } catch (SecurityException | UnsatisfiedLinkError | NullPointerException e) {
            throw new AppException("load library failed");
        }
    }
    /**
     * Instance.
     *
     * @return Instance
     */
    public static CryptoAPI getInstance() {
        // Double-checked creation. The second null test inside the monitor stops two threads that
        // both saw null from each creating an instance. This relies on instance being volatile.
        if (instance == null) {
            synchronized (CryptoAPI.class) {
                if (instance == null) {
                    instance = new CryptoAPI();
                }
            }
        }
        return instance;
    }
    /**
     * Getter.
     *
     * @return globalProperties
     */
    public static Properties getProperties() {
        return globalProperties;
    }
    /**
     * Update lifetime days.
     * @param updateLifeDays updateLifeDays
     * @throws AppException error
     */
    public static void updateLifetimeDays(int updateLifeDays) throws AppException {
        // The range is validated before the lock is taken, so an invalid value never reaches the
        // shared properties.
        ConfigUtils.checkLifetimeDays(updateLifeDays);
        synchronized (lock){
            globalProperties.setProperty("crypt_key_lifetime_days", String.valueOf(updateLifeDays));
        }
    }
    /**
     * Getter.
     *
     * @return - the init stage
     */
    public static int getInitStage() {
        // This returns the stage's own value, not its ordinal.
        return stage.getValue();
    }
    /**
     * Native Initialize.
     *
     * @param config configuration
     * @return 0 success,others failed
     */
    private native int keInitialize(KmcInitConfig config);

    /**
     * Native Finalize.
     *
     * @return 0 success,others failed
     */
    private native int keFinalize();

    /**
     * Native Encrypt.
     *
     * @param domainID  - domainID
     * @param plainText - plaintext
     * @param cipherText - cipherText
     * @return 0 success,others failed
     */
    private native int keEncryptByDomain(int domainID, byte[] plainText, JNIRefObj cipherText);

    /**
     * Native Decrypt.
     *
     * @param domainID - domain ID
     * @param cipherText - cipherText
     * @param plainText - plainText
     * @return 0 success,others failed
     */
    private native int keDecryptByDomain(int domainID, byte[] cipherText, JNIRefObj plainText);

    /**
     * Native ReEncrypt.
     *
     * @param domainID - domain ID
     * @param cipherText - cipherText
     * @param newCipherText -new CipherText
     * @return 0 success,others failed
     */
    private native int keReEncryptByDomain(int domainID, byte[] cipherText, JNIRefObj newCipherText);

    /**
     * Native ActiveNewKey.
     *
     * @param domainID domain ID
     * @return 0 success,others failed
     */
    private native int keActiveNewKey(int domainID);

    /**
     * Native GenSecKey.
     *
     * @param keyLen key Length
     * @param key    key
     * @return 0 success,others failed
     */
    private native int keGenSecKey(int keyLen, JNIRefObj key);

    /**
     * Native GenSecByteKey.
     *
     * @param keyLen key length
     * @param key    key Bytes
     * @return 0 success,others failed
     */
    private native int keGenSecByteKey(int keyLen, JNIRefObj key);

    /**
     * Native RegisterKey.
     *
     * @param domainID domain ID
     * @param keyID keyID
     * @param key    key
     * @return 0 success,others failed
     */
    private native int keRegisterKey(int domainID, int keyID, byte[] key);

    /**
     * Native RegisterByteKey.
     *
     * @param domainID domain ID
     * @param keyID keyID
     * @param key    key Bytes
     * @return 0 success,others failed
     */
    private native int keRegisterByteKey(int domainID, int keyID, byte[] key);

    /**
     * Native GetKeyByID.
     *
     * @param domainID   domain ID
     * @param keyID key id
     * @param key key return value
     * @param base64Ind base64 indictator
     * @return 0 success,others failed
     */
    private native int keGetKeyByID(int domainID, int keyID, JNIRefObj key, int base64Ind);

    /**
     * Native GetMaxMkID.
     *
     * @param domainID domain ID
     * @param maxKeyID maxKeyID
     * @return 0 success,others failed
     */
    private native int keGetMaxMkID(int domainID, JNIRefObj maxKeyID);

    /**
     * Native IsExistMkID.
     *
     * @param domainID domain ID
     * @param keyID keyID
     * @param result -true or false
     * @return 0 success,others failed
     */
    private native int keIsExistMkID(int domainID, int keyID, JNIRefObj result);

    /**
     * Native HMAC.
     *
     * @param domainID   domainID
     * @param plainText plainText
     * @param hmacData  hmacData
     * @return 0 success,others failed
     */
    private native int keHmacByDomain(int domainID, byte[] plainText, JNIRefObj hmacData);

    /**
     * Native HMAC.Verify.
     *
     * @param domainID   domainID
     * @param plainText plainText
     * @param hmacData  hmacData
     * @param result - true or false
     * @return 0 success,others failed
     */
    private native int keHmacVerifyByDomain(int domainID, byte[] plainText, byte[] hmacData, JNIRefObj result);

    /**
     * import mk file.
     * @param fileName fileName
     * @param pwdText pwdText
     * @return int 0 success
     */
    private native int keImportMkFile(byte[] fileName, byte[] pwdText);

    /**
     * export mk file.
     * @param fileName fileName
     * @param pwdText pwdText
     * @return int 0 success
     */
    private native int keExportMkFile(byte[] fileName, byte[] pwdText);

    /**
     * Native PrintAllInfoToLog.
     */
    private native void kePrintAllInfoToLog();

    /**
     * check and update mk.
     * @param domainID domainID
     * @param lifeTimeDays  the key lifetimeDays
     * @return int 0 success.
     */
    private native int keCheckAndUpdateMk(int domainID, int lifeTimeDays);

    /**
     * Native RemoveKeyByID.
     * @param domainID domainID
     * @param keyID keyID
     * @return int 0 success.
     */
    private native int keRemoveKeyByID(int domainID, int keyID);

    /**
     * Native keGetMkCount.
     * @return count of Mk.
     */
    private native int keGetMkCount();

    /**
     * Native keGetMkInfo.
     * @param idx idx < count of Mk.
     * @return KmcMkInfo.
     */
    private native KmcMkInfo keGetMkInfo(int idx);

    /**
     * Native keRefreshMkMask.
     * @return 0: success; others failed.
     */
    private native int keRefreshMkMask();

    /**
     * Native keUpdateRootKey.
     * @return 0: success; others failed.
     */
    private native int keUpdateRootKey();

    /**
     * Native keSecEraseKeystore.
     * @return 0: success; others failed.
     */
    private native int keSecEraseKeystore();

    /**
     * set KMC JNI log level.
     *
     * @param level log level
     */
    private static native void keSetLogLevel(int level);

    /**
     * Native keImportKsf.
     * @param importCfg KmcImportCfg
     * @return 0: success; others failed.
     */
    private native int keImportKsf(KmcImportCfg importCfg);

    /**
     * Native keExportKsf.
     * @param exportCfg KmcExportCfg
     * @return 0: success; others failed.
     */
    private native int keExportKsf(KmcExportCfg exportCfg);


    /**
     * build init config by config properties.
     *
     * @return KmcInitConfig
     */
    private static KmcInitConfig buildConfig() {

        String primaryKeyStoreFile =  globalProperties.getProperty(
                "primary_key_store_file", "");
        String standbyKeyStoreFile = globalProperties.getProperty(
                "standby_key_store_file", "");
        String domainCount = globalProperties.getProperty("domain_count", "");
        String roleParam = globalProperties.getProperty("crypt_component_role",
                String.valueOf(1));
        // The permission text is parsed in base 8 further down, so the default "0600" becomes 384.
        String processPerms = globalProperties.getProperty("crypt_process_perms", "0600");
        String symmetricAlg = globalProperties.getProperty("crypt_symmetric_algorithm",
                "AES256_GCM");
        String hmacAlg = globalProperties.getProperty("crypt_hamc_algorithm", "HMAC_SHA256");
        String innerSymmAlg = globalProperties.getProperty("inner_crypt_symmetric_algorithm",
                "AES256_GCM");
        String innerHmacAlg = globalProperties.getProperty("inner_crypt_hmac_algorithm",
                "HMAC_SHA256");
        String innerHashAlg = globalProperties.getProperty("inner_crypt_hash_algorithm",
                "HASH_SHA256");
        String innerKdfAlg = globalProperties.getProperty("inner_crypt_kdf_algorithm",
                "PBKDF2_HMAC_SHA256");
        String workKeyIter = globalProperties.getProperty("work_key_iter", String.valueOf(1));
        String rootKeyIter = globalProperties.getProperty("root_key_iter",
                String.valueOf(10000));
        // Only the exact integer 1 selects the master role. Any other integer selects agent, and
        // text that is not a number throws NumberFormatException.
        int role = Integer.parseInt(roleParam);
        KmcInitConfig.Role kmcRole = role == 1 ? KmcInitConfig.Role.ROLE_MASTER
                : KmcInitConfig.Role.ROLE_AGENT;
        String semProp = globalProperties.getProperty("crypt_proc_sem_key");
        String semConfig =  semProp == null ? "1227" : semProp;
        Integer semBase = Integer.valueOf("20160000", 16);
        // Both parts are parsed as hexadecimal before they are added. The default "1227" gives
        // 0x20160000 + 0x1227 = 0x20161227. checkCryptoProps has cut a 0x2016hhhh value to hhhh
        // and refused anything but a hex number up to FFFF.
        Integer semKey =  semBase + Integer.valueOf(semConfig, 16);
        KmcInitConfig initConfig = new KmcInitConfig();
        initConfig.setPrimaryKeyStoreFile(primaryKeyStoreFile);
        initConfig.setStandbyKeyStoreFile(standbyKeyStoreFile);
        initConfig.setRole(kmcRole);
        // The default for domain_count is the empty string, which parseInt rejects; checkCryptoProps
        // has already refused a configuration without domain_count with AppException.
        initConfig.setDomainCount(Integer.parseInt(domainCount));
        // permissions are given in octal
        initConfig.setProcLockPerm(Integer.valueOf(processPerms, 8));
        initConfig.setSdpAlgId(SdpAlgorithm.searchByName(symmetricAlg).getValue());
        initConfig.setHmacAlgId(HmacAlgorithm.searchByName(hmacAlg).getValue());
        initConfig.setInnerSymmAlgId(InnerSymmAlgorithm.searchByName(innerSymmAlg).getValue());
        initConfig.setInnerHashAlgId(InnerHashAlgorithm.searchByName(innerHashAlg).getValue());
        initConfig.setInnerHmacAlgId(InnerHmacAlgorithm.searchByName(innerHmacAlg).getValue());
        initConfig.setInnerKdfAlgId(InnerKdfAlgorithm.searchByName(innerKdfAlg).getValue());
        initConfig.setWorkKeyIter(Integer.parseInt(workKeyIter));
        initConfig.setRootKeyIter(Integer.parseInt(rootKeyIter));
        initConfig.setSemKey(semKey);
        initConfig.setExtendProperties(globalProperties);
        return initConfig;
    }

    /**
     * init properties.
     *
     * @param configProps props
     * @throws AppException error
     */
    public void initialize(Properties configProps) throws AppException {
        if (configProps == null || configProps.size() == 0) {
            throw new AppException("config properties cannot be null.");
        }

        // Filtering works on the caller's properties outside the lock. The shared properties are
        // replaced only inside the lock.
        Properties  filterProps = ConfigUtils.checkIntegrityAndFilterProp(configProps);
        synchronized (lock) {
            if (stage == InitStage.INIT_KMC_DONE) {
                getLogger().error("api kmc initialize failed, already init before");
                throw new AppException("already init before " + stage);
            }
            // Clearing before putAll ensures that no key from an earlier initialize survives into
            // this one.
            globalProperties.clear();
            globalProperties.putAll(filterProps);
            try {
                // If the check throws, globalProperties keeps the rejected values and the stage
                // stays unchanged. A corrected call to initialize then replaces them.
                ConfigUtils.checkCryptoProps(globalProperties);
            } catch (AppException e) {
                getLogger().error("check property error details");
                throw e;
            }
            getLogger().info("init component properties size: " + globalProperties.size());
            KmcInitConfig initConfig = buildConfig();
            initConfig.setExtendProperties(globalProperties);
            initCryptoComponent(initConfig);
        }
    }

    /**
     * initCryptoComponent.
     *
     * @param config config
     * @throws AppException error
     */
    private void initCryptoComponent(KmcInitConfig config) throws AppException {
        getLogger().info("kmc initialize stage: " + stage);
        Optional.ofNullable(config).orElseThrow(() -> new AppException("config cannot be null."));
        // cache init config: initialize has already refused a second call, so this attempt's
        // config replaces whatever a failed one left
        kmcInitConfig = config;
        int result = kmcInitialize(config);
        if (result != Errno.KE_RET_SUCCESS.getCode()) {
            throw new AppException("kmcInitialize failed result is : " + result);
        }
    }

    /**
     * kmcInitialize Native.
     *
     * @param config config
     * @return 0 success,others failed
     * @throws AppException error
     */
    private int kmcInitialize(KmcInitConfig config) throws AppException {
        int result;
        Optional.ofNullable(config).orElseThrow(() -> new AppException("config cannot be null."));
        // a second initialization is rejected
        if (stage == InitStage.INIT_KMC_DONE) {
            getLogger().error("api kmc initialize failed, already init before");
            throw new AppException("already init before " + stage);
        }
        // This also covers a failed library load, where the stage is still UNINIT.
        if (stage != InitStage.JNI_LOADED) {
            throw new AppException("JNI not loaded check your env");
        }
        getLogger().info("before kmc initdone.");
        result = keInitialize(config);
        // The stage advances only on a zero result. On any other result it stays JNI_LOADED, so
        // initialize can be called again.
        if (result == Errno.KE_RET_SUCCESS.getCode()) {
            stage = InitStage.INIT_KMC_DONE;
        }
        getLogger().info("Kmc init done.");
        return result;
    }

    /**
     * finalized.
     *
     * @throws AppException error
     */
    public void finalized() throws AppException {
        synchronized (lock) {
            checkInit();
            int result = keFinalize();
            if (result != Errno.KE_RET_SUCCESS.getCode()) {
                throw new AppException("finalize failed result is : " + result);
            }
            // Returning to JNI_LOADED rather than UNINIT lets initialize run again without
            // reloading the library. If the native finalize fails, nothing is reset and the stage
            // stays INIT_KMC_DONE.
            stage = InitStage.JNI_LOADED;
            // The cached config and the properties are dropped so that the next initialize starts
            // from the caller's new properties only.
            kmcInitConfig = null;
            globalProperties.clear();
        }
    }

    /**
     * getLogger.
     *
     * @return logger
     */
    protected static ILogger getLogger() {
        synchronized (lock) {
            if (logger != null) {
                return logger;
            }
            // This fallback discards every message. Once it is installed, setJniLogger ignores any
            // later logger, so a real logger must be set before the first call that logs through
            // getLogger().
            logger = new ILogger() {
                public void error(final String message) {
                }

                public void warn(final String message) {
                }

                public void info(final String message) {
                }

                public void debug(final String message) {
                }

                public void trace(final String message) {
                }
            };
        }
        return logger;
    }

    /**
     * check is init.
     *
     * @throws AppException error
     */
    private void checkInit() throws AppException {
        if (stage != InitStage.INIT_KMC_DONE) {
            throw new AppException("Not initialized, the stage is: " + stage);
        }
    }

    /**
     * encrypt by default domain 0.
     *
     * @param plainText - plainText
     * @return Return the ciphertext result(byte[])
     * @throws AppException AppException
     */
    public byte[] encrypt(byte[] plainText) throws AppException {
        return encrypt(defaultDomainId, plainText);
    }

    /**
     * encrypt.
     *
     * @param domainID  - domainID
     * @param plainText - plainText
     * @return Return the ciphertext result(byte[])
     * @throws AppException error
     */
    public byte[] encrypt(int domainID, byte[] plainText) throws AppException {
        checkInit();
        // Empty arrays are rejected as well as null.
        if((plainText == null) || (plainText.length == 0)) {
            throw new AppException("plainText cannot be null.");
        }
        byte[] cipherText = null;
        // The role is taken from the cached init config, so auto update applies only when that
        // config was built with the master role.
        if (kmcInitConfig == null) {
            throw new AppException("kmcInitConfig should be init.");
        }
        // the master updates its key first when auto update is enabled
        if (CommonUtils.checkAutoUpdateMk(globalProperties)
                && KmcInitConfig.Role.ROLE_MASTER == kmcInitConfig.getRole()) {
            Object updateMkProp = globalProperties.getProperty("crypt_key_lifetime_days", null);
            // If the property is absent, the lifetime falls back to 180. That reaches the native
            // check as 180 - 180 = 0. A value that is not an integer makes parseInt throw. A value
            // outside [0, 180] makes checkAndUpdateMk throw, so the encrypt call fails before
            // anything is encrypted.
            Object updateDays = Optional.ofNullable(updateMkProp).orElse(180);
            int lifeDays = Integer.parseInt(updateDays.toString());
            logger.debug("lifeDays : " + lifeDays);
            // encrypt itself does not hold lock. The key check takes lock only for its own
            // duration, and the encryption below runs outside it.
            checkAndUpdateMk(domainID, lifeDays);
        }

        JNIRefObj refCipherText = new JNIRefObj();
        int result = keEncryptByDomain(domainID, plainText, refCipherText);
        if (result == Errno.KE_RET_SUCCESS.getCode()) {
            cipherText = refCipherText.getByteArray();
        } else {
            throw new AppException("Encrypt in domain " + domainID + " failed,result=" + result);
        }

        return cipherText;
    }

    /**
     * decrypt by default domain 0.
     *
     * @param cipherText - cipherText
     * @return Return the plaintext result(byte[])
     * @throws AppException error
     */
    public byte[] decrypt(byte[] cipherText) throws AppException {
        return decrypt(defaultDomainId, cipherText);
    }

    /**
     * decrypt.
     *
     * @param domainID   - domain ID
     * @param cipherText - cipherText
     * @return Return the plaintext result(byte[])
     * @throws AppException error
     */
    public byte[] decrypt(int domainID, byte[] cipherText) throws AppException {
        checkInit();
        if((cipherText == null) || (cipherText.length == 0)) {
            throw new AppException( "The cipherText cannot be null.");
        }

        JNIRefObj refPlainText = new JNIRefObj();
        int result = keDecryptByDomain(domainID, cipherText, refPlainText);
        if (result != Errno.KE_RET_SUCCESS.getCode()) {
            throw new AppException("Decrypt in " + domainID + "  failed,result=" + result);
        }
        return refPlainText.byteArr;
    }

    /**
     * reEncrypt by default domain 0.
     *
     * @param cipherText - cipherText
     * @return Return the new ciphertext result(byte[])
     * @throws AppException error
     */
    public byte[] reEncrypt(byte[] cipherText) throws AppException {
        return reEncrypt(defaultDomainId, cipherText);
    }

    /**
     * reEncrypt.
     *
     * @param domainID   - domain ID
     * @param cipherText - cipherText
     * @return Return the new ciphertext result(byte[])
     * @throws AppException error
     */
    public byte[] reEncrypt(int domainID, byte[] cipherText) throws AppException {
        checkInit();
        if ((cipherText == null) || (cipherText.length == 0)) {
            throw new AppException("cipherText cannot be null.");
        }
        JNIRefObj refNewCipherText = new JNIRefObj();
        int result = keReEncryptByDomain(domainID, cipherText, refNewCipherText);
        if (result != Errno.KE_RET_SUCCESS.getCode()) {
            throw new AppException("ReEncrypt in domain " + domainID + " failed,result=" + result);
        }
        return refNewCipherText.getByteArray();
    }

    /**
     * active new key for domain 0.
     *
     * @throws AppException error
     */
    public void activeNewKey() throws AppException {
        activeNewKey(0);
    }

    /**
     * active new key in domain.
     *
     * @param domainID domain ID
     * @throws AppException error
     */
    public void activeNewKey(int domainID) throws AppException {
        synchronized (lock) {
            checkInit();
            int result = keActiveNewKey(domainID);
            if (result != Errno.KE_RET_SUCCESS.getCode()) {
                throw new AppException("ActiveNewKey for domain " + domainID + " failed,result=" + result);
            }
        }
    }

    /**
     * generate a new security key.
     *
     * @param keyLen key length
     * @throws AppException error
     * @return the generated key
     */
    public byte[] genSecBase64Key(int keyLen) throws AppException {
        checkInit();
        JNIRefObj refKey = new JNIRefObj();
        int result = keGenSecKey(keyLen, refKey);
        if (result != Errno.KE_RET_SUCCESS.getCode()) {
            throw new AppException("genSecKey failed,result=" + result);
        }
        return refKey.byteArr;
    }

    /**
     * generate a new security key byte[].
     *
     * @throws AppException error
     * @return the generated key
     */
    public byte[] genSecByteKey() throws AppException {
        // With no length given, a 32-byte key is generated.
        return genSecByteKey(32);
    }

    /**
     * generate a new security key.
     *
     * @param keyLen key length
     * @throws AppException error
     * @return the generated key
     */
    public byte[] genSecByteKey(int keyLen) throws AppException {
        checkInit();
        byte[] key = null;
        JNIRefObj refKey = new JNIRefObj();
        int result = keGenSecByteKey(keyLen, refKey);
        if (result == Errno.KE_RET_SUCCESS.getCode()) {
            key = refKey.getByteArray();
        } else {
            throw new AppException("GenSecByteKey failed,result=" + result);
        }
        return key;
    }

    /**
     * register key in the specific domain.
     *
     * @param domainID domain ID
     * @param keyID keyID
     * @param key    key
     * @throws AppException error
     */
    public void registerKey(int domainID, int keyID, byte[] key) throws AppException {
        synchronized (lock) {
            checkInit();
            // Domain 0 is the default domain used by the one-argument encrypt, decrypt and
            // reEncrypt, and keys cannot be registered into it.
            if (domainID == 0) {
                throw new AppException("Can't register key in default domain0");
            }
            if (key == null || key.length == 0) {
                throw new AppException("The key cannot be null.");
            }
            int result = keRegisterKey(domainID, keyID, key);
            if (result != Errno.KE_RET_SUCCESS.getCode()) {
                throw new AppException("RegisterKey failed,result=" + result);
            }
        }
    }

    /**
     * register key Byte[] for a new domain.
     *
     * @param domainID domain ID
     * @param key    key
     * @throws AppException error
     */
    public void registerByteKey(int domainID, byte[] key) throws AppException {
        // Key ID 0 is used when the caller gives none.
        registerByteKey(domainID, 0, key);
    }

    /**
     * register key Byte[] for a new domain.
     *
     * @param domainID domain ID
     * @param keyID keyID
     * @param key    key
     * @throws AppException error
     */
    public void registerByteKey(int domainID, int keyID, byte[] key) throws AppException {
        synchronized (lock) {
            checkInit();
            // The same rule as registerKey applies: domain 0 and empty keys are refused before the
            // native call.
            if (domainID == 0) {
                throw new AppException("Can't register key in default domain0");
            }
            if (key == null || key.length == 0) {
                throw new AppException("The key cannot be null.");
            }
            int result = keRegisterByteKey(domainID, keyID, key);
            if (result != Errno.KE_RET_SUCCESS.getCode()) {
                throw new AppException("RegisterByteKey failed,result=" + result);
            }
        }
    }

    /**
     * get the active key of the specific domain.
     *
     * @param domainID domain ID
     * @throws AppException error
     * @return a string key
     */
    public String getActiveEncodeKey(int domainID) throws AppException {
        // Key ID 0 is the value this class passes to request the active key.
        return getKeyByIDImp(domainID, 0);
    }

    /**
     * get the active key-Bytes of the specific domain, should be cleared used byte[].
     *
     * @param domainID domain ID
     * @return bytes key
     * @throws AppException error
     */
    public byte[] getActiveKey(int domainID) throws AppException {
        return getKeyByteByID(domainID, 0, false);
    }

    /**
     * get the specific key by ID of the specific domain.
     *
     * @param domainID domain ID
     * @param keyID keyID
     * @return a string key
     * @throws AppException error
     */
    public String getEncodeKeyByID(int domainID, int keyID) throws AppException {
        return getKeyByIDImp(domainID, keyID);
    }

    /**
     * get the specific key-Bytes by ID of the specific domain, should be cleared used byte[].
     *
     * @param domainID domain ID
     * @param keyID keyID
     * @return bytes key
     * @throws AppException error
     */
    public byte[] getKeyByID(int domainID, int keyID) throws AppException {
        return getKeyByteByID(domainID, keyID, false);
    }

    /**
     * MK use encode Key.
     *
     * @param domainID domain ID
     * @param keyID keyID
     * @return Encode Key
     * @throws AppException error
     */
    private String getKeyByIDImp(int domainID, int keyID) throws AppException {
        // The key comes back base64 encoded from the native side, so it can be decoded with
        // DEFAULT_CHARSET.
        byte[] key = getKeyByteByID(domainID, keyID, true);
        String keyStr = null;
        try {
            if (key != null) {
                keyStr = new String(key, Constant.DEFAULT_CHARSET);
            }
        }finally {
            // The byte copy is zeroed in finally, so it is wiped even if building the String
            // throws. The returned String itself cannot be wiped.
            if (key != null) {
                Arrays.fill(key, (byte) 0);
            }
        }
        return keyStr;
    }

    /**
     * get the specific key by ID of the specific domain.
     *
     * @param domainID   domain ID
     * @param keyID keyID
     * @param encodeInd   encode Ind
     * @return bytes key
     * @throws AppException error
     */
    private byte[] getKeyByteByID(int domainID, int keyID, boolean encodeInd) throws AppException {
        checkInit();
        byte[] key = null;
        JNIRefObj refKey = new JNIRefObj();
        // 1 asks the native side for the encoded key text and 0 for raw bytes.
        int base64Ind = 0;
        if (encodeInd) {
            base64Ind = 1;
        }
        int result = keGetKeyByID(domainID, keyID, refKey, base64Ind);
        if (result == Errno.KE_RET_SUCCESS.getCode()) {
            key = refKey.getByteArray();
        } else {
            throw new AppException("getKeyByID failed,result=" + result);
        }
        return key;
    }

    /**
     * HMAC for plainText.
     *
     * @param domainID domain ID
     * @param plainText hmac plainText
     * @return Return the result
     * @throws AppException error
     */
    public byte[] hmac(int domainID, byte[] plainText) throws AppException {
        checkInit();
        if ((plainText == null) || (plainText.length == 0)) {
            throw new AppException("plainText cannot be null.");
        }
        JNIRefObj refHmacData = new JNIRefObj();
        int result = keHmacByDomain(domainID, plainText, refHmacData);
        if (result != Errno.KE_RET_SUCCESS.getCode()) {
            throw new AppException("Hmac in domain " + domainID + " failed, result=" + result);
        }
        return refHmacData.getByteArray();
    }

    /**
     * HMAC verify for plainText.
     *
     * @param domainID domainID
     * @param plainText hmacVerify plainText
     * @param hmacData  hmacData
     * @return Return the result
     * @throws AppException error
     */
    public boolean hmacVerify(int domainID, byte[] plainText, byte[] hmacData)
            throws AppException {
        checkInit();
        boolean isVerifySucess = false;
        JNIRefObj refResult;
        int result;
        if((plainText == null) || (plainText.length == 0)) {
            throw new AppException("The plainText cannot be null.");
        }

        if ((hmacData == null) || (hmacData.length == 0)) {
            throw new AppException("The hmacData cannot be null.");
        }

        refResult = new JNIRefObj();
        result = keHmacVerifyByDomain(domainID, plainText, hmacData, refResult);
        if (result != Errno.KE_RET_SUCCESS.getCode()) {
            throw new AppException("HmacVerify in " + domainID + "  failed,result=" + result);
        }
        // Only a native result of 1 counts as a match, and any other value returns false. A
        // non-zero return code throws instead of returning false.
        if (refResult.getIntVal() == 1) {
            isVerifySucess = true;
        }
        return isVerifySucess;
    }

    /**
     * print the information of current keystore to log.
     */
    public void printAllInfoToLog() {
        // This call does no init check and goes straight to the native side.
        kePrintAllInfoToLog();
    }

    /**
     *  check and update Mk.
     * @param domainID domainID
     * @param lifeTimeDays lifeTimeDays
     * @throws AppException error
     */
    public void checkAndUpdateMk(int domainID, int lifeTimeDays) throws AppException {
        synchronized (lock) {
            checkInit();
            if (lifeTimeDays < 0 || lifeTimeDays > 180) {
                throw new AppException("lifeTimeDays should be [0 180]");
            }
            // The native call gets the days left out of a fixed 180, not the lifetime itself. For
            // example, lifeTimeDays 30 sends 150, 180 sends 0 and 0 sends 180. The range check
            // above keeps this argument within [0, 180].
            int ret = keCheckAndUpdateMk(domainID, 180 - lifeTimeDays);
            if (ret != Errno.KE_RET_SUCCESS.getCode()) {
                throw new AppException("faild to active domain error code " + ret);
            }
        }
    }

    /**
     * get the max MK ID of the specific domain.
     *
     * @param domainID domain ID
     * @return max key ID
     * @throws AppException error
     */
    public int getMaxMkID(int domainID) throws AppException {
        checkInit();
        int maxKeyID = 0;
        JNIRefObj refMaxKeyID = new JNIRefObj();
        int result = keGetMaxMkID(domainID, refMaxKeyID);
        if (result == Errno.KE_RET_SUCCESS.getCode()) {
            maxKeyID = refMaxKeyID.getIntVal();
        } else {
            throw new AppException("getMaxMkID failed,result=" + result);
        }
        return maxKeyID;
    }

    /**
     * check whether the specific key is in a domain.
     *
     * @param domainID domain ID
     * @param keyID keyID
     * @return whether is exist or not
     * @throws AppException error
     */
    public boolean isExistMkID(int domainID, int keyID) throws AppException {
        checkInit();
        boolean isExist = false;
        JNIRefObj refResult = new JNIRefObj();
        int result = keIsExistMkID(domainID, keyID, refResult);
        if (result == Errno.KE_RET_SUCCESS.getCode()) {
            // Only 1 means the key exists. A non-zero return code throws rather than reporting
            // absence.
            if (refResult.getIntVal() == 1) {
                isExist = true;
            }
        } else {
            throw new AppException("IsExistMkID failed,result=" + result);
        }
        return isExist;
    }

    /**
     * get count of Master key.
     * @return count of Master key.
     * @throws AppException error
     */
    public int getMkCount() throws AppException {
        checkInit();
        // The native count is returned as is, with no return-code check.
        return keGetMkCount();
    }

    /**
     * get Master key info.
     * @param idx  idx < count of  Master key
     * @return KmcMkInfo
     * @throws AppException error
     */
    public KmcMkInfo getMkInfo(int idx) throws AppException {
        checkInit();
        // idx should be in [0, getMkCount()). This method does no range check of its own and
        // leaves it to the native call.
        return keGetMkInfo(idx);
    }

    /**
     * set notify Callback.
     *
     * @param notifyCallback the notify callback
     */
    public static synchronized void setJniNotifyCallback(INotifyCallback notifyCallback) {
        // The first non-null callback wins in the same way, and later calls return without
        // replacing it.
        if (CryptoAPI.notifyCallback != null) {
            return;
        }
        CryptoAPI.notifyCallback = notifyCallback;
    }

    /**
     * set logger.
     *
     * @param logger new Logger
     */
    public static synchronized void setJniLogger(ILogger logger) {
        // The first non-null logger wins and later calls are ignored. Passing null leaves the slot
        // empty, so a later call can still set one.
        if (CryptoAPI.logger != null) {
            return;
        }
        CryptoAPI.logger = logger;
    }

    /**
     * set jni log.
     *
     * @param level the option of log level to set
     */
    public static synchronized void setLogLevel(ILogger.LogLevel level) {
        if (level == null) {
            return;
        }
        // The level is sent as its ordinal, so the native side depends on the declaration order of
        // LogLevel. Reordering its constants changes which level is set.
        keSetLogLevel(level.ordinal());
    }

    /**
     * import mk file.
     * @param fileName fileName
     * @param pwdText pwdText
     * @return int 0 success.
     * @throws AppException error
     */
    public int importMkFile(String fileName, byte[] pwdText) throws AppException {
        int result;
        // The import holds lock for the whole check, conversion and native call.
        synchronized (lock) {
            checkInit();
            ILogger iLogger = getLogger();
            iLogger.info("CryptoAPI importMkFile");
            if (fileName == null || fileName.isEmpty()) {
                throw new AppException("fileName cannot be null");
            }
            if (pwdText == null || pwdText.length == 0) {
                throw new AppException("pwdText cannot be null");
            }

            byte[] fileNameBytes = fileName.getBytes(Constant.DEFAULT_CHARSET);
            int fileNameLen = fileNameBytes.length;
            // The array is one byte longer than the encoded name, and its last byte stays 0 as a C
            // string terminator. For example, "a.ksf" encodes to 5 bytes and is passed as 6 bytes
            // ending in 0.
            byte[] concatFileName = new byte[fileNameLen + 1];
            Arrays.fill(concatFileName, (byte) 0);
            System.arraycopy(fileNameBytes, 0, concatFileName, 0, fileNameLen);
            // add C string end "\0"
            result = keImportMkFile(concatFileName, pwdText);
            if (result != Errno.KE_RET_SUCCESS.getCode()) {
                iLogger.error("failed to importMkFile,result = " + result);
                throw new AppException("failed to importMkFile,result = " + result);
            }
        }
        return result;

    }

    /**
     * export mk file.
     * @param fileName fileName
     * @param pwdText pwdText
     * @return int 0 success.
     * @throws AppException error
     */
    public int exportMkFile(String fileName, byte[] pwdText) throws AppException {
        checkInit();
        ILogger iLogger = getLogger();
        iLogger.info("CryptoAPI exportMkFile");
        if (fileName == null || fileName.isEmpty()) {
            throw new AppException("fileName cannot be null.");
        }
        if (pwdText == null || pwdText.length == 0) {
            throw new AppException("pwdText cannot be null.");
        }
        byte[] fileNameBytes = fileName.getBytes(Constant.DEFAULT_CHARSET);
        int fileNameLen = fileNameBytes.length;
        // This uses the same terminator layout as importMkFile: the name bytes followed by one 0
        // byte.
        byte[] concatFileName = new byte[fileNameLen + 1];
        Arrays.fill(concatFileName, (byte) 0);
        System.arraycopy(fileNameBytes, 0, concatFileName, 0, fileNameLen);
        // add C string end "\0"
        int result = keExportMkFile(concatFileName, pwdText);
        if (result != Errno.KE_RET_SUCCESS.getCode()) {
            iLogger.error("failed to exportMkFile,result = " + result);
            throw new AppException("failed to exportMkFile,result = " + result);
        }
        return result;
    }

    /**
     * import keystore file.
     * @param importCfg KmcImportCfg
     * @return int 0 success.
     * @throws AppException error
     */
    public int importKsf(KmcImportCfg importCfg) throws AppException {
        checkInit();
        ILogger iLogger = getLogger();
        iLogger.info("CryptoAPI import keystore file");

        // A null config throws NullPointerException here rather than AppException.
        boolean isValid = importCfg.isValidConfig();
        if (!isValid) {
            throw new AppException("import config is invalid.");
        }

        int result = keImportKsf(importCfg);
        if (result != Errno.KE_RET_SUCCESS.getCode()) {
            iLogger.error("failed to import keystore file,result = " + result);
            throw new AppException("failed to import keystore file,result = " + result);
        }
        return result;
    }

    /**
     * export keystore file.
     * @param exportCfg KmcExportCfg
     * @return int 0 success.
     * @throws AppException error
     */
    public int exportKsf(KmcExportCfg exportCfg) throws AppException {
        checkInit();
        ILogger iLogger = getLogger();
        iLogger.info("CryptoAPI export keystore file");

        // A null config throws NullPointerException here rather than AppException.
        boolean isValid = exportCfg.isValidConfig();
        if (!isValid) {
            throw new AppException("export config is invalid.");
        }

        int result = keExportKsf(exportCfg);
        iLogger.error("export keystore file,result = " + result);
        if (result != Errno.KE_RET_SUCCESS.getCode()) {
            iLogger.error("failed to export keystore file,result = " + result);
            throw new AppException("failed to export keystore file,result = " + result);
        }
        return result;
    }

    /**
     * Remove key ID.
     * @param domainID domainID
     * @param keyID keyID
     * @throws AppException error
     */
    public void removeKeyByKeyID(int domainID, int keyID) throws AppException {
        synchronized (lock) {
            checkInit();
            logger.info("stage: " + stage + "domainID: " + domainID);
            int ret = keRemoveKeyByID(domainID, keyID);
            if (ret != Errno.KE_RET_SUCCESS.getCode()) {
                throw new AppException("failed to remove key, error code: " + ret);
            }
        }
    }

    /**
     * refresh the mask of the MK.
     * @throws AppException error
     */
    public synchronized void refreshMkMask() throws AppException{
        // This method synchronizes on the instance only, not on lock.
        checkInit();
        int result = keRefreshMkMask();
        if (result != Errno.KE_RET_SUCCESS.getCode()) {
            throw new AppException("refreshMkMask failed result=" + result);
        }
    }

    /**
     * to update the root key.
     * @throws AppException error
     */
    public synchronized void updateRootKey() throws AppException {
        // Both monitors are taken here, first the instance and then lock. secureEraseKeystore
        // takes them in the same order.
        synchronized (lock) {
            checkInit();
            int result = keUpdateRootKey();
            if (result != Errno.KE_RET_SUCCESS.getCode()) {
                throw new AppException("updateRootKey failed result=" + result);
            }
        }
    }

    /**
     * to safely delete the data in the keystore.
     * @throws AppException error
     */
    public synchronized void secureEraseKeystore() throws AppException {
        // Both monitors are taken here, first the instance and then lock, matching updateRootKey.
        synchronized (lock) {
            checkInit();
            int result = keSecEraseKeystore();
            if (result != Errno.KE_RET_SUCCESS.getCode()) {
                throw new AppException("secEraseKeystore failed result=" + result);
            }
        }
    }


    /**
     * do not support print Any CryptoAPI Information.
     * @return a fixed placeholder text
     */
    @Override
    public String toString() {
        // A fixed text is returned so that no state of this object ends up in logs or string
        // concatenation.
        return "**not support toString**";
    }

}
