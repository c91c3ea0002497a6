/*
 * Drives the KMC DataSecurity handler over the native library stub with two domains, sharing one
 * initialized CryptoAPI across all tests. A listener on an AsyncEventBus, registered before the
 * handler starts, queues every KmcMkInfo it receives into EVENTS, so a test can wait for
 * key-change events. The tests cover round trips through the factory, the keystore backup made at
 * start, rotation events, scheduled key tasks run by reflection, status codes when the keystore is
 * missing, and rejected properties.
 */
package com.huawei.support.ics.common.adapter.encryption.service.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.eventbus.AsyncEventBus;
import com.huawei.kmc.common.KmcMkInfo;
import com.huawei.kmc.crypt.CryptoAPI;
import com.huawei.support.ics.common.adapter.encryption.eventbus.KmcEventBusListener;
import com.huawei.support.ics.common.adapter.encryption.service.DataSecurity;
import com.huawei.support.ics.common.adapter.encryption.service.factory.DataSecurityHandlerFactory;
import com.huawei.support.ics.common.adapter.encryption.service.kmc.common.KmcKeyManagerHandler;
import com.huawei.support.ics.common.adapter.encryption.service.kmc.exception.KmcPropertiesException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KmcDataSecurityHandlerTest {
    @TempDir
    static Path dir;

    /**
     * The bus delivers events on its own single executor thread. A blocking queue lets the test
     * thread poll with a timeout.
     */
    static final BlockingQueue<KmcMkInfo> EVENTS = new LinkedBlockingQueue<>();

    static AsyncEventBus bus = new AsyncEventBus(Executors.newSingleThreadExecutor());

    static DataSecurity kmc;

    static Properties props() {
        Properties props = new Properties();
        props.setProperty("primary_key_store_file", dir.resolve("ks/primary.ksf").toString());
        props.setProperty("standby_key_store_file", dir.resolve("ks/standby.ksf").toString());
        props.setProperty("backupPath", dir.resolve("backup").toString());
        // Points at the build output of the kmcjni stub, given as an absolute directory path
        // ending in a slash.
        props.setProperty("kmcDllLibAbsolutePath", new File("../stubs/kmcjni/target").getAbsolutePath() + "/");
        props.setProperty("domain_count", "2");
        props.setProperty("crypt_key_lifetime_days", "180");
        // The full semaphore key form must be accepted here, while 0x20161230 is among the
        // rejected cases below.
        props.setProperty("crypt_proc_sem_key", "0x20161234");
        return props;
    }

    @BeforeAll
    static void init() throws KmcPropertiesException {
        new KmcEventBusListener() {
            @Override
            public void listener(KmcMkInfo mkInfo) {
                EVENTS.add(mkInfo);
            }
        }.registerEventBus(bus);
        KmcDataSecurityHandler.getInstanceByinit(bus, props());
        kmc = DataSecurityHandlerFactory.getInstance(DataSecurityHandlerFactory.ENCRYPT_MODE_KMC);
    }

    @Test
    void encryptDecryptHmacThroughFactory() {
        assertTrue(kmc.isNormalEnv());
        byte[] cipher = kmc.encrypt(1, "hello");
        assertEquals("hello", kmc.decrpy(1, cipher));
        byte[] data = "data".getBytes(StandardCharsets.UTF_8);
        byte[] mac = kmc.hmac(1, data);
        assertTrue(kmc.isHmacVerify(1, data, mac));
        assertEquals("0", kmc.getKeyStatusCode(1));

        assertFalse(kmc.isHmacVerify(1, "datb".getBytes(StandardCharsets.UTF_8), mac));
        mac[mac.length - 1] ^= 1;
        assertFalse(kmc.isHmacVerify(1, data, mac));
        // A changed byte inside the ciphertext must make decrpy return "" and reEncrypt return an
        // empty array rather than throwing.
        cipher[12] ^= 1;
        assertEquals("", kmc.decrpy(1, cipher));
        assertEquals(0, kmc.reEncrypt(1, cipher).length);
    }

    @Test
    void initActivatedKeysAndBackedUpKeystore() throws Exception {
        for (int domain = 0; domain < 2; domain++) {
            assertTrue(CryptoAPI.getInstance().getMaxMkID(domain) >= 1);
        }
        List<Path> backups;
        try (Stream<Path> files = Files.list(dir.resolve("backup"))) {
            backups = files.collect(Collectors.toList());
        }
        // Starting the handler must leave exactly one file in the backup directory, named with a
        // "_backup" suffix and byte-equal to the primary keystore.
        assertEquals(1, backups.size());
        assertTrue(backups.get(0).getFileName().toString().endsWith("_backup"));
        assertArrayEquals(Files.readAllBytes(dir.resolve("ks/primary.ksf")), Files.readAllBytes(backups.get(0)));
    }

    @Test
    void rotationPostsEventAndOldDataStillOpens() throws Exception {
        byte[] cipher = kmc.encrypt(0, "before");
        byte[] data = "data".getBytes(StandardCharsets.UTF_8);
        byte[] mac = kmc.hmac(0, data);
        int before = CryptoAPI.getInstance().getMaxMkID(0);

        CryptoAPI.getInstance().checkAndUpdateMk(0, 0);
        // A lifetime of 0 forces rotation in domain 0. poll returns null after 10 seconds with no
        // event. The expected event names the old key id with status 0, which KmcMkInfo documents
        // as inactive.
        KmcMkInfo event = EVENTS.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals(0, event.getDomainId());
        assertEquals(before, event.getKeyId());
        assertEquals(0, event.getStatus());
        assertEquals(before + 1, CryptoAPI.getInstance().getMaxMkID(0));

        assertEquals("before", kmc.decrpy(0, cipher));
        assertTrue(kmc.isHmacVerify(0, data, mac));
        // Data made under the old key still opens and verifies. reEncrypt moves it to the active
        // key, so only the renewed copy stays readable once the old key is removed.
        byte[] renewed = kmc.reEncrypt(0, cipher);
        CryptoAPI.getInstance().removeKeyByKeyID(0, before);
        assertEquals("before", kmc.decrpy(0, renewed));
        assertEquals("", kmc.decrpy(0, cipher));
    }

    @Test
    void scheduledTasksKeepKeysUsable() throws Exception {
        // The manager field and its task methods are private, so reflection runs the tasks
        // directly instead of waiting for their schedule.
        Field field = KmcDataSecurityHandler.class.getDeclaredField("kmcKeyManager");
        field.setAccessible(true);
        KmcKeyManagerHandler manager = (KmcKeyManagerHandler) field.get(null);
        byte[] cipher = kmc.encrypt(1, "kept");
        byte[] ksf = Files.readAllBytes(dir.resolve("ks/primary.ksf"));
        int keyId = CryptoAPI.getInstance().getMaxMkID(1);
        for (String task : new String[] {"updateMainKeyRunnable", "updateRootKeyRunnable", "refreshMaskTaskRunnable"}) {
            Method method = KmcKeyManagerHandler.class.getDeclaredMethod(task);
            method.setAccessible(true);
            method.invoke(manager);
        }
        // The key id must stay the same and old data must still decrypt, while the primary
        // keystore file bytes must differ after the tasks.
        assertEquals(keyId, CryptoAPI.getInstance().getMaxMkID(1));
        assertFalse(java.util.Arrays.equals(ksf, Files.readAllBytes(dir.resolve("ks/primary.ksf"))));
        assertEquals("kept", kmc.decrpy(1, cipher));
        assertTrue(manager.getKeyManageInfo().contains("\"keyId\":" + keyId));
    }

    @Test
    void secondManagerWorksOnTheInitializedApi() throws Exception {
        // A second manager built on the already initialized CryptoAPI must still report the
        // current key of domain 1.
        KmcKeyManagerHandler second = new KmcKeyManagerHandler(bus, props());
        second.init();
        assertTrue(second.getKeyManageInfo().contains("\"keyId\":" + CryptoAPI.getInstance().getMaxMkID(1)));
    }

    @Test
    void keyStatusReportsMissingKeystore() throws Exception {
        Path moved = Files.createDirectories(dir.resolve("moved"));
        for (String name : new String[] {"primary.ksf", "standby.ksf"}) {
            Files.move(dir.resolve("ks").resolve(name), moved.resolve(name));
        }
        // Status "2", the same digit as the code of KE_ERR_OPEN_FILE, is expected while the files
        // are away. The finally block moves them back even on failure so later tests keep a
        // keystore, replacing any file written meanwhile.
        try {
            assertEquals("2", kmc.getKeyStatusCode(0));
            assertEquals(0, kmc.encrypt(0, "x").length);
        } finally {
            for (String name : new String[] {"primary.ksf", "standby.ksf"}) {
                Files.move(moved.resolve(name), dir.resolve("ks").resolve(name), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        assertEquals("0", kmc.getKeyStatusCode(0));
    }

    @Test
    void invalidPropertiesRejected() {
        // Each invalid value must make the constructor throw, with a message that starts with the
        // name of the bad property.
        for (String[] bad : new String[][] {{"domain_count", "1"}, {"primary_key_store_file", "ks/relative.ksf"},
            {"crypt_proc_sem_key", "0x20161230"}, {"crypt_symmetric_algorithm", "DES"}}) {
            Properties props = props();
            props.setProperty(bad[0], bad[1]);
            KmcPropertiesException e = assertThrows(KmcPropertiesException.class, () -> new KmcKeyManagerHandler(bus, props));
            assertTrue(e.getMessage().startsWith(bad[0]), e.getMessage());
        }
        // Properties with no entries at all must be refused as well.
        assertThrows(KmcPropertiesException.class, () -> new KmcKeyManagerHandler(bus, new Properties()));
    }
}
