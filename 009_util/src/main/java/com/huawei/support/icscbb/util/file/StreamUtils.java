package com.huawei.support.icscbb.util.file;

import java.io.Closeable;

import org.apache.commons.io.IOUtils;

/**
 * Stream helpers.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    /** closes quietly; null is ignored */
    public static void closeCloseable(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }
}
