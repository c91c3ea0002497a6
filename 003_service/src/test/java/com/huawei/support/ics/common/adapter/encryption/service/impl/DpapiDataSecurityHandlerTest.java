/*
 * Tests the DPAPI DataSecurity handler taken from the factory. The work key file is pointed into a
 * temp directory first, so the key is kept there. The tests check encrypt, decrypt and HMAC round
 * trips and the empty results the handler gives on failure. They also check that the stored work
 * key is not kept as plain text, is reused, and is replaced on refresh.
 */
package com.huawei.support.ics.common.adapter.encryption.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.support.ics.common.adapter.encryption.service.DataSecurity;
import com.huawei.support.ics.common.adapter.encryption.service.factory.DataSecurityHandlerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DpapiDataSecurityHandlerTest {
    @TempDir
    static Path dir;

    static DataSecurity dpapi;

    @BeforeAll
    static void init() {
        // The config path must be set before the handler is obtained, so the stored key lands in
        // the temp directory.
        DpapiMacGeneratorHelper.setConfigFilePath(dir.resolve("securityConfig.properties").toString());
        dpapi = DataSecurityHandlerFactory.getInstance(DataSecurityHandlerFactory.ENCRYPT_MODE_DPAPI);
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    void encryptDecryptHmacThroughFactory() {
        byte[] cipher = dpapi.encrypt(0, new String(bytes("secret"), StandardCharsets.UTF_8));
        assertTrue(cipher.length > 6);
        // Clones keep cipher and mac unchanged for the later tamper checks, whatever the handler
        // does to the arrays it gets.
        assertEquals("secret", dpapi.decrpy(0, cipher.clone()));
        byte[] mac = dpapi.hmac(0, bytes("data"));
        assertEquals(32, mac.length);
        assertTrue(dpapi.isHmacVerify(0, bytes("data"), mac.clone()));

        assertFalse(dpapi.isHmacVerify(0, bytes("datb"), mac.clone()));
        cipher[cipher.length - 1] ^= 1;
        // One flipped bit must make decrpy return "" instead of throwing. Blank text encrypts to
        // an empty array.
        assertEquals("", dpapi.decrpy(0, cipher));
        assertEquals(0, dpapi.encrypt(0, " ").length);
    }

    @Test
    void workKeyMadeOnceThenReusedUntilRefreshed() throws Exception {
        DpapiMacGeneratorHelper helper = DpapiMacGeneratorHelper.getInstance();
        String key = helper.getMacGenerator();
        assertEquals(32, key.length());
        String stored = stored();
        // The stored value must not contain the 32-character key as plain text. A second read must
        // return the same key without rewriting the file.
        assertFalse(stored.isEmpty() || stored.contains(key));
        assertEquals(key, helper.getMacGenerator());
        assertEquals(stored, stored());
        byte[] mac = dpapi.hmac(0, bytes("data"));

        String refreshed = helper.getRefreshMacGenerator();
        assertNotEquals(key, refreshed);
        assertEquals(refreshed, helper.getMacGenerator());
        // The MAC made before the refresh no longer verifies once the new key is in use.
        assertFalse(dpapi.isHmacVerify(0, bytes("data"), mac));
    }

    static String stored() throws IOException {
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(dir.resolve("securityConfig.properties"))) {
            props.load(in);
        }
        return props.getProperty("mac.generator.key", "");
    }
}
