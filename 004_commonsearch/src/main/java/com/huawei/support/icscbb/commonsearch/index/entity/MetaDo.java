/*
 * Holds one metadata record for a pid or topic: identity fields fixed at construction, a url that
 * can be replaced later, and a list of prefixed properties.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * pid或topic元数据
 */
@Getter
public class MetaDo {
    /**元数据id*/
    private final String id;

    /**名称*/
    private final String name;

    /**类型*/
    private final String type;

    /**资料地址*/
    @Setter private String url;

    /**所在库的docId*/
    private final String docId;

    /**属性、标签和关系*/
    private final List<PropertyDo> propertyDoList = new ArrayList<>();

    /**
     * The property list starts empty and is filled by callers through its getter; only url can
     * change after construction.
     */
    public MetaDo(String id, String name, String type, String url, String docId) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
        this.docId = docId;
    }
}
