package com.huawei.support.icscbb.commonsearch.searchdb.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * file IcsIndexDo.java
 * ICS索引记录：主库一行（refDocId与docId相同），每个辅助库一行
 **/
@Getter
@Setter
public class IcsIndexDo {
    // 主库doc_id
    private String docId;

    // 辅助库doc_id
    private String refDocId;

    // 索引目录
    private String indexDir;

    // 软件版本
    private String softVersion;

    // 索引状态
    private String status;

    // 错误信息
    private String errMsg;

    // 处理进度
    private String processRate;

    // 最后更新时间
    private String lastModified;
}
