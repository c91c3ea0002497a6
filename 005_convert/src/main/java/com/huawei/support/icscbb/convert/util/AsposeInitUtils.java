/*
 * Resolves classpath resources used to set up document conversion: the fonts and temp directory
 * locations, and the license text with the caller's signature content spliced in. Each method
 * reports a missing resource or read failure by returning an empty string instead of throwing.
 */
package com.huawei.support.icscbb.convert.util;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

/**
 * Functional Description: AsposeInitUtils
 *
 */
public class AsposeInitUtils {
    private final static CommonLogger LOGGER = CommonLoggerFactory.getLogger(AsposeInitUtils.class);

    private AsposeInitUtils() {
    }

    /**
     * 获取字体路径
     *
     * @return 字体路径
     */
    public static String getFontsPath() {
        URL fontsUrl = AsposeInitUtils.class.getClassLoader().getResource("fonts");
        // URL.getPath keeps percent-encoding, so a space in the path appears as %20; an absent
        // resource gives an empty string.
        return fontsUrl == null ? "" : fontsUrl.getPath();
    }

    /**
     * 获取临时转换文件路径
     *
     * @return 临时转换文件
     */
    public static String getTmpConvertPath() {
        URL tmpUrl = AsposeInitUtils.class.getClassLoader().getResource("temp");
        return tmpUrl == null ? "" : tmpUrl.getPath();
    }

    /**
     * 获取Aspose License内容
     *
     * @param signContent 签名内容
     * @return Aspose License内容
     */
    public static String getLicenseContent(String signContent) {
        String resultStr = "";
        try (InputStream inputStream = AsposeInitUtils.class.getClassLoader().getResourceAsStream("Aspose.Total.Java" +
                ".lic")) {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,
                    StandardCharsets.UTF_8))) {
                // Lines are rejoined with the platform separator, so the text keeps its line
                // structure though the original line endings may change.
                resultStr = bufferedReader.lines().collect(Collectors.joining(System.lineSeparator()));
                // Every empty Signature element in the license text is replaced by signContent; if
                // there is none, the text comes back unchanged.
                resultStr = resultStr.replace("<Signature></Signature>", signContent);
            }
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Load Aspose License error.", e);
        }
        return resultStr;
    }
}
