package com.huawei.support.icscbb.convert.dto;

import com.aspose.words.BookmarksOutlineLevelCollection;
import com.aspose.words.SaveOptions;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * HTML保存配置参数
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class HtmlSaveOptionsDto {
	
	/**
	 * 保存参数
	 */
	private SaveOptions saveOptions;
	
	/**
	 * 大纲级别集合
	 */
	private BookmarksOutlineLevelCollection outlineLevels;
	
}
