package com.huawei.support.icscbb.convert.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * description: Office文件转换配置
 *
 */
@Getter
@Setter
@Accessors(chain = true)
public class OfficeConvertDto {
    /**
     * 动态库路径
     */
    private String libPath;

    /**
     * 输入文件路径
     */
    private String filePath;

    /**
     * 存放文件路径
     */
    private String destPath;

    /**
     * 转换文档类型
     */
    private String docType;

    /**
     * 字体目录
     */
    private String fontsDir;
}
