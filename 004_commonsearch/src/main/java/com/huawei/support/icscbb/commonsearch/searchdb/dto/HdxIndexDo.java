/*
 * Mutable record of one HDX library's index row: document id, library file path, index directory,
 * library id and library version, with Lombok accessors.
 */
package com.huawei.support.icscbb.commonsearch.searchdb.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * file HdxIndexDo.java
 * HDX索引记录
 **/
@Getter
@Setter
public class HdxIndexDo {
    private String docId;

    // 库文件地址
    private String path;

    // 索引目录
    private String indexDir;

    private String libId;

    private String libVersion;
}
