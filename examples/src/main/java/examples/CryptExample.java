package examples;

import com.alibaba.fastjson.JSON;
import com.google.common.eventbus.AsyncEventBus;
import com.huawei.kmc.common.KmcMkInfo;
import com.huawei.kmc.crypt.CryptoAPI;
import com.huawei.support.ics.common.adapter.encryption.eventbus.KmcEventBusListener;
import com.huawei.support.ics.common.adapter.encryption.service.DataSecurity;
import com.huawei.support.ics.common.adapter.encryption.service.factory.DataSecurityHandlerFactory;
import com.huawei.support.ics.common.adapter.encryption.service.impl.DpapiMacGeneratorHelper;
import com.huawei.support.ics.common.adapter.encryption.service.impl.KmcDataSecurityHandler;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 001-003 crypt: the host's start of KMC and DPAPI data security. Reads the KMC properties file named
 * first, starts KMC with an event bus whose listener prints key changes, then encrypts, decrypts,
 * hmacs and verifies the remaining words with "KMC" and "DPAPI", and rotates the KMC key of domain 0.
 * Needs -Djava.library.path (libkmcjni.so), -Djna.library.path (DPAPI stand-in) and
 * --add-opens java.base/java.lang=ALL-UNNAMED (DPAPI wipes the plain string).
 */
public final class CryptExample {
    private CryptExample() {
    }

    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            props.load(in);
        }
        for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
            if (!props.containsKey("kmcDllLibAbsolutePath") && new File(dir, System.mapLibraryName("kmcjni")).isFile()) {
                props.setProperty("kmcDllLibAbsolutePath", new File(dir).getAbsolutePath() + File.separator);
            }
        }
        DpapiMacGeneratorHelper.setConfigFilePath(
            Paths.get(props.getProperty("primary_key_store_file")).resolveSibling("securityConfig.properties").toString());
        ExecutorService events = Executors.newSingleThreadExecutor();
        AsyncEventBus bus = new AsyncEventBus(events);
        new KmcEventBusListener() {
            @Override
            public void listener(KmcMkInfo mkInfo) {
                System.out.println("KMC key changed: " + JSON.toJSONString(mkInfo));
            }
        }.registerEventBus(bus);
        KmcDataSecurityHandler.getInstanceByinit(bus, props);

        String text = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        for (String mode : new String[] {"KMC", "DPAPI"}) {
            DataSecurity security = DataSecurityHandlerFactory.getInstance(mode);
            if (security == null || !security.isNormalEnv()) {
                System.out.println(mode + ": not available");
                continue;
            }
            // DPAPI wipes the string it encrypts, so it gets a copy
            byte[] cipher = security.encrypt(0, new String(text.toCharArray()));
            byte[] mac = security.hmac(0, plain.clone());
            System.out.println(mode + " encrypt: " + Base64.getEncoder().encodeToString(cipher));
            System.out.println(mode + " decrypt: " + security.decrpy(0, cipher.clone()));
            System.out.println(mode + " hmac:    " + Base64.getEncoder().encodeToString(mac));
            System.out.println(mode + " verify:  " + security.isHmacVerify(0, plain.clone(), mac.clone())
                + ", other text: " + security.isHmacVerify(0, "other".getBytes(StandardCharsets.UTF_8), mac.clone()));
            System.out.println(mode + " key status: " + security.getKeyStatusCode(0));
            if ("KMC".equals(mode)) {
                CryptoAPI.getInstance().activeNewKey(0);
                System.out.println("KMC after key rotation, decrypt: " + security.decrpy(0, cipher.clone())
                    + ", verify: " + security.isHmacVerify(0, plain.clone(), mac.clone()));
            }
        }
        events.shutdown();
        events.awaitTermination(5, TimeUnit.SECONDS);
        // the KMC key tasks run on non-daemon threads for the life of the host
        System.exit(0);
    }
}
