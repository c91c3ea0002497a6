/*
 * Stand-in for the web-security framework's encoder (outside code no registry serves): the three
 * encodings the project calls, handed on to OWASP ESAPI's codecs with ESAPI's default immune characters.
 */
package com.huawei.wsf.core;

import org.owasp.esapi.codecs.Codec;
import org.owasp.esapi.codecs.HTMLEntityCodec;
import org.owasp.esapi.codecs.XMLEntityCodec;

public final class HWEncoder {
    private static final char[] IMMUNE_HTML = {',', '.', '-', '_', ' '};

    private static final char[] IMMUNE_XMLATTR = {',', '.', '-', '_'};

    private static final char[] IMMUNE_OS = {'-'};

    private HWEncoder() {
    }

    public static String encodeForHTML(String input) {
        return input == null ? null : new HTMLEntityCodec().encode(IMMUNE_HTML, input);
    }

    public static String encodeForXMLAttribute(String input) {
        return input == null ? null : new XMLEntityCodec().encode(IMMUNE_XMLATTR, input);
    }

    public static String encodeForOS(Codec<?> codec, String input) {
        return input == null ? null : codec.encode(IMMUNE_OS, input);
    }
}
