/*
 * Pairs each attribute name written on topics of the stored tree with the key a query answer uses
 * for it. Most pairs are the same, while id, txt, url, libVersion and baseLibVersion change name.
 */
package com.huawei.support.icscbb.hdx.common.navi.dto;

/**
 * Topic attribute of the stored navigation tree and the JSON key it is answered under.
 */
public enum XmlPropertyMappingEnum {
    DOC_ID("docId", "docId"),
    TOPIC_DOC_ID("topicDocId", "topicDocId"),
    TARGET("target", "target"),
    /**
     * The topic attribute id is answered as topicId, the key the navigation tests read.
     */
    ID("id", "topicId"),
    TXT("txt", "name"),
    URL("url", "topicUrl"),
    POSITION("position", "position"),
    LIB_ID("libId", "libId"),
    LIB_VERSION("libVersion", "libv"),
    BASE_LIB_VERSION("baseLibVersion", "baseLibv"),
    PAGE_NUM("pageNum", "pageNum"),
    IS_LARGE_PAGE("isLargePage", "isLargePage");

    private final String attrKeyWhenCreate;

    private final String attrKeyWhenQuery;

    XmlPropertyMappingEnum(String attrKeyWhenCreate, String attrKeyWhenQuery) {
        this.attrKeyWhenCreate = attrKeyWhenCreate;
        this.attrKeyWhenQuery = attrKeyWhenQuery;
    }

    public String getAttrKeyWhenCreate() {
        return attrKeyWhenCreate;
    }

    public String getAttrKeyWhenQuery() {
        return attrKeyWhenQuery;
    }
}
