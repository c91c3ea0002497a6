package com.huawei.support.icscbb.util.file;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * File helpers.
 */
public final class IcsFileUtils {
    private IcsFileUtils() {
    }

    /** the canonical path, or the absolute path when it cannot be resolved */
    public static String getCanonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /** the most likely charset of the stream's text */
    public static CharsetMatch getCharsetMatch(InputStream in) throws IOException {
        CharsetDetector detector = new CharsetDetector();
        detector.setText(new BufferedInputStream(in));
        return detector.detect();
    }

    public static boolean isExist(String path) {
        return StringUtils.isNotBlank(path) && new File(path).exists();
    }

    /**
     * Deletes a file or a whole directory, only when it lies inside basePath.
     */
    public static boolean delFileOrDir(File target, String basePath) {
        if (target == null || StringUtils.isBlank(basePath) || !target.exists()) {
            return false;
        }
        String base = getCanonicalPath(new File(basePath));
        String path = getCanonicalPath(target);
        if (!path.startsWith(base + File.separator)) {
            return false;
        }
        return FileUtils.deleteQuietly(target);
    }

    public static boolean delFile(String path) {
        return StringUtils.isNotBlank(path) && FileUtils.deleteQuietly(new File(path));
    }
}
