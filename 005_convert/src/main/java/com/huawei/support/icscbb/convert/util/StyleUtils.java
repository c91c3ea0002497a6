/*
 * Sets the font of each table-of-contents style level: bold only for level one, with a larger size
 * for html output.
 */
package com.huawei.support.icscbb.convert.util;

import com.aspose.words.Document;
import com.aspose.words.Font;
import com.aspose.words.StyleIdentifier;

/**
 * Function Description: StyleUtils
 *
 */
public class StyleUtils {
    private static final int TOC_LEVELS = 9;

    private static final double TOC_FONT_SIZE = 10.0;

    private static final double HTML_TOC_FONT_SIZE = 12.0;

    private StyleUtils() {
    }

    /**
     * 设置目录全局样式：一级目录加粗，其余不加粗；html没有分页，使用较大的屏幕字号
     *
     * @param document 文档对象
     * @param isHtml   是否保存为html
     */
    public static void setTocStyle(Document document, boolean isHtml) {
        if (document == null) {
            return;
        }
        for (int level = 1; level <= TOC_LEVELS; level++) {
            // Relies on TOC_1 to TOC_9 being consecutive identifiers, so level 3 maps to TOC_1 +
            // 2, which is TOC_3.
            Font font = document.getStyles().getByStyleIdentifier(StyleIdentifier.TOC_1 + level - 1).getFont();
            font.setSize(isHtml ? HTML_TOC_FONT_SIZE : TOC_FONT_SIZE);
            font.setBold(level == 1);
        }
    }
}
