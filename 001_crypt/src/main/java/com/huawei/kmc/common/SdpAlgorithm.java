package com.huawei.kmc.common;

/**
 * Data encryption algorithm; the value is the id the native library interprets.
 */
public enum SdpAlgorithm {
    AES128_CBC(1),
    AES256_CBC(2),
    AES128_GCM(3),
    AES256_GCM(4);

    private final int value;

    SdpAlgorithm(int value) {
        this.value = value;
    }

    /**
     * Find by name.
     *
     * @param name algorithm name
     * @return the algorithm, or null when unknown
     */
    public static SdpAlgorithm searchByName(String name) {
        for (SdpAlgorithm alg : values()) {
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
