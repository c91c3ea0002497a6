/*
 * Runs one CryptoAPI through its lifecycle. initialize must refuse bad properties and an
 * unreadable keystore, succeed once, and refuse a second call while running. After finalized, the
 * primary keystore file is deleted and initialize must rebuild it from the standby copy.
 * secureEraseKeystore ends the test with both keystore files gone.
 */
package com.huawei.kmc.crypt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.kmc.common.AppException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoAPILifecycleTest {
    @Test
    void rejectsBadConfigAndKeystoreThenRereadsKeystoreAfterRestartAndErases(@TempDir Path dir) throws Exception {
        CryptoAPI api = CryptoAPI.getInstance();
        Properties props = CryptoAPITest.props(dir);
        // Each case fails a check in ConfigUtils.checkCryptoProps. domain_count is required, and
        // "x" is no decimal int. DES is no SdpAlgorithm name. 0 is below the [1, 180] lifetime
        // range. "0x2016zzzz" is cut to "zzzz", which base 16 cannot parse.
        for (String[] bad : new String[][] {{"domain_count", null}, {"domain_count", "x"},
            {"crypt_symmetric_algorithm", "DES"}, {"crypt_key_lifetime_days", "0"}, {"crypt_proc_sem_key", "0x2016zzzz"}}) {
            Properties wrong = (Properties) props.clone();
            if (bad[1] == null) {
                wrong.remove(bad[0]);
            } else {
                wrong.setProperty(bad[0], bad[1]);
            }
            assertThrows(AppException.class, () -> api.initialize(wrong), bad[0]);
        }
        assertThrows(AppException.class, () -> api.encrypt("x".getBytes(StandardCharsets.UTF_8)));
        Path corrupt = Files.createDirectories(dir.resolve("corrupt/ks"));
        Files.write(corrupt.resolve("primary.ksf"), new byte[100]);
        Files.write(corrupt.resolve("standby.ksf"), new byte[100]);
        AppException e = assertThrows(AppException.class, () -> api.initialize(CryptoAPITest.props(corrupt.getParent())));
        // A keystore of 100 zero bytes must fail with a message ending in 2, the code Errno gives
        // to KE_ERR_OPEN_FILE.
        assertTrue(e.getMessage().endsWith(": 2"), e.getMessage());

        // The full semaphore form is cut to "1234" by the checks, and AES128_CBC is a valid
        // SdpAlgorithm name.
        props.setProperty("crypt_proc_sem_key", "0x20161234");
        props.setProperty("crypt_symmetric_algorithm", "AES128_CBC");
        api.initialize(props);
        assertEquals(2, CryptoAPI.getInitStage());
        Properties again = (Properties) props.clone();
        again.setProperty("crypt_key_lifetime_days", "90");
        // While the stage is 2 (INIT_KMC_DONE), another initialize is refused and the running
        // lifetime setting is kept.
        assertThrows(AppException.class, () -> api.initialize(again));
        assertEquals(props.getProperty("crypt_key_lifetime_days"), CryptoAPI.getProperties().getProperty("crypt_key_lifetime_days"),
                "the running settings stay");
        assertTrue(Files.exists(dir.resolve("ks/primary.ksf")) && Files.exists(dir.resolve("ks/standby.ksf")));
        api.activeNewKey();
        byte[] cipher = api.encrypt("plain".getBytes(StandardCharsets.UTF_8));

        api.finalized();
        // finalized drops the stage back to 1 (JNI_LOADED), so initialize may run again.
        assertEquals(1, CryptoAPI.getInitStage());
        // After this restart, key 1 of domain 0 must be back, the old ciphertext must open and the
        // primary file must exist again.
        Files.delete(dir.resolve("ks/primary.ksf"));
        api.initialize(props);
        assertEquals(1, api.getMaxMkID(0));
        assertArrayEquals("plain".getBytes(StandardCharsets.UTF_8), api.decrypt(cipher));
        assertTrue(Files.exists(dir.resolve("ks/primary.ksf")));

        api.secureEraseKeystore();
        assertFalse(Files.exists(dir.resolve("ks/primary.ksf")) || Files.exists(dir.resolve("ks/standby.ksf")));
        AppException gone = assertThrows(AppException.class, () -> api.encrypt("x".getBytes(StandardCharsets.UTF_8)));
        assertTrue(gone.getMessage().endsWith("result=2"), gone.getMessage());
    }
}
