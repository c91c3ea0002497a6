package com.huawei.support.icscbb.convert.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * description: 段落对象
 *
 */
@Getter
@Setter
@Accessors(chain = true)
public class ParagraphDto {
    /**
     * 文本内容
     */
    private String text;

    /**
     * 左缩进量（磅）
     */
    private double leftIndent;

    /**
     * 右缩进量（磅）
     */
    private double rightIndent;

    /**
     * 段落前行距（磅）
     */
    private double spaceBefore;

    /**
     * 段落后行距（磅）
     */
    private double spaceAfter;

    /**
     * 段落内的行距（行或磅）
     */
    private double lineSpacing;

    /**
     * 文本的字体大小
     */
    private double fontSize;

    /**
     * 文本是否是加粗的
     */
    private boolean isBold;
}
