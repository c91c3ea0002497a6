/*
 * Shares one CryptoAPI across all tests, initialized once for three domains (0 to 2) with an
 * active key in each. The tests cover domain separation, rotation by key lifetime, registering and
 * removing keys, and export and import of master keys and the keystore. Because the tests share
 * one keystore, most assertions compare key ids before and after a call rather than fixed ids.
 */
package com.huawei.kmc.crypt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.kmc.common.AppException;
import com.huawei.kmc.entity.KmcExportCfg;
import com.huawei.kmc.entity.KmcImportCfg;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoAPITest {
    @TempDir
    static Path dir;

    static CryptoAPI api;

    /**
     * Sets only the three required properties, so every optional check in ConfigUtils finds no
     * value and passes. The lifecycle test builds its properties here too.
     */
    static Properties props(Path dir) {
        Properties props = new Properties();
        props.setProperty("primary_key_store_file", dir.resolve("ks/primary.ksf").toString());
        props.setProperty("standby_key_store_file", dir.resolve("ks/standby.ksf").toString());
        props.setProperty("domain_count", "3");
        return props;
    }

    @BeforeAll
    static void init() throws AppException {
        api = CryptoAPI.getInstance();
        api.initialize(props(dir));
        // Each domain needs an active key before encrypt or hmac can work in it.
        for (int domain = 0; domain < 3; domain++) {
            api.activeNewKey(domain);
        }
    }

    @Test
    void dataOfOneDomainRefusedInAnother() throws AppException {
        byte[] plain = "secret".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = api.encrypt(1, plain);
        // Ciphertext of domain 1 must not decrypt in domain 2, and a MAC of domain 1 must not
        // verify there. With domain_count 3 the valid domains are 0 to 2, so domain 3 is refused.
        assertThrows(AppException.class, () -> api.decrypt(2, cipher));
        assertFalse(api.hmacVerify(2, plain, api.hmac(1, plain)));
        assertThrows(AppException.class, () -> api.encrypt(3, plain));
    }

    @Test
    void checkAndUpdateMkRotatesByLifetime() throws AppException {
        int before = api.getMaxMkID(2);
        // A lifetime of 180 days keeps the current key, and 0 forces one new key, so the max id
        // grows by exactly 1. 181 lies above the [1, 180] range and is refused.
        api.checkAndUpdateMk(2, 180);
        assertEquals(before, api.getMaxMkID(2));
        api.checkAndUpdateMk(2, 0);
        assertEquals(before + 1, api.getMaxMkID(2));
        assertThrows(AppException.class, () -> api.checkAndUpdateMk(2, 181));
    }

    @Test
    void keysRegisteredReadAndRemoved() throws AppException {
        byte[] raw = api.genSecByteKey();
        assertEquals(32, raw.length);
        api.registerByteKey(1, raw);
        int id = api.getMaxMkID(1);
        assertArrayEquals(raw, api.getActiveKey(1));
        assertArrayEquals(raw, api.getKeyByID(1, id));
        // The registered key is given as Base64 text. getActiveEncodeKey returns that text and
        // getKeyByID returns the decoded bytes. A second registration under the same id must fail.
        byte[] encoded = api.genSecBase64Key(24);
        api.registerKey(1, id + 5, encoded);
        assertEquals(new String(encoded, StandardCharsets.US_ASCII), api.getActiveEncodeKey(1));
        assertArrayEquals(Base64.getDecoder().decode(encoded), api.getKeyByID(1, id + 5));
        assertThrows(AppException.class, () -> api.registerKey(1, id + 5, encoded));
        assertThrows(AppException.class, () -> api.registerByteKey(0, raw));

        assertTrue(api.isExistMkID(1, id));
        api.removeKeyByKeyID(1, id);
        assertFalse(api.isExistMkID(1, id));
        // id + 5 is now the active key, and removing it must fail, while the older key id could be
        // removed.
        assertThrows(AppException.class, () -> api.removeKeyByKeyID(1, id + 5));
    }

    @Test
    void mkFileAndKeystoreExportImport() throws AppException {
        // A new key makes id - 1 an older, non-active key that may be removed and later restored.
        api.activeNewKey(0);
        int id = api.getMaxMkID(0);
        byte[] key = api.getKeyByID(0, id - 1);
        String mkFile = dir.resolve("export/mk.bin").toString();
        byte[] pwd = "pass".getBytes(StandardCharsets.UTF_8);
        api.exportMkFile(mkFile, pwd);
        api.exportKsf(new KmcExportCfg(dir.resolve("export/copy.ksf").toString()));

        api.removeKeyByKeyID(0, id - 1);
        // A wrong password must fail and leave the removed key absent. The right one restores it
        // without changing the max id.
        assertThrows(AppException.class, () -> api.importMkFile(mkFile, "wrong".getBytes(StandardCharsets.UTF_8)));
        assertFalse(api.isExistMkID(0, id - 1));
        api.importMkFile(mkFile, pwd);
        assertArrayEquals(key, api.getKeyByID(0, id - 1));
        assertEquals(id, api.getMaxMkID(0));

        api.removeKeyByKeyID(0, id - 1);
        api.importKsf(new KmcImportCfg(dir.resolve("export/copy.ksf").toString()));
        assertArrayEquals(key, api.getKeyByID(0, id - 1));
        // A blank file name makes KmcImportCfg.isValidConfig false and must be refused.
        assertThrows(AppException.class, () -> api.importKsf(new KmcImportCfg(" ")));
    }
}
