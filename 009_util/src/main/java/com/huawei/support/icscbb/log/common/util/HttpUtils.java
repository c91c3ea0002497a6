package com.huawei.support.icscbb.log.common.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * URL helpers.
 */
public final class HttpUtils {
    private HttpUtils() {
    }

    /**
     * Percent-decodes a URL path; a '+' stays a '+'.
     */
    public static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
