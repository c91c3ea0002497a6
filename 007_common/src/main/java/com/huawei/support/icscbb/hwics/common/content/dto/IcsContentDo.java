/*
 * Holds the metadata of one content record as a plain mutable bean. The constructor gives every
 * field a non-null starting value, including the inherited docId, path and bUse. The getters and
 * setters only read and write fields, without checks. The subclass in this package builds on these
 * defaults, and the mapper's insert and query methods pass instances of this type in and out.
 */
package com.huawei.support.icscbb.hwics.common.content.dto;

import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

public class IcsContentDo extends IcsBaseDo {

    /**
     * Protected, so subclasses and classes in this package can read and write it directly. It
     * starts as "Task init" and can be changed through setState.
     */
    protected String state;
    protected String errMessage;
    /**
     * Both longs start at 0, and the setters store any value, including negatives. No unit or
     * range is enforced here.
     */
    protected long loadTime;
    protected long lastModified;
    // 产品ID
    private String productid;
    // 产品版本ID
    private String productversionid;
    // 源码类型
    private String srctype;
    // 更新类型
    private String updatetype;
    private String guid;
    // 所属人
    private String owner;
    // 资源库类型
    private String libType;
    // 存储库的类型
    private String type;
    /**
     * Not assigned in the constructor, so it relies on Java's default of false until setFlag is
     * called.
     */
    private boolean flag;
    private String libId;
    // 升级类型字段
    private String upgradeType;
    // 补丁包名称
    private String hdx;

    /**
     * Runs before any subclass constructor. If a default here were null, the getters would return
     * null for records that never had that field set.
     */
    public IcsContentDo() {
        this.state = "Task init";
        this.errMessage = "";
        this.loadTime = 0L;
        this.lastModified = 0L;
        this.productid = "";
        this.productversionid = "";
        this.srctype = "";
        this.updatetype = "";
        this.guid = "";
        this.owner = "";
        this.libType = "";

        // These three fields come from IcsBaseDo and are assigned after its constructor has run. A
        // new object therefore has an empty docId and path and bUse false, whatever the base class
        // set.
        this.docId = "";
        this.path = "";
        this.bUse = false;
        // Unlike the other strings, type defaults to "ICS" rather than empty. A record built
        // without setType still carries that value.
        this.type = "ICS";
        this.libId = "";
        this.upgradeType = "";
        this.hdx = "";
    }

    public String getState() {
        return state;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getProductid() {
        return productid;
    }

    public String getProductversionid() {
        return productversionid;
    }

    public String getSrctype() {
        return srctype;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public String getGuid() {
        return guid;
    }

    public String getOwner() {
        return owner;
    }

    public String getLibType() {
        return libType;
    }

    public String getType() {
        return type;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getLibId() {
        return libId;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public String getHdx() {
        return hdx;
    }

    /**
     * Each setter stores its argument as given, so passing null replaces the non-null default set
     * by the constructor.
     */
    public void setState(final String value) {
        this.state = value;
    }

    public void setErrMessage(final String value) {
        this.errMessage = value;
    }

    public void setLoadTime(final long value) {
        this.loadTime = value;
    }

    public void setLastModified(final long value) {
        this.lastModified = value;
    }

    public void setProductid(final String value) {
        this.productid = value;
    }

    public void setProductversionid(final String value) {
        this.productversionid = value;
    }

    public void setSrctype(final String value) {
        this.srctype = value;
    }

    public void setUpdatetype(final String value) {
        this.updatetype = value;
    }

    public void setGuid(final String value) {
        this.guid = value;
    }

    public void setOwner(final String value) {
        this.owner = value;
    }

    public void setLibType(final String libType) {
        this.libType = libType;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setFlag(final boolean flag) {
        this.flag = flag;
    }

    public void setLibId(final String libId) {
        this.libId = libId;
    }

    public void setUpgradeType(final String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setHdx(final String hdx) {
        this.hdx = hdx;
    }
}
