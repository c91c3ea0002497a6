package com.huawei.kmc.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Constants of the KMC SDK.
 */
public final class Constant {
    /**
     * charset of key texts and file names passed to the native library.
     */
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    private Constant() { }
}
