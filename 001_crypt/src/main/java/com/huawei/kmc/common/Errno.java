package com.huawei.kmc.common;

/**
 * Return codes of the native KMC library (kmcjni), one per failure kind.
 * KE_ERR_OPEN_FILE is matched as a decimal substring, so no other code starts with its digit.
 */
public enum Errno {
    KE_RET_SUCCESS(0),
    KE_ERR_INVALID_PARAM(1),
    KE_ERR_OPEN_FILE(2),
    KE_ERR_WRITE_FILE(3),
    KE_ERR_NOT_INIT(4),
    KE_ERR_INVALID_DOMAIN(5),
    KE_ERR_KEY_NOT_FOUND(6),
    KE_ERR_KEY_EXIST(7),
    KE_ERR_CRYPTO(8),
    KE_ERR_DATA_FORMAT(9),
    KE_ERR_NO_MEMORY(10),
    KE_ERR_KEY_ACTIVE(11);

    private final int code;

    Errno(int code) {
        this.code = code;
    }

    /**
     * Getter.
     *
     * @return the native return code
     */
    public int getCode() {
        return code;
    }
}
