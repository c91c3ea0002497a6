package com.huawei.support.icscbb.hwics.common.navi.dto;

import java.util.List;

/**
 * A meta filter of a navigation query, also the element type of a topic's tags JSON array.
 */
public class QueryMetaAndFilterDto {
    /**
     * 元数据名ID.
     */
    private String nameId;

    /**
     * 元数据值ID.
     */
    private List<String> valueIds;

    /**
     * "true" when the filter is active.
     */
    private String topicFilter;

    /**
     * "appear" or "disappear": whether untagged topics stay.
     */
    private String noMetaNamePolicy;

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameIdIn) {
        this.nameId = nameIdIn;
    }

    public List<String> getValueIds() {
        return valueIds;
    }

    public void setValueIds(List<String> valueIdsIn) {
        this.valueIds = valueIdsIn;
    }

    public String getTopicFilter() {
        return topicFilter;
    }

    public void setTopicFilter(String topicFilterIn) {
        this.topicFilter = topicFilterIn;
    }

    public String getNoMetaNamePolicy() {
        return noMetaNamePolicy;
    }

    public void setNoMetaNamePolicy(String noMetaNamePolicyIn) {
        this.noMetaNamePolicy = noMetaNamePolicyIn;
    }
}
