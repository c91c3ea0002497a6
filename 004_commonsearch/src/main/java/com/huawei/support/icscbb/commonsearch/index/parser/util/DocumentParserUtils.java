/*
 * Opens an archive entry through ZipFilePool by its exact path, and retries once with the path
 * lowercased when the first lookup yields null.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.util;

import com.huawei.support.icscbb.util.pool.ZipFilePool;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

public class DocumentParserUtils {

    /**
     * 获取压缩包中的文件，找不到时再按小写路径查找一次
     */
    public static InputStream getTopicInputStream(String docPath, String topicInZipPath) throws IOException {
        InputStream inputStream = ZipFilePool.getInputStream(docPath, topicInZipPath);
        if (inputStream == null) {
            // toRootLowerCase uses the root locale; if this lookup also finds nothing, null goes
            // back to the caller.
            inputStream = ZipFilePool.getInputStream(docPath, StringUtils.toRootLowerCase(topicInZipPath));
        }
        return inputStream;
    }
}
