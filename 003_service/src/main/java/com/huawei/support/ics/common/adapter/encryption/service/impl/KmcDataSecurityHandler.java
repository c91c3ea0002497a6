/*
 * Exposes the KMC crypto library as a DataSecurity singleton: encryption, decryption,
 * re-encryption, HMAC creation and check, and a key-status probe, each keyed by a domain id.
 * getInstanceByinit must run first. It builds and initializes a shared KmcKeyManagerHandler, and
 * the first use of the holder class then runs the constructor, which takes the CryptoAPI from that
 * manager once. Every operation first checks isNormalEnv. When the API is missing or throws
 * AppException, the operation logs and returns an empty array, an empty string, false or the
 * success code instead of throwing.
 */
package com.huawei.support.ics.common.adapter.encryption.service.impl;

import com.google.common.eventbus.AsyncEventBus;
import com.huawei.kmc.common.AppException;
import com.huawei.kmc.common.Errno;
import com.huawei.kmc.crypt.CryptoAPI;
import com.huawei.support.ics.common.adapter.encryption.service.DataSecurity;
import com.huawei.support.ics.common.adapter.encryption.service.kmc.common.KmcKeyManagerHandler;
import com.huawei.support.ics.common.adapter.encryption.service.kmc.exception.KmcPropertiesException;
import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * kmc gateway impl
 */
public class KmcDataSecurityHandler implements DataSecurity {
    /**
     * Number of passes decrpy makes when zeroing the decrypted buffer.
     */
    private static final int FILL_CONST = 3;
    /**
     * The first getInstanceByinit call clears this flag, and sets it again if building the key
     * manager throws, so the key manager is built and initialized only once successfully.
     * Later calls ignore their event bus and properties.
     */
    private static final AtomicBoolean IS_THREAD_ENABLE = new AtomicBoolean(true);
    /**
     * Result codes of the crypto library as decimal strings; getKeyStatusCode returns only one of
     * these two.
     */
    private static final String KE_RET_SUCCESS_CODE = String.valueOf(Errno.KE_RET_SUCCESS.getCode());
    private static final String KE_ERR_OPEN_FILE_CODE = String.valueOf(Errno.KE_ERR_OPEN_FILE.getCode());
    /**
     * Message fragments that mark an open-file failure; getKeyStatusCode matches them by substring
     * against the AppException message, so either wording of that code is recognized. The
     * anonymous subclass fills the list, which is then wrapped as unmodifiable.
     */
    private static final List<String> KE_APP_EXCEPTION_MESSAGE_SET = Collections.unmodifiableList(new ArrayList<String>() {
        private static final long serialVersionUID = 2992990614343938100L;

        {
            add("error code " + KE_ERR_OPEN_FILE_CODE);
            add("result=" + KE_ERR_OPEN_FILE_CODE);
        }
    });

    /**
     * Shared by all callers; set only by getInstanceByinit, which puts it back to null when
     * building it throws, and getInstance treats null as not started.
     */
    private static KmcKeyManagerHandler kmcKeyManager;
    /**
     * Assigned at most once, in init, and left null when the manager had no CryptoAPI; isNormalEnv
     * reports only whether it is set.
     */
    private CryptoAPI encryptApi = null;

    /**
     * Both public accessors reach the holder only after kmcKeyManager is set, which init relies on
     * when it reads the manager's instance.
     */
    private KmcDataSecurityHandler() {
        init();
    }

    /**
     * Lazy holder: the JVM creates INSTANCE once, thread-safely, on first use of this class, so
     * the CryptoAPI is read from the key manager at that moment and never again.
     */
    private static class DataSecurityHandlerHolder {
        private static final KmcDataSecurityHandler INSTANCE = new KmcDataSecurityHandler();
    }

    /**
     * Single case:in the startup process to call
     *
     * @param asyncEventBus eventbus
     * @param properties    配置项
     * @return KmcDataSecurityHandler
     * @throws KmcPropertiesException properties is null or empty
     */
    public final static KmcDataSecurityHandler getInstanceByinit(AsyncEventBus asyncEventBus, Properties properties)
            throws KmcPropertiesException {
        // Only the caller that switches the flag from true to false builds the manager; concurrent
        // and later callers go straight to the shared instance.
        if (IS_THREAD_ENABLE.compareAndSet(true, false)) {
            try {
                kmcKeyManager = new KmcKeyManagerHandler(asyncEventBus, properties);
                // init catches and logs AppException and UnsatisfiedLinkError itself, so those
                // failures leave the manager set with no CryptoAPI and do not reset the flag.
                kmcKeyManager.init();
            } catch (Throwable e) {
                kmcKeyManager = null;
                IS_THREAD_ENABLE.set(true);
                throw e;
            }
        }
        return DataSecurityHandlerHolder.INSTANCE;
    }

    /**
     * Single case:after the Application manager is created, call this method
     *
     * @return KmcDataSecurityHandler
     */
    public final static KmcDataSecurityHandler getInstance() {
        // Returns null before a successful getInstanceByinit without touching the holder, so the
        // CryptoAPI is not read too early.
        if (kmcKeyManager == null) {
            return null;
        }
        return DataSecurityHandlerHolder.INSTANCE;
    }

    /**
     * get CryptoAPI from kmcKeyManager's instance
     */
    private void init() {
        Object instance = kmcKeyManager.getInstance();
        // A null instance also fails this test, so a failed KMC start leaves encryptApi null and
        // every operation falls back to its empty result.
        if (!(instance instanceof CryptoAPI)) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "CryptoAPI class type error");
            return;
        }
        if (encryptApi == null) {
            encryptApi = (CryptoAPI) instance;
        }
    }

    /**
     * kmc is init success then enc is normal
     *
     * @return boolean
     */
    @Override
    public boolean isNormalEnv() {
        return encryptApi != null;
    }

    /**
     * encrypt
     *
     * @param domainId domain id
     * @param plainText plain text
     * @return byte[]
     */
    @Override
    public byte[] encrypt(int domainId, String plainText) {
        // plainText must not be null; its UTF-8 bytes are what the library encrypts.
        byte[] plainTxt = plainText.getBytes(StandardCharsets.UTF_8);
        // Stays empty when the API is missing or the call throws, so callers get a zero-length
        // array instead of an exception.
        byte[] encrypt = new byte[0];
        try {
            if (isNormalEnv()) {
                encrypt = encryptApi.encrypt(domainId, plainTxt);
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    String.format(Locale.ENGLISH, "domainId %s : DataSecurityImpl.encrypt AppException", domainId), e);
        }
        return encrypt;
    }

    /**
     * decrypt
     *
     * @param encrypt encrypt
     * @return String
     */
    @Override
    public String decrpy(int domainId, byte[] encrypt) {
        // When the API is missing, this stays empty and the method returns an empty string, the
        // same result as on AppException.
        byte[] decrypt = new byte[0];
        try {
            if (isNormalEnv()) {
                decrypt = encryptApi.decrypt(domainId, encrypt);
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    String.format(Locale.ENGLISH, "domainId %s : DataSecurityImpl.decrpy AppException", domainId), e);
            return "";
        }
        String result = new String(decrypt, StandardCharsets.UTF_8);
        // Once the string has been built, the decrypted byte array is overwritten with zeros three
        // times so the plaintext does not remain in that buffer.
        for (int num = 0; num < FILL_CONST; num++) {
            Arrays.fill(decrypt, (byte) 0);
        }
        return result;
    }

    /**
     * reEncrypt
     *
     * @param encrypt encrypt
     * @return byte[]
     */
    @Override
    public byte[] reEncrypt(int domainId, byte[] encrypt) {
        byte[] reEncrypt = new byte[0];
        try {
            if (isNormalEnv()) {
                reEncrypt = encryptApi.reEncrypt(domainId, encrypt);
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    String.format(Locale.ENGLISH, "domainId %s : DataSecurityImpl.reEncrypt AppException", domainId), e);
        }
        return reEncrypt;
    }

    /**
     * hmac
     *
     * @param domainId  域ID
     * @param plainText plain text
     * @return byte[] hmac
     */
    @Override
    public byte[] hmac(int domainId, byte[] plainText) {
        // An empty array means no HMAC was made, either because the API is missing or because the
        // call threw.
        byte[] hmac = new byte[0];
        try {
            if (isNormalEnv()) {
                hmac = encryptApi.hmac(domainId, plainText);
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    String.format(Locale.ENGLISH, "domainId %s : DataSecurityImpl.hmac AppExceptio", domainId), e);
        }
        return hmac;
    }

    /**
     * Hmac check
     *
     * @param domainId 域ID
     * @param plainTxt 明文
     * @param hmacData hmac data
     * @return boolean
     */
    @Override
    public boolean isHmacVerify(int domainId, byte[] plainTxt, byte[] hmacData) {
        // False both for a mismatch and for a missing API or AppException, so callers cannot tell
        // these cases apart.
        boolean isHmacResult = false;
        try {
            if (isNormalEnv()) {
                isHmacResult = encryptApi.hmacVerify(domainId, plainTxt, hmacData);
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service",
                    String.format(Locale.ENGLISH, "domainId %s : DataSecurityImpl.isHmacVerify AppException", domainId), e);
        }
        return isHmacResult;
    }

    /**
     * get key status code
     *
     * @param domainId domain id
     * @return String
     */
    @Override
    public String getKeyStatusCode(int domainId) {
        try {
            if (isNormalEnv()) {
                // Probes the domain key by encrypting the one-character string "1"; the ciphertext
                // is discarded.
                String testDemoStr = "1";
                byte[] plainText = testDemoStr.getBytes(StandardCharsets.UTF_8);
                encryptApi.encrypt(domainId, plainText);
            }
        } catch (AppException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "domainId {0} :  encryptApi.encrypt AppException", e, domainId);
            // An AppException whose message contains either open-file fragment maps to that code;
            // any other message, such as one carrying a different error code, falls through to the
            // success code.
            for (String message : KE_APP_EXCEPTION_MESSAGE_SET) {
                if (StringUtils.contains(e.getMessage(), message)) {
                    return KE_ERR_OPEN_FILE_CODE;
                }
            }
        }
        // Also returned when the API is missing, since no probe runs then.
        return KE_RET_SUCCESS_CODE;
    }
}
