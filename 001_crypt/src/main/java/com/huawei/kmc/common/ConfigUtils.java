package com.huawei.kmc.common;

import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

/**
 * Checks of the KMC configuration properties.
 */
public final class ConfigUtils {
    private static final String SEM_KEY = "crypt_proc_sem_key";

    private static final String SEM_KEY_PREFIX = "0x2016";

    private ConfigUtils() { }

    /**
     * Keeps the String entries, trimmed.
     *
     * @param props caller properties
     * @return the filtered copy
     */
    public static Properties checkIntegrityAndFilterProp(Properties props) {
        Properties filtered = new Properties();
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
            if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
                filtered.setProperty((String) entry.getKey(), ((String) entry.getValue()).trim());
            }
        }
        return filtered;
    }

    /**
     * Rejects missing or bad properties before the init config is built; a semaphore key given in
     * the full form 0x2016hhhh is cut to the four hex digits the init config adds to 0x20160000.
     *
     * @param props properties
     * @throws AppException a required property is missing or a value is invalid
     */
    public static void checkCryptoProps(Properties props) throws AppException {
        for (String key : new String[] {"primary_key_store_file", "standby_key_store_file", "domain_count"}) {
            if (props.getProperty(key, "").isEmpty()) {
                throw new AppException(key + " is required");
            }
        }
        checkInt(props, "domain_count", 10, 1, 1024);
        checkInt(props, "crypt_component_role", 10, 0, Integer.MAX_VALUE);
        checkInt(props, "crypt_process_perms", 8, 0, 07777);
        checkInt(props, "work_key_iter", 10, 1, Integer.MAX_VALUE);
        checkInt(props, "root_key_iter", 10, 1, Integer.MAX_VALUE);
        checkInt(props, "crypt_key_lifetime_days", 10, 1, 180);
        String sem = props.getProperty(SEM_KEY);
        if (sem != null && sem.length() == SEM_KEY_PREFIX.length() + 4 && sem.startsWith(SEM_KEY_PREFIX)) {
            props.setProperty(SEM_KEY, sem.substring(SEM_KEY_PREFIX.length()));
        }
        checkInt(props, SEM_KEY, 16, 0, 0xFFFF);
        checkName(props, "crypt_symmetric_algorithm", SdpAlgorithm::searchByName);
        checkName(props, "crypt_hamc_algorithm", HmacAlgorithm::searchByName);
        checkName(props, "inner_crypt_symmetric_algorithm", InnerSymmAlgorithm::searchByName);
        checkName(props, "inner_crypt_hmac_algorithm", InnerHmacAlgorithm::searchByName);
        checkName(props, "inner_crypt_hash_algorithm", InnerHashAlgorithm::searchByName);
        checkName(props, "inner_crypt_kdf_algorithm", InnerKdfAlgorithm::searchByName);
    }

    /**
     * Checks a key lifetime.
     *
     * @param days lifetime in days
     * @throws AppException out of [1, 180]
     */
    public static void checkLifetimeDays(int days) throws AppException {
        if (days < 1 || days > 180) {
            throw new AppException("lifetime days should be [1 180]");
        }
    }

    private static void checkInt(Properties props, String key, int radix, int min, int max) throws AppException {
        String value = props.getProperty(key);
        if (value == null) {
            return;
        }
        try {
            int parsed = Integer.parseInt(value, radix);
            if (parsed >= min && parsed <= max) {
                return;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new AppException(key + " is invalid");
    }

    private static void checkName(Properties props, String key, Function<String, Object> search) throws AppException {
        String value = props.getProperty(key);
        if (value != null && search.apply(value) == null) {
            throw new AppException(key + " is invalid");
        }
    }
}
