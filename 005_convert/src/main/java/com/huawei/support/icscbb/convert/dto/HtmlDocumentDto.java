/*
 * One entry in the conversion document list, holding the topic archive path, navigation position,
 * title and relative name as strings; the all-args constructor takes them in that order.
 */
package com.huawei.support.icscbb.convert.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * description: HTML转换文档列表
 *
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class HtmlDocumentDto
{
    /**
     * topic压缩包路径
     */
    private String topicZipFilePath;

    private String naviPosition;

    private String docTitleName;

    /**
     * Doc相对路径
     */
    private String docRelativeName;
}
