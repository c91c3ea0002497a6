/*
 * Constants for reading and storing library version relations.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.constant;

/**
 * 版本关系常量
 */
public interface IcsVersionRelationConstants {
    /**
     * 库文件中的版本关系文件：任意层级的 product 与 relation 元素
     */
    String LIB_VERSION_RELATION_XML = "resources/infocenter_service/metadata/version_relation.xml";

    /**
     * Largest number of rows per insert call; the group handler splits longer lists into chunks of
     * this size.
     */
    int INSERT_MAX = 1000;
}
