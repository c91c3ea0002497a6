package com.huawei.kmc.common;

/**
 * Keystore key derivation algorithm; the value is the id the native library interprets.
 */
public enum InnerKdfAlgorithm {
    PBKDF2_HMAC_SHA256(1);

    private final int value;

    InnerKdfAlgorithm(int value) {
        this.value = value;
    }

    /**
     * Find by name.
     *
     * @param name algorithm name
     * @return the algorithm, or null when unknown
     */
    public static InnerKdfAlgorithm searchByName(String name) {
        for (InnerKdfAlgorithm alg : values()) {
            if (alg.name().equals(name)) {
                return alg;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
