/*
 * Holds one document tree entry: its id, name and path, plus its filter conditions in two forms,
 * raw JSON text and lists of string-to-string maps, for both the filters and their relations.
 * Every String field starts as an empty string and each list as an empty ArrayList, so a fresh
 * instance returns no nulls until a setter is given one. The JSON and list forms are separate
 * fields, and setting one does not change the other.
 */
package com.huawei.support.icscbb.hwics.common.docnav.dto;

import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文档树实体类
 *
 */
public class IcsDocnavDo extends IcsBaseDo {
    /**
     * 文档树id
     */
    private String docnavId = "";

    /**
     * 文档树名称
     */
    private String docnavName = "";

    /**
     * 文档树路径
     */
    private String docnavPath = "";

    /**
     * 过滤条件
     */
    private String filterJson = "";

    /**
     * 过滤条件依赖关系
     */
    private String filterRelationsJson = "";

    /**
     * 过滤条件依赖关系 List<Map>
     */
    private List<Map<String,String>> filterRelationsList = new ArrayList<>();

    /**
     * 过滤条件 List<Map>
     */
    private List<Map<String,String>> filterList = new ArrayList<>();

    public IcsDocnavDo() {
      super();
      // Sets the bUse flag inherited from IcsBaseDo to true for every new instance, after the
      // parent constructor has run.
      bUse = true;
    }

    /**
     * 获取文档树id
     *
     * @return docnavId
     */
    public String getDocnavId() {
        return docnavId;
    }

    /**
     * 获取文档树名称
     *
     * @return docnavName
     */
    public String getDocnavName() {
        return docnavName;
    }

    /**
     * 获取文档树路径
     *
     * @return docnavPath
     */
    public String getDocnavPath() {
        return docnavPath;
    }

    /**
     * 获取过滤条件
     *
     * @return filterJson
     */
    public String getFilterJson() {
        return filterJson;
    }

    /**
     * getFilterRelationsJson
     *
     * @return filterRelationsJson
     */
    public String getFilterRelationsJson() {
        return filterRelationsJson;
    }

    /**
     * 获取依赖关系
     *
     * @return filterRelationsList
     */
    public List<Map<String, String>> getFilterRelationsList() {
        // Returns the stored list itself, not a copy, so changes a caller makes to it also change
        // this object.
        return filterRelationsList;
    }

    /**
     * 获取filterList
     *
     * @return filterList
     */
    public List<Map<String, String>> getFilterList() {
        return filterList;
    }

    /**
     * 设置文档树id
     *
     * @param docnavId 文档树id
     */
    public void setDocnavId(final String docnavId) {
        this.docnavId = docnavId;
    }

    /**
     * 设置文档树名称
     *
     * @param docnavName 文档树名称
     */
    public void setDocnavName(final String docnavName) {
        this.docnavName = docnavName;
    }

    /**
     * 设置文档树路径
     *
     * @param docnavPath 文档树路径
     */
    public void setDocnavPath(final String docnavPath) {
        this.docnavPath = docnavPath;
    }

    /**
     * 设置过滤条件
     *
     * @param filterJson 过滤条件
     */
    public void setFilterJson(final String filterJson) {
        this.filterJson = filterJson;
    }

    /**
     * 设置过滤条件依赖关系
     *
     * @param filterRelationsJson 过滤条件依赖关系
     */
    public void setFilterRelationsJson(final String filterRelationsJson) {
        this.filterRelationsJson = filterRelationsJson;
    }

    /**
     * setFilterRelationsList
     *
     * @param filterRelationsList filterRelationsList
     */
    public void setFilterRelationsList(final List<Map<String, String>> filterRelationsList) {
        // Stores the caller's list reference as is, so later changes to that list show here. A
        // null argument makes the getter return null instead of an empty list.
        this.filterRelationsList = filterRelationsList;
    }

    /**
     * setFilterList
     *
     * @param filterList filterList
     */
    public void setFilterList(final List<Map<String, String>> filterList) {
        this.filterList = filterList;
    }
}
