/*
 * Mutable settings for an HTML conversion: a list of per-document entries, plus archive path,
 * output file name, language, temporary and font directories, product metadata and styling text.
 * Lombok generates getters and chained setters, so each setter returns this instance and calls can
 * be strung together.
 */
package com.huawei.support.icscbb.convert.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * description: HTML转换配置类
 *
 */
@Getter
@Setter
@Accessors(chain = true)
public class HtmlConvertDto
{
    /**
     * HTML转换文档列表
     */
    private List<HtmlDocumentDto> documentDtoList;

    /**
     * 压缩包路径
     */
    private String zipFilePath;

    /**
     * 保存文件名称
     */
    private String saveFileName;

    /**
     * 语言
     */
    private String lang;
    /**
     * 临时目录
     */
    private String tempDirectory;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 产品名称
     */
    private String productName;

    /**
     * 产品版本
     */
    private String productVersion;

    /**
     * 发布日期
     */
    private String issueDate;

    /**
     * 任务类型
     */
    private String taskType;

    // 字体相关内容
    private String fontsDirectory;

    // css相关内容

    private String huaweiWebsite;

    /**
     * These are plain strings with no default values, so any field left unset stays null.
     */
    private String huaweiMail;

    private String fontName;

    private String css;

    private String coverCompanyName;

    private String disclaimer;


}
