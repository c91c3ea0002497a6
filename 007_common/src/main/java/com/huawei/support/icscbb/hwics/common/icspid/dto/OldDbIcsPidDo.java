/*
 * IcsPidDo subclass that adds four string fields: product version, language, resource library
 * version and resource library name. Each field starts as an empty string, so its getter returns
 * "" rather than null until it is set.
 */
package com.huawei.support.icscbb.hwics.common.icspid.dto;

public class OldDbIcsPidDo extends IcsPidDo{
    private String productVersion = "";
    private String language = "";
    private String resourceLibVersion = "";
    private String resourceLibName = "";
    
    public String getProductVersion() {
        return productVersion;
    }
    public String getLanguage() {
        return language;
    }
    public String getResourceLibVersion() {
        return resourceLibVersion;
    }
    public String getResourceLibName() {
        return resourceLibName;
    }
    /**
     * Setters store the argument as given, so passing null replaces the empty-string default.
     */
    public void setProductVersion(final String productVersion) {
        this.productVersion = productVersion;
    }
    public void setLanguage(final String language) {
        this.language = language;
    }
    public void setResourceLibVersion(final String resourceLibVersion) {
        this.resourceLibVersion = resourceLibVersion;
    }
    public void setResourceLibName(final String resourceLibName) {
        this.resourceLibName = resourceLibName;
    }
    
}
