/*
 * Reads a classpath resource through Spring's ClassPathResource as UTF-8 text and returns it as
 * one string, or an empty string for a blank path.
 */
package com.huawei.support.icscbb.convert.util;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.ClassPathResource;

/**
 * resources文件读取工具类
 *
 */
public class ResourceFileUtils {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(ResourceFileUtils.class);

    private ResourceFileUtils() {
    }

    /**
     * 获取resources下资源文件的内容
     *
     * @param fileInPath 资源文件路径
     * @return 资源文件的流获取到的内容
     */
    public static String getFileContent(String fileInPath) {
        if (StringUtils.isBlank(fileInPath)) {
            return "";
        }
        ClassPathResource classPathResource = new ClassPathResource(fileInPath);
        StringBuilder resultBuilder = new StringBuilder();
        try (InputStream inputStream = classPathResource.getInputStream()) {
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are appended without any separator, so line breaks are dropped: a
                    // resource holding "a" and "b" on two lines yields "ab".
                    resultBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // A missing resource or read error is logged and whatever was read so far is returned,
            // which is empty if opening failed.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Read resources file failed.", e);
        }
        return resultBuilder.toString();
    }
}
