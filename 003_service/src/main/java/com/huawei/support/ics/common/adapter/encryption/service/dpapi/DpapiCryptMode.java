package com.huawei.support.ics.common.adapter.encryption.service.dpapi;

/**
 * Flags of the data-protection calls.
 *
 * @className DpapiCryptMode
 */
public enum DpapiCryptMode {
    /**
     * no user interface may be shown
     */
    CRYPTPROTECT_UI_FORBIDDEN(0x1);

    private final int flag;

    DpapiCryptMode(int flag) {
        this.flag = flag;
    }

    /**
     * Gets flag.
     *
     * @return the flag
     */
    public final int getFlag() {
        return flag;
    }
}
