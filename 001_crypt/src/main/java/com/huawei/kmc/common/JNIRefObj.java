package com.huawei.kmc.common;

/**
 * Out parameter of the native calls; the native library sets the fields by name.
 */
public class JNIRefObj {
    /**
     * byte result.
     */
    public byte[] byteArr;

    /**
     * int result.
     */
    public int intVal;

    public byte[] getByteArray() {
        return byteArr;
    }

    public int getIntVal() {
        return intVal;
    }
}
