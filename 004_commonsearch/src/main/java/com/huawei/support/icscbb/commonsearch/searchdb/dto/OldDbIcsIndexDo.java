/*
 * Holds one ICS index record in the older database format. It extends IcsIndexDo with six text
 * fields: indexing status, language, product version, error message, last modification time and
 * document type. Each accessor reads or writes its field directly, with no validation.
 */
package com.huawei.support.icscbb.commonsearch.searchdb.dto;

/**
 * file oldDbIcsIndexDo.java
 * 和英文系统兼容的老版本数据库，ICS DB
 **/

public class OldDbIcsIndexDo extends IcsIndexDo {
    // 是否索引完成
    private String statu;

    // 语言
    private String lang;

    // 产品版本
    private String productv;

    // 错误信息
    private String errmsg;

    // 最后更新时间
    private String lastmodifytime;

    // 文档类型
    private String doctype;

    public String getStatu() {
        return statu;
    }

    public String getLang() {
        return lang;
    }

    public String getProductv() {
        return productv;
    }

    /**
     * JavaBeans property names follow these accessors, so this property is errmsg and
     * lastmodifytime is all lower case, unlike errMsg and lastModifyTime in OldDbHdxIndexDo.
     */
    public String getErrmsg() {
        return errmsg;
    }

    public String getLastmodifytime() {
        return lastmodifytime;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setStatu(final String statu) {
        this.statu = statu;
    }

    public void setLang(final String lang) {
        this.lang = lang;
    }

    public void setProductv(final String productv) {
        this.productv = productv;
    }

    public void setErrmsg(final String errmsg) {
        this.errmsg = errmsg;
    }

    public void setLastmodifytime(final String lastmodifytime) {
        this.lastmodifytime = lastmodifytime;
    }

    public void setDoctype(final String doctype) {
        this.doctype = doctype;
    }
}
