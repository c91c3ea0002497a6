/*
 * Adds four string attributes to the inherited relation-group record, and each is exposed only
 * through a plain getter and setter with no checks. Every field starts as an empty string rather
 * than null, so a getter returns null only after its setter was given null. The class has no other
 * logic.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.dto;

public class OldDbIcsVersionRelationGroupDo extends IcsVersionRelationGroupDo {

    private String language = "";
    private String resourceLibVersion = "";
    private String productVersion = "";
    private String resourceLibName = "";

    public String getLanguage() {
        return language;
    }

    public String getResourceLibVersion() {
        return resourceLibVersion;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getResourceLibName() {
        return resourceLibName;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public void setResourceLibVersion(final String resourceLibVersion) {
        this.resourceLibVersion = resourceLibVersion;
    }

    public void setProductVersion(final String productVersion) {
        this.productVersion = productVersion;
    }

    public void setResourceLibName(final String resourceLibName) {
        this.resourceLibName = resourceLibName;
    }
    
}
