package com.huawei.support.icscbb.hwics.common.docnav.dto;

/**
 * 文档树实体类
 *
 */
public class OldDbIcsDocnavDo extends IcsDocnavDo {
    /**
     * 知识库版本
     */
    private String productVersion = "";

    /**
     * 资源包名称
     */
    private String resourceLibName = "";

    /**
     * 资源包版本
     */
    private String resourceLibVersion = "";

    /**
     * 资源包语言
     */
    private String language = "";

    /**
     * 获取知识库版本
     *
     * @return productVersion
     */
    public String getProductVersion() {
        // These four fields add to the IcsDocnavDo fields and also start as "", so their getters
        // return null only after a setter has stored null.
        return productVersion;
    }

    /**
     * 获取资源包名称
     *
     * @return resourceLibName
     */
    public String getResourceLibName() {
        return resourceLibName;
    }

    /**
     * 获取资源包版本
     *
     * @return resourceLibVersion
     */
    public String getResourceLibVersion() {
        return resourceLibVersion;
    }

    /**
     * 获取资源包语言
     *
     * @return language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * 设置知识库版本
     *
     * @param productVersion 知识库版本
     */
    public void setProductVersion(final String productVersion) {
        // No check is made on the value, so null or blank is stored as given.
        this.productVersion = productVersion;
    }

    /**
     * 设置资源包名称
     *
     * @param resourceLibName 资源包名称
     */
    public void setResourceLibName(final String resourceLibName) {
        this.resourceLibName = resourceLibName;
    }

    /**
     * 设置资源包版本
     *
     * @param resourceLibVersion 资源包版本
     */
    public void setResourceLibVersion(final String resourceLibVersion) {
        this.resourceLibVersion = resourceLibVersion;
    }

    /**
     * 设置资源包语言
     *
     * @param language 资源包语言
     */
    public void setLanguage(final String language) {
        this.language = language;
    }
}
