package com.huawei.kmc.common;

/**
 * Keystore hash algorithm; the value is the id the native library interprets.
 */
public enum InnerHashAlgorithm {
    HASH_SHA256(1);

    private final int value;

    InnerHashAlgorithm(int value) {
        this.value = value;
    }

    /**
     * Find by name.
     *
     * @param name algorithm name
     * @return the algorithm, or null when unknown
     */
    public static InnerHashAlgorithm searchByName(String name) {
        for (InnerHashAlgorithm alg : values()) {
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
