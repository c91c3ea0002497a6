/*
 * Library description extended with a task type and a map of further HdxLibDo entries keyed by
 * string, so entries can nest; setters return this for chaining.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

import java.util.Map;

public class HdxLibDo extends LibBaseDo {
    private Map<String, HdxLibDo> hdxLibInfoMap;

    private String taskType;

    public Map<String, HdxLibDo> getHdxLibInfoMap() {
        return hdxLibInfoMap;
    }

    public String getTaskType() {
        return taskType;
    }

    public HdxLibDo setHdxLibInfoMap(final Map<String, HdxLibDo> hdxLibInfoMap) {
        this.hdxLibInfoMap = hdxLibInfoMap;
        return this;
    }

    public HdxLibDo setTaskType(final String taskType) {
        this.taskType = taskType;
        return this;
    }
}
