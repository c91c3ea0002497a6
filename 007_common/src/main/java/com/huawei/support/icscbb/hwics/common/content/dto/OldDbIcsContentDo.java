/*
 * Extends the content record with four more text fields. Java runs the parent constructor first,
 * so all inherited defaults (state "Task init", type "ICS", empty strings) are in place before the
 * four new fields are set. The accessors are plain reads and writes.
 */
package com.huawei.support.icscbb.hwics.common.content.dto;

public class OldDbIcsContentDo extends IcsContentDo {
    // 产品版本
    private String productVersion;
    // 资源库名称
    private String resourceLibName;
    // 语言
    private String language;
    // 资源库版本
    private String resourceLibVersion;

    /**
     * Setting the four fields to empty strings keeps their getters from returning null unless a
     * setter is later given null.
     */
    public OldDbIcsContentDo() {
        this.productVersion = "";
        this.resourceLibName = "";
        this.language = "";
        this.resourceLibVersion = "";
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getResourceLibName() {
        return resourceLibName;
    }

    public String getLanguage() {
        return language;
    }

    public String getResourceLibVersion() {
        return resourceLibVersion;
    }

    public void setProductVersion(final String productVersion) {
        this.productVersion = productVersion;
    }

    public void setResourceLibName(final String resourceLibName) {
        this.resourceLibName = resourceLibName;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public void setResourceLibVersion(final String resourceLibVersion) {
        this.resourceLibVersion = resourceLibVersion;
    }
}
