package com.huawei.kmc.common;

/**
 * Keystore encryption algorithm; the value is the id the native library interprets.
 */
public enum InnerSymmAlgorithm {
    AES256_GCM(4);

    private final int value;

    InnerSymmAlgorithm(int value) {
        this.value = value;
    }

    /**
     * Find by name.
     *
     * @param name algorithm name
     * @return the algorithm, or null when unknown
     */
    public static InnerSymmAlgorithm searchByName(String name) {
        for (InnerSymmAlgorithm alg : values()) {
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
