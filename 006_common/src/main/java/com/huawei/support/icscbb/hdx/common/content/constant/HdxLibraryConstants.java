package com.huawei.support.icscbb.hdx.common.content.constant;

/**
 * HDX知识库常量定义
 */
public interface HdxLibraryConstants {
}
