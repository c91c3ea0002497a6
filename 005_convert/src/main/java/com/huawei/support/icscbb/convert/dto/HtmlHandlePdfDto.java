package com.huawei.support.icscbb.convert.dto;

import com.aspose.words.BookmarksOutlineLevelCollection;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 转换PDF基础Dto
 *
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class HtmlHandlePdfDto extends HtmlHandleBaseDto
{
    /**
     * 书签集合
     */
    private BookmarksOutlineLevelCollection outlineLevelCollection;
}
