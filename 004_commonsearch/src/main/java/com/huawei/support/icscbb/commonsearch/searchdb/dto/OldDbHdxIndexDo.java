/*
 * Holds one HDX index record in the older database format. It extends HdxIndexDo with four text
 * fields: indexing status, error message, last modification time and processing progress. Each
 * accessor reads or writes its field directly, with no checks or conversion.
 */
package com.huawei.support.icscbb.commonsearch.searchdb.dto;

/**
 * file oldDbHdxIndexDo.java
 * 和英文系统兼容的老版本数据库，HDX DB
 **/

public class OldDbHdxIndexDo extends HdxIndexDo {
    // 是否索引完成
    private String statu;

    // 错误信息
    private String errMsg;

    // 最后更新时间
    private String lastModifyTime;

    // 处理进度
    private String processRate;

    public String getStatu() {
        return statu;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public String getProcessRate() {
        return processRate;
    }

    public void setStatu(final String statu) {
        this.statu = statu;
    }

    public void setErrMsg(final String errMsg) {
        this.errMsg = errMsg;
    }

    public void setLastModifyTime(final String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Progress is kept as plain text, so its format is whatever the caller stores.
     */
    public void setProcessRate(final String processRate) {
        this.processRate = processRate;
    }
}
