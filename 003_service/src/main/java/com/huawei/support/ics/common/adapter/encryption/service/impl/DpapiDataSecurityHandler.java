/*
 * DataSecurity implementation built on the Dpapi4j wrapper. encrypt and decrpy pass UTF-8 bytes
 * through protectData and unprotectData, while hmac and isHmacVerify use a work key fetched from
 * DpapiMacGeneratorHelper. The domainId arguments are ignored throughout. A single instance is
 * built lazily through a holder class, and its constructor fills the static dpapi field that
 * encrypt and decrpy test with Dpapi4j.isOsSupported. DPAPI failures are logged to the security
 * log and turned into empty results rather than thrown.
 */
package com.huawei.support.ics.common.adapter.encryption.service.impl;

import com.huawei.support.ics.common.adapter.encryption.service.DataSecurity;
import com.huawei.support.ics.common.adapter.encryption.service.constant.EncryptionConstants;
import com.huawei.support.ics.common.adapter.encryption.service.dpapi.Dpapi4j;
import com.huawei.support.ics.common.adapter.encryption.service.dpapi.DpapiCryptMode;
import com.huawei.support.ics.common.adapter.encryption.service.dpapi.DpapiException;
import com.huawei.support.ics.common.adapter.encryption.service.util.EncryptionUtils;
import com.huawei.support.ics.common.adapter.encryption.service.util.HmacSha256Utils;
import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;

import java.nio.charset.StandardCharsets;
import java.security.PrivilegedActionException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * dpapi data security handler
 *
 */
public class DpapiDataSecurityHandler implements DataSecurity {

    /**
     * Set only by init. It stays null when Dpapi4j.newInstance throws, which is why it is tested
     * with isOsSupported before each use.
     */
    private static Dpapi4j dpapi;
    private static final SecurityLogUtils SECURITY_LOGGER = SecurityLogUtils.INSTANCE;

    private DpapiDataSecurityHandler() {
        init();
    }

    /**
     * UnsatisfiedLinkError is caught as well, so a missing native library is logged instead of
     * escaping from the holder's class initialisation.
     */
    private static void init() {
        try {
            dpapi = Dpapi4j.newInstance(DpapiCryptMode.CRYPTPROTECT_UI_FORBIDDEN);
        } catch (DpapiException e) {
            SECURITY_LOGGER.securityLog(EncryptionConstants.MODULE_NAME, "DpapiDataSecurityHandler.init Exception", e);
        } catch (UnsatisfiedLinkError error) {
            SECURITY_LOGGER.securityLog(EncryptionConstants.MODULE_NAME, "DpapiDataSecurityHandler.init error", error);
        }
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialisation
     * runs the constructor only once.
     */
    private static class DpapiDataSecurityHandlerHolder {
        private static final DpapiDataSecurityHandler INSTANCE = new DpapiDataSecurityHandler();
    }

    /**
     * get DpapiDataSecurityHandler Instance
     *
     * @return DpapiDataSecurityHandler
     */
    public static final DpapiDataSecurityHandler getInstance() {
        return DpapiDataSecurityHandlerHolder.INSTANCE;
    }

    /**
     * isNormalEnv
     *
     * @return boolean
     */
    @Override
    public boolean isNormalEnv() {
        return true;
    }

    @Override
    public byte[] encrypt(int domainId, String plainText) {
        // An empty array is the result for blank input, for an unsupported OS and for a
        // protectData failure alike, so callers cannot tell these cases apart by the return value.
        byte[] encrypt = new byte[0];

        // if plain text is empty, do not need to encrypt
        if (StringUtils.isBlank(plainText)) {
            return encrypt;
        }

        if (!Dpapi4j.isOsSupported(dpapi)) {
            return encrypt;
        }

        byte[] plainTextBytes = plainText.getBytes(StandardCharsets.UTF_8);
        try {
            encrypt = dpapi.protectData(plainTextBytes);
        } catch (DpapiException e) {
            SECURITY_LOGGER.securityLog(EncryptionConstants.MODULE_NAME, "DpapiDataSecurityHandler.encrypt Exception",
                    e);
        }

        // Clearing runs only after protectData has consumed the bytes; doing it earlier would
        // encrypt already cleared data.
        try {
            // drop string
            EncryptionUtils.clearString(plainText);
            // drop plain byte array
            EncryptionUtils.clearBytes(plainTextBytes);
        } catch (PrivilegedActionException e) {
            SECURITY_LOGGER.securityLog(EncryptionConstants.MODULE_NAME, "DpapiDataSecurityHandler.encrypt Exception",
                    e);
        }
        return encrypt;
    }

    @Override
    public String decrpy(int domainId, byte[] encrypt) {
        if (!Dpapi4j.isOsSupported(dpapi)) {
            return "";
        }

        // Stays empty if unprotectData throws, so a failure yields the empty string, the same as
        // the unsupported-OS branch. The caller's encrypt array is handed to clearBytes whether or
        // not decryption succeeded.
        byte[] decrypt = new byte[0];
        try {
            decrypt = dpapi.unprotectData(encrypt);
        } catch (DpapiException e) {
            SECURITY_LOGGER.securityLog(EncryptionConstants.MODULE_NAME, "DpapiDataSecurityHandler.decrpy Exception",
                    e);
        }
        // drop encrypted byte array
        EncryptionUtils.clearBytes(encrypt);
        return new String(decrypt, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] reEncrypt(int domainId, byte[] encrypt) {
        // DPAPI data is returned unchanged
        return encrypt;
    }

    @Override
    public byte[] hmac(int domainId, byte[] plainText) {
        // The key is fetched from the shared helper on every call, so a key replaced through
        // getRefreshMacGenerator applies to later MACs.
        String macGenerator = getMacGenerator();
        byte[] mac = HmacSha256Utils.generateMac(plainText, macGenerator);

        // clear plain text
        EncryptionUtils.clearBytes(plainText);

        return mac;
    }

    /**
     * Turns a DpapiException into a logged event and an empty string, so hmac and isHmacVerify
     * never see that exception.
     */
    private String getMacGenerator() {
        try {
            return DpapiMacGeneratorHelper.getInstance().getMacGenerator();
        } catch (DpapiException e) {
            SECURITY_LOGGER.securityLog(EncryptionConstants.MODULE_NAME,
                    "DpapiDataSecurityHandler.getMacGenerator exception.", e);
        }
        return "";
    }

    @Override
    public boolean isHmacVerify(int domainId, byte[] plainText, byte[] hmacData) {
        // Hmac value that need to be verified (base64 string)
        String hmacDataStr = Base64.encodeBase64String(hmacData);

        // Recomputes the MAC of plainText with the current work key. Both MACs are compared as
        // Base64 strings, and StringUtils.equals also accepts two nulls as equal.
        byte[] mac = HmacSha256Utils.generateMac(plainText, getMacGenerator());

        // whether mac value is equal verify data
        boolean result = StringUtils.equals(hmacDataStr, Base64.encodeBase64String(mac));

        // Inputs are cleared only after result is computed, because the encoded string and the
        // recomputed MAC both depend on them.
        try {
            // drop plain text
            EncryptionUtils.clearString(hmacDataStr);
            EncryptionUtils.clearBytes(plainText);
            EncryptionUtils.clearBytes(hmacData);
        } catch (PrivilegedActionException e) {
            SECURITY_LOGGER.securityLog(EncryptionConstants.MODULE_NAME,
                    "DpapiDataSecurityHandler.isHmacVerify Exception", e);
        }

        return result;
    }

    /**
     * Returns "0" regardless of domainId.
     */
    @Override
    public String getKeyStatusCode(int domainId) {
        return "0";
    }
}
