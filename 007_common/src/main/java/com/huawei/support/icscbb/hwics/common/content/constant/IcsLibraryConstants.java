package com.huawei.support.icscbb.hwics.common.content.constant;

/**
 * profile.xml常量：库档案 resources/infocenter_service/profile.xml 形如
 * {@code <profile><property key="productName" value="P"/>...</profile>}，key 为 IcsContentDo 的字段名（不区分大小写）
 */
public interface IcsLibraryConstants {
    String PROPERTY = "property";

    String PROPERTY_KEY = "key";

    String PROPERTY_VALUE = "value";
}
