/*
 * Keeps the HMAC work key in a properties file. The key is a random alphanumeric string, protected
 * with DPAPI, Base64-encoded and stored under mac.generator.key. getMacGenerator creates the file
 * if needed, generates and stores a key only when none is present, then decodes and unprotects the
 * stored value and returns it in plain text. getRefreshMacGenerator replaces the stored key on
 * every call and returns the new one. The file path and the dpapi instance are static, so every
 * instance shares them.
 */
package com.huawei.support.ics.common.adapter.encryption.service.impl;

import com.huawei.support.ics.common.adapter.encryption.service.constant.EncryptionConstants;
import com.huawei.support.ics.common.adapter.encryption.service.dpapi.Dpapi4j;
import com.huawei.support.ics.common.adapter.encryption.service.dpapi.DpapiCryptMode;
import com.huawei.support.ics.common.adapter.encryption.service.dpapi.DpapiException;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.properties.PropertiesUtils;
import com.huawei.wsf.core.HWRandomizer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.owasp.esapi.EncoderConstants;

/**
 * get macGenerator helper
 *
 */
public class DpapiMacGeneratorHelper {
    private static final CommonLogger LOGGER =
            CommonLoggerFactory.getLogger(DpapiMacGeneratorHelper.class);
    private static final SecurityLogUtils SECURITY_LOGGER = SecurityLogUtils.INSTANCE;
    /**
     * Example: 32 characters from ESAPI's alphanumeric set are all ASCII, so the UTF-8 key handed
     * to protectData is 32 bytes long.
     */
    private static final int DEFAULT_KEY_LENGTH = 32;
    private static final String WORK_KEY = "mac.generator.key";
    /**
     * A relative path, which java.io.File resolves against the process working directory.
     */
    private static String securityConfigPath = "securityConfig.properties";
    private static Dpapi4j dpapi;

    private DpapiMacGeneratorHelper() {
        init();
    }

    /**
     * Package-private constructor that only replaces the shared static path; it does not call
     * init.
     */
    DpapiMacGeneratorHelper(String configFilePath) {
        securityConfigPath = configFilePath;
    }

    private static void init() {
        try {
            dpapi = Dpapi4j.newInstance(DpapiCryptMode.CRYPTPROTECT_UI_FORBIDDEN);
        } catch (DpapiException e) {
            SECURITY_LOGGER.securityLog(EncryptionConstants.MODULE_NAME,
                "MacGeneratorHelper.init Exception", e);
        } catch (UnsatisfiedLinkError error) {
            SECURITY_LOGGER.securityLog(EncryptionConstants.MODULE_NAME,
                "MacGeneratorHelper.init  error", error);
        }
    }

    /**
     * Also changes the file the singleton reads, because the path is static. Later calls pick it
     * up, since the file is reopened on every call.
     */
    public static void setConfigFilePath(String pathPah) {
        securityConfigPath = pathPah;
    }

    private static class MacGeneratorHelperHolder {
        private static final DpapiMacGeneratorHelper INSTANCE = new DpapiMacGeneratorHelper();
    }

    /**
     * get MacGeneratorHelper Instance
     *
     * @return DpapiMacGeneratorHelper DpapiMacGeneratorHelper
     */
    public static final DpapiMacGeneratorHelper getInstance() {
        return MacGeneratorHelperHolder.INSTANCE;
    }

    /**
     * macGenerator return the String of work key
     *
     * @return String
     * @throws DpapiException exception when use Dpapi
     */
    public String getMacGenerator() throws DpapiException {
        // When DPAPI is not usable, returns the empty string before the file is touched.
        if (!Dpapi4j.isOsSupported(dpapi)) {
            return "";
        }

        // The class lock covers the whole check, generate and store sequence, so two first callers
        // cannot each store a different key. The second caller reloads the file and finds the key
        // the first one stored.
        synchronized (DpapiMacGeneratorHelper.class) {
            File configFile = FileUtils.getFile(securityConfigPath);
            if (!configFile.exists()) {
                createConfigFile(configFile);
            }
            Properties configProps = PropertiesUtils.getPropertiesByFile(configFile);
            if (configProps == null) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "SecurityConfig Properties load failed.");
                return "";
            }
            // Base64 String
            String encryptWorkKeyStr = configProps.getProperty(WORK_KEY);
            // Blank covers both a missing property and an empty value. Only then is a new key
            // generated, so an existing key is reused across calls and restarts.
            if (StringUtils.isBlank(encryptWorkKeyStr)) {
                String plainWorkKey = HWRandomizer
                        .getRandomString(DEFAULT_KEY_LENGTH, EncoderConstants.CHAR_ALPHANUMERICS);
                byte[] encryptWorkKeyBytes =
                        dpapi.protectData(plainWorkKey.getBytes(StandardCharsets.UTF_8));
                // Base64
                encryptWorkKeyStr = Base64.encodeBase64String(encryptWorkKeyBytes);

                // The new key is put into the loaded properties and written back with the other
                // entries read from the file.
                configProps.put(WORK_KEY, encryptWorkKeyStr);
                PropertiesUtils.storeProperties(configProps, securityConfigPath);
            }
            // Returns a work key in plaintext
            return new String(dpapi.unprotectData(Base64.decodeBase64(encryptWorkKeyStr)),
                StandardCharsets.UTF_8);
        }
    }

    /**
     * File.createNewFile returns false when the file already exists. A failure here is only
     * logged, and the caller goes on to load the file either way.
     */
    private boolean createConfigFile(File configFile) {
        try {
            boolean isNewFile = configFile.createNewFile();
            if (!isNewFile) {
                SECURITY_LOGGER.errorLog(LOGGER, "Create securityConfig.properties failed.");
                return false;
            }
            return true;
        } catch (IOException e) {
            SECURITY_LOGGER.errorLog(LOGGER,
                "The securityConfig.properties file does not exist and create failed."
                    + "IOException.");
            return false;
        }
    }

    /**
     * macGenerator refresh work key return the String of work key
     *
     * @return String
     * @throws DpapiException exception when use Dpapi
     */
    public String getRefreshMacGenerator() throws DpapiException {
        if (!Dpapi4j.isOsSupported(dpapi)) {
            return "";
        }
        // Prepares the file the same way as getMacGenerator, but never reads the existing key.
        File configFile = FileUtils.getFile(securityConfigPath);
        if (!configFile.exists()) {
            createConfigFile(configFile);
        }
        Properties configProps = PropertiesUtils.getPropertiesByFile(configFile);
        if (configProps == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "SecurityConfig Properties load failed.");
            return "";
        }

        // A new key is generated on every call and overwrites the stored one. MACs made with the
        // previous key will then no longer match the key that getMacGenerator returns.
        String newPlainWorkKeyStr = HWRandomizer
                .getRandomString(DEFAULT_KEY_LENGTH, EncoderConstants.CHAR_ALPHANUMERICS);
        byte[] encryptWorkKeyBytes =
                dpapi.protectData(newPlainWorkKeyStr.getBytes(StandardCharsets.UTF_8));
        configProps.put(WORK_KEY, Base64.encodeBase64String(encryptWorkKeyBytes));
        PropertiesUtils.storeProperties(configProps, securityConfigPath);
        // Returns a new work key in plaintext
        return newPlainWorkKeyStr;
    }
}
