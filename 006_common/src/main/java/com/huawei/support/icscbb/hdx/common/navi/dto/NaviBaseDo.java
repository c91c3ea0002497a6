/*
 * Base record for navigation records such as HdxNaviStatusDo, holding the document id, library id,
 * document path and libV as plain strings with getters and setters.
 */
package com.huawei.support.icscbb.hdx.common.navi.dto;

public class NaviBaseDo {

    /**
     * The fields are package-private, so classes in this package can read them without the
     * getters.
     */
    String docId;

    String libId;

    String docPath;

    String libV;

    public String getDocId() {
        return docId;
    }

    public String getLibId() {
        return libId;
    }

    public String getDocPath() {
        return docPath;
    }

    public String getLibV() {
        return libV;
    }

    public void setDocId(final String docId) {
        this.docId = docId;
    }

    public void setLibId(final String libId) {
        this.libId = libId;
    }

    public void setDocPath(final String docPath) {
        this.docPath = docPath;
    }

    public void setLibV(final String libV) {
        this.libV = libV;
    }
}
