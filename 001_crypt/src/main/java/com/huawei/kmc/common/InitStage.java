package com.huawei.kmc.common;

/**
 * Init stage of the KMC SDK.
 */
public enum InitStage {
    UNINIT(0),
    JNI_LOADED(1),
    INIT_KMC_DONE(2);

    private final int value;

    InitStage(int value) {
        this.value = value;
    }

    /**
     * Getter.
     *
     * @return stage value
     */
    public int getValue() {
        return value;
    }
}
