/*
 * Exercises ZipFilePool against archives written into a JUnit temp folder. Each entry built by
 * zip() holds its own name as UTF-8 bytes, so reading an entry back shows which entry was opened.
 * Tests release the pooled archive with removeAndClose in a finally block, so the pool keeps
 * nothing open from the temp folder. The last test checks put and get by key on the JDK pool.
 */
package com.huawei.support.icscbb.util.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipFilePoolTest {
    @TempDir
    Path dir;

    private String zip(String name, Charset charset, String... entries) throws IOException {
        String path = dir.resolve(name).toString();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path), charset)) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return path;
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void readsEntriesWithLowerCaseRetryAndNullWhenMissing() throws IOException {
        String hdx = zip("lib.hdx", StandardCharsets.UTF_8, "Topics/A.html", "resources/navi.xml");
        try {
            assertEquals("Topics/A.html", read(ZipFilePool.getInputStream(hdx, "Topics/A.html")));
            // Asking for Resources/NAVI.xml yields the entry stored as resources/navi.xml, so a
            // missed lookup is retried with the lower-cased name.
            assertEquals("resources/navi.xml", read(ZipFilePool.getInputStream(hdx, "Resources/NAVI.xml")));
            assertNull(ZipFilePool.getInputStream(hdx, "Topics/B.html"));
            // Two lookups return the same ZipFile object, so the archive is opened once and
            // reused.
            assertSame(ZipFilePool.getZipFile(hdx, null), ZipFilePool.getZipFile(hdx, null));
            // A path with no file behind it gives null rather than an exception.
            assertNull(ZipFilePool.getInputStream(dir.resolve("none.hdx").toString(), "a"));
        } finally {
            ZipFilePool.removeAndClose(hdx);
        }
    }

    @Test
    void hwicsEntryNamesAreGbk() throws IOException {
        // The .hwics archive is written with GBK entry names; reading the Chinese name back shows
        // the pool opens that suffix with GBK.
        String hwics = zip("lib.hwics", Charset.forName("GBK"), "主题/页.html");
        try {
            assertEquals("主题/页.html", read(ZipFilePool.getInputStream(hwics, "主题/页.html")));
        } finally {
            ZipFilePool.removeAndClose(hwics);
        }
    }

    @Test
    void jdkPoolKeepsZipFiles() throws IOException {
        try (ZipFile zipFile = new ZipFile(zip("a.hdx", StandardCharsets.UTF_8, "x"))) {
            JdkZipFilePoolUtils.putZipFileToPool("a", zipFile);
            assertSame(zipFile, JdkZipFilePoolUtils.getZipFile("a"));
            assertNull(JdkZipFilePoolUtils.getZipFile("b"));
        }
    }
}
