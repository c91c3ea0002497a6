/*
 * Library description used when indexing topics: it adds pid and filter meta id lists, task type,
 * software version, platform and related library records to the LibBaseDo fields. IcsTaskThread
 * reads filterMetaIds to add default tt_ fields and relationLibInfos to resolve a topic's library
 * path, treating null for either as empty.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

import java.util.List;

public class HwIcsLibDo extends LibBaseDo {
    /**pid元数据配置*/
    private List<String> pids;

    /**topic元数据配置*/
    private List<String> filterMetaIds;

    private String taskType;

    /**
     * 软件版本信息
     */
    private String softVersion;

    private String platform;

    /**包含关联库信息*/
    private List<HwIcsRelationDo> relationLibInfos;


    public List<String> getPids() {
        return pids;
    }

    public List<String> getFilterMetaIds() {
        return filterMetaIds;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public List<HwIcsRelationDo> getRelationLibInfos() {
        return relationLibInfos;
    }

    /**
     * These setters return HwIcsLibDo, but the inherited LibBaseDo setters return LibBaseDo, so
     * after one of those a chain cannot reach these without a cast.
     */
    public HwIcsLibDo setPids(final List<String> pids) {
        this.pids = pids;
        return this;
    }

    public HwIcsLibDo setFilterMetaIds(final List<String> filterMetaIds) {
        this.filterMetaIds = filterMetaIds;
        return this;
    }

    public HwIcsLibDo setTaskType(final String taskType) {
        this.taskType = taskType;
        return this;
    }

    public HwIcsLibDo setSoftVersion(final String softVersion) {
        this.softVersion = softVersion;
        return this;
    }

    public HwIcsLibDo setPlatform(final String platform) {
        this.platform = platform;
        return this;
    }

    public HwIcsLibDo setRelationLibInfos(final List<HwIcsRelationDo> relationLibInfos) {
        this.relationLibInfos = relationLibInfos;
        return this;
    }
}
