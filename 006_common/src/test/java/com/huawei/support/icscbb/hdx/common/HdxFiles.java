/*
 * Writes small .hdx zip files for tests: hdx packs a profile and an optional navi tree, and
 * profile supplies the key=value pairs of a full profile.
 */
package com.huawei.support.icscbb.hdx.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds tiny .hdx libraries: profile.xml from key=value pairs (none: no profile.xml) and
 * resources/navi.xml (null: none).
 */
public final class HdxFiles {
    private HdxFiles() {
    }

    public static File hdx(Path dir, String name, String navi, String... props) throws IOException {
        File file = dir.resolve(name).toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // With no pairs the zip has no profile.xml, which is how the tests build a library
            // that create refuses.
            if (props.length > 0) {
                StringBuilder sb = new StringBuilder("<profile>");
                for (String prop : props) {
                    // Splitting with limit 2 keeps any later = in the value, while a pair without
                    // = has no kv[1] and throws ArrayIndexOutOfBoundsException. Keys and values go
                    // into the XML unescaped, so they must not hold quotes, < or &.
                    String[] kv = prop.split("=", 2);
                    sb.append("<property key=\"").append(kv[0]).append("\" value=\"").append(kv[1]).append("\"/>");
                }
                put(zip, "profile.xml", sb.append("</profile>").toString());
            }
            if (navi != null) {
                put(zip, "resources/navi.xml", navi);
            }
        }
        return file;
    }

    /** Complete profile of a library, product P/V1, plus extra key=value pairs. */
    public static String[] profile(String libId, String libV, String libType, String... extra) {
        String[] base = {"libId=" + libId, "libVersion=" + libV, "libType=" + libType, "language=en",
            "libName=Demo", "productName=P", "productVersion=V1", "issueDate=2024-01-01"};
        String[] all = new String[base.length + extra.length];
        System.arraycopy(base, 0, all, 0, base.length);
        // Extras come after the base pairs, and SaxHdxLib keeps the last value of a repeated key,
        // so "productName=PR" replaces P.
        System.arraycopy(extra, 0, all, base.length, extra.length);
        return all;
    }

    private static void put(ZipOutputStream zip, String entry, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
