package com.huawei.kmc.common;

/**
 * Data HMAC algorithm; the value is the id the native library interprets.
 */
public enum HmacAlgorithm {
    HMAC_SHA256(1),
    HMAC_SHA384(2),
    HMAC_SHA512(3);

    private final int value;

    HmacAlgorithm(int value) {
        this.value = value;
    }

    /**
     * Find by name.
     *
     * @param name algorithm name
     * @return the algorithm, or null when unknown
     */
    public static HmacAlgorithm searchByName(String name) {
        for (HmacAlgorithm alg : values()) {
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
