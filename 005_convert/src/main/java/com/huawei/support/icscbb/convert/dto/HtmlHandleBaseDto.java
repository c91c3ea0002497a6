package com.huawei.support.icscbb.convert.dto;

import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 转换基础Dto
 *
 */
@Accessors(chain = true)
@Getter
@Setter
public class HtmlHandleBaseDto
{
    /**
     * 配置信息Dto
     */
    private HtmlConvertDto htmlConvertDto;

    /**
     * 进度文件名称
     */
    private String progressFileName;

    /**
     * 初始化Word文档
     */
    private Document document;

    /**
     * 初始化文档builder
     */
    private DocumentBuilder builder;

    /**
     * 转换cpu休眠时间
     */
    private int cpuSleepTime;

    /**
     * 转化cpu最大阈值
     */
    private int cpuMaxThreshold;

}
