package com.huawei.support.icscbb.util.libentity.dto;

/**
 * Identity of a documentation library shared by its records: the library's docId and file path,
 * its product, version, language and issue date, and the in-use, updated and verify marks.
 */
public class IcsBaseDo {
    protected String docId;
    protected String path;
    protected boolean bUse;
    protected boolean bUpdate;
    protected String verify;
    protected String productName;
    protected String productV;
    protected String lang;
    protected String libName;
    protected String libV;
    protected String issueDate;
    protected String projectid;

    public IcsBaseDo() {
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isbUse() {
        return bUse;
    }

    public void setbUse(boolean bUse) {
        this.bUse = bUse;
    }

    public boolean isbUpdate() {
        return bUpdate;
    }

    public void setbUpdate(boolean bUpdate) {
        this.bUpdate = bUpdate;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductV() {
        return productV;
    }

    public void setProductV(String productV) {
        this.productV = productV;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLibName() {
        return libName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public String getLibV() {
        return libV;
    }

    public void setLibV(String libV) {
        this.libV = libV;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }
}
