/*
 * Data object for a row of the old HDX data table, adding the vesionAvailability field.
 */
package com.huawei.support.icscbb.hdx.common.content.dto;

/**
 * HDX旧数据模型
 */
public class HdxOldContentDo extends HdxContentDo {
    private String vesionAvailability;
}
