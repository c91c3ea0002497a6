package com.huawei.kmc.common;

/**
 * Keystore HMAC algorithm; the value is the id the native library interprets.
 */
public enum InnerHmacAlgorithm {
    HMAC_SHA256(1);

    private final int value;

    InnerHmacAlgorithm(int value) {
        this.value = value;
    }

    /**
     * Find by name.
     *
     * @param name algorithm name
     * @return the algorithm, or null when unknown
     */
    public static InnerHmacAlgorithm searchByName(String name) {
        for (InnerHmacAlgorithm alg : values()) {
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
