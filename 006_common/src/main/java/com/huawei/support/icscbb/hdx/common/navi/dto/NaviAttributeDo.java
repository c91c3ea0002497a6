/*
 * Extends NaviContentDo with previous and next names, the current node level and two StringBuilder
 * buffers for assembling XML. @SuperBuilder lets the builder set inherited fields too. Equality
 * includes superclass fields, and compares the builders by identity because StringBuilder does not
 * override equals.
 */
package com.huawei.support.icscbb.hdx.common.navi.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
public class NaviAttributeDo extends NaviContentDo {

    private String preName;

    private String nextName;

    /***
     * 记录当前节点层级
     */
    private String target;

    /**
     * xml换行所使用的尾部
     */
    private StringBuilder tempEnd;

    /**
     * 存放xml内容的拼接内容
     */
    private StringBuilder xmlContent;

}
