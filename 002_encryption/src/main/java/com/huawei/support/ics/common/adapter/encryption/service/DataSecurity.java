/*
 * Contract for text encryption and decryption, re-encryption of stored ciphertext, and HMAC
 * creation and checking; each call takes an int domain.
 */
package com.huawei.support.ics.common.adapter.encryption.service;

/**
 * data security manager
 *
 */
public interface DataSecurity {

    boolean isNormalEnv();

    byte[] encrypt(int domain, String plainTxt);

    String decrpy(int domain, byte[] cipherTxt);

    /**
     * Takes existing ciphertext and returns new ciphertext for the same domain.
     */
    byte[] reEncrypt(int domain, byte[] cipherTxt);

    byte[] hmac(int domain, byte[] data);

    boolean isHmacVerify(int domain, byte[] data, byte[] hmac);

    String getKeyStatusCode(int domain);

}
