/*
 * Returns the customized topic stylesheet, reading it through ResourceFileUtils on the first call
 * and caching the text in a volatile field.
 */
package com.huawei.support.icscbb.convert.util;

import com.huawei.support.icscbb.convert.constant.ConvertConstants;

/**
 * Function Description: CssUtils
 *
 */
public class CssUtils {
    private static volatile String customizedCss;

    private CssUtils() {
    }

    /**
     * 获取默认的topic样式（resources下的css/customized.css，读取一次后缓存）
     *
     * @return css内容，文件缺失时为空串
     */
    public static String getCustomizedCss() {
        // Concurrent first calls may each read the file; if the read yields null, the next call
        // reads again.
        if (customizedCss == null) {
            customizedCss = ResourceFileUtils.getFileContent(ConvertConstants.CUSTOMIZED_CSS_TXT_NAME);
        }
        return customizedCss;
    }
}
