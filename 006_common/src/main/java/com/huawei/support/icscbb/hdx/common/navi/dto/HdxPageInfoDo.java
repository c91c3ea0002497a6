/*
 * Lombok-generated mutable holder for the current page's info level plus the previous page's name
 * and dom4j element, built through either constructor or the builder.
 */
package com.huawei.support.icscbb.hdx.common.navi.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.dom4j.Element;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class HdxPageInfoDo {

    /**
     * 当前页面infolevel
     */
    private int index;

    /**
     * 前一页面页面名词
     */
    private String preName;

    /**
     * 前一节点节点名词
     */
    private Element preElement;
}
