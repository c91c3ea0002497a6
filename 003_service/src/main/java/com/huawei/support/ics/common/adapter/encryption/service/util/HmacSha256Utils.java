/*
 * Protects a string by putting a Base64 HMAC-SHA256 tag in front of it: addMac builds tag plus
 * payload, and validateMac splits off the first MAC_LENGTH characters, recomputes the tag over the
 * rest and returns the payload only on a match. Both depend on generateMac, which uses the
 * Base64-decoded macGenerator as the key. For the exceptions it catches, generateMac signals
 * failure with an empty result instead of throwing.
 */
package com.huawei.support.ics.common.adapter.encryption.service.util;

import com.huawei.support.icscbb.log.common.service.SecurityLogUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * HmacSHA256算法工具类
 *
 */
public class HmacSha256Utils {
    /**
     * Mac 长度
     */
    private static final int MAC_LENGTH = 44;

    /**
     * HmacSHA256算法
     */
    private static final String ALGORITHM = "HmacSHA256";

    /**
     * 校验macWithToTalKey是否合法
     *
     * @param cipherKeyWithMac macKey与cipherKey拼接后的密钥字符串
     * @param macGenerator     生成mac的主密钥
     * @return 如果合法则返回cipherKey字符串、非法则返回""
     */
    public static String validateMac(String cipherKeyWithMac, String macGenerator) {
        String encrypt = "";
        if (StringUtils.isBlank(cipherKeyWithMac)) {
            return encrypt;
        }
        // 44 is the Base64 length of a 32-byte SHA-256 digest, since ceil(32/3)*4 = 44 including
        // one '=' pad; key strings shorter than that are also refused.
        if (macGenerator.length() < MAC_LENGTH || cipherKeyWithMac.length() < MAC_LENGTH) {
            return encrypt;
        }
        // Example: the 47-character output of addMac("abc", key) splits into the 44-character tag
        // and "abc".
        String mac = cipherKeyWithMac.substring(0, MAC_LENGTH);
        String encryptStr = cipherKeyWithMac.substring(MAC_LENGTH);
        // 生成Mac
        String generateMac = generateMac(encryptStr, macGenerator);
        // If generateMac failed, its Base64 form is empty and can never equal the 44-character
        // prefix, so the result stays "".
        if (StringUtils.equals(mac, generateMac)) {
            encrypt = encryptStr;
        }
        return encrypt;
    }

    /**
     * 将macKey拼接到cipherKey前组成密钥字符串
     *
     * @param cipherKey    经过密钥生成的aes密钥字符串
     * @param macGenerator 生成mac的主密钥
     * @return 拼装后的密钥字符串
     */
    public static String addMac(String cipherKey, String macGenerator) {
        String mac = generateMac(cipherKey, macGenerator);
        // Base64 of the empty failure array is "", so a failed tag returns "" rather than an
        // untagged payload.
        if (StringUtils.isBlank(mac)) {
            return "";
        }
        return mac + cipherKey;
    }

    /**
     * 生成MAC
     *
     * @param inputBytes   需要生成mac的字节数组
     * @param macGenerator 生成mac的主密钥
     * @return 生成的mac字节数组
     */
    public static byte[] generateMac(byte[] inputBytes, String macGenerator) {
        byte[] key = Base64.decodeBase64(macGenerator);
        SecretKey secretKey = new SecretKeySpec(key, ALGORITHM);
        // The empty array is the failure signal, returned both when doFinal yields nothing and
        // after a caught exception.
        byte[] macBytes = new byte[0];
        try {
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            byte[] digest = mac.doFinal(inputBytes);
            if (digest == null || digest.length == 0) {
                return macBytes;
            }
            macBytes = digest;
        } catch (NoSuchAlgorithmException | InvalidKeyException | IllegalStateException e) {
            SecurityLogUtils.INSTANCE.securityLog("CommonAdapterService-encryption-service", "GenerateMac error", e);
        }
        return macBytes;
    }

    /**
     * 生成MAC
     *
     * @param inputBytes   需要生成mac的字符串
     * @param macGenerator 生成mac的主密钥
     * @return Base64编码的mac
     */
    public static String generateMac(String inputBytes, String macGenerator) {
        // The text is hashed as UTF-8 bytes, and an empty failure result encodes to "".
        return Base64.encodeBase64String(generateMac(inputBytes.getBytes(StandardCharsets.UTF_8), macGenerator));
    }
}
