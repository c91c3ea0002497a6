package com.huawei.kmc.common;

/**
 * Callbacks the native library makes after keystore changes.
 */
public interface INotifyCallback {
    /**
     * The keystore file was written.
     *
     * @param ksfPathDone full path of the written keystore file
     */
    void updateKsfDone(String ksfPathDone);

    /**
     * A master key changed its status.
     *
     * @param mk the master key info
     */
    void mkHasChanged(KmcMkInfo mk);
}
