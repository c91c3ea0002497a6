/*
 * Adds four string attributes to the inherited relation-product record, and each is exposed only
 * through a plain getter and setter with no validation. Every field starts as an empty string
 * rather than null, so a getter yields null only after its setter received null. The class has no
 * other logic.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.dto;

public class OldDbIcsVersionRelationProductDo extends IcsVersionRelationProductDo {

    private String resourceLibName = "";
    private String productVersion = "";
    private String language = "";
    private String resourceLibVersion = "";

    public String getResourceLibName() {
        return resourceLibName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getLanguage() {
        return language;
    }

    public String getResourceLibVersion() {
        return resourceLibVersion;
    }

    public void setResourceLibName(final String resourceLibName) {
        this.resourceLibName = resourceLibName;
    }

    public void setProductVersion(final String productVersion) {
        this.productVersion = productVersion;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public void setResourceLibVersion(final String resourceLibVersion) {
        this.resourceLibVersion = resourceLibVersion;
    }
    
}
