/*
 * Mutable per-document status record that adds library type, language, expand list, status and
 * creation time to the identifiers inherited from NaviBaseDo. HdxNaviStatusDaoHandler hands it to
 * the mapper for inserts and updates and gets it back from queries.
 */
package com.huawei.support.icscbb.hdx.common.navi.dto;

public class HdxNaviStatusDo extends NaviBaseDo {

    private String libType;

    private String lang;

    private String expandList;

    /**
     * Compared as a string against codes such as "101" and "102" when the handler collects
     * unfinished documents.
     */
    private String status;

    private String ctime;


    public String getLibType() {
        return libType;
    }


    public String getLang() {
        return lang;
    }


    public String getExpandList() {
        return expandList;
    }


    public String getStatus() {
        return status;
    }


    public String getCtime() {
        return ctime;
    }


    public void setLibType(final String libType) {
        this.libType = libType;
    }


    public void setLang(final String lang) {
        this.lang = lang;
    }


    public void setExpandList(final String expandList) {
        this.expandList = expandList;
    }


    public void setStatus(final String status) {
        this.status = status;
    }


    public void setCtime(final String ctime) {
        this.ctime = ctime;
    }
}
