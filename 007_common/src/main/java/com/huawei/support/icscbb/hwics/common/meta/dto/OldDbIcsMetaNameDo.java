package com.huawei.support.icscbb.hwics.common.meta.dto;

/**
 * This adds product version and resource library name, version and language to IcsMetaNameDo.
 */
public class OldDbIcsMetaNameDo extends IcsMetaNameDo {

    /**
     * 产品版本
     **/
    private String productVersion;
    /**
     * 资源库名
     **/
    private String resourceLibName;
    /**
     * 资源库版本
     **/
    private String resourceLibVersion;
    /**
     * 资源库语言
     **/
    private String language;


    {
        // These fields start as "" rather than null. The setters store whatever they are given,
        // including null, so a field is non-null only until a setter is called.
        productVersion = "";
        resourceLibName = "";
        resourceLibVersion = "";
        language = "";
    }


    /**
     * get ProductVersion
     *
     * @return ProductVersion
     */
    public String getProductVersion() {
        return productVersion;
    }

    /**
     * get ResourceLibName
     *
     * @return ResourceLibName
     */
    public String getResourceLibName() {
        return resourceLibName;
    }

    /**
     * get ResourceLibVersion
     *
     * @return ResourceLibVersion
     */
    public String getResourceLibVersion() {
        return resourceLibVersion;
    }

    /**
     * get Language
     *
     * @return Language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * set ProductVersion
     *
     * @param productVersion productVersion
     * @return none
     */
    public void setProductVersion(final String productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * set ResourceLibName
     *
     * @param resourceLibName resourceLibName
     * @return none
     */
    public void setResourceLibName(final String resourceLibName) {
        this.resourceLibName = resourceLibName;
    }

    /**
     * set ResourceLibVersion
     *
     * @param resourceLibVersion resourceLibVersion
     * @return none
     */
    public void setResourceLibVersion(final String resourceLibVersion) {
        this.resourceLibVersion = resourceLibVersion;
    }

    /**
     * set Language
     *
     * @param language language
     * @return none
     */
    public void setLanguage(final String language) {
        this.language = language;
    }
}
