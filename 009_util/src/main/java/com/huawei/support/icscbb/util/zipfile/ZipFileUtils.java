package com.huawei.support.icscbb.util.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.lang3.StringUtils;

public class ZipFileUtils {
    private ZipFileUtils() {
    }

    /**
     * to search the file. If the file is not found, we will continue to search it in lowercase mode.
     *
     * @param path The path to which the value is fetched from.zip
     * @return The will return the file or will return file in lower case mode.
     * @throws IOException IO exceptions.
     */
    public static InputStream getInputStream(ZipFile zipFile, String path) throws IOException {
        // Null zip or blank path returns null rather than throwing.
        if (zipFile == null || StringUtils.isBlank(path)) {
            return null;
        }
        ZipEntry zipEntry = zipFile.getEntry(path);
        if (zipEntry == null) {
            // Only the whole path is lowercased. "Dir/File.XML" is retried as "dir/file.xml", so a
            // mixed-case entry name is still not found.
            zipEntry = zipFile.getEntry(path.toLowerCase(Locale.ENGLISH));
        }
        if (zipEntry == null) {
            return null;
        }
        // The caller must close this stream. It works only while zipFile stays open.
        return zipFile.getInputStream(zipEntry);
    }

    /**
     * The same search in a commons-compress archive: the path, then the path in lower case.
     *
     * @return the entry stream, or null when the entry is absent
     * @throws IOException IO exceptions.
     */
    public static InputStream getInput(org.apache.commons.compress.archivers.zip.ZipFile zipFile, String path)
        throws IOException {
        if (zipFile == null || StringUtils.isBlank(path)) {
            return null;
        }
        ZipArchiveEntry zipEntry = zipFile.getEntry(path);
        if (zipEntry == null) {
            zipEntry = zipFile.getEntry(path.toLowerCase(Locale.ENGLISH));
        }
        return zipEntry == null ? null : zipFile.getInputStream(zipEntry);
    }
}
