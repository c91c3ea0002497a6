package com.huawei.support.icscbb.hwics.common.navi.dto;

/**
 * Topic metadata read from topic_meta.xml: url and tags (JSON array of {nameId, valueIds}).
 */
public class IcsTopicMetaDo extends IcsTopicBaseDo {
    /**
     * 主题URL.
     */
    private String topicUrl;

    /**
     * 标签, 形如 [{"nameId":"m1","valueIds":["v1"]}].
     */
    private String tagsJson;

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrlIn) {
        this.topicUrl = topicUrlIn;
    }

    public String getTagsJson() {
        return tagsJson;
    }

    public void setTagsJson(String tagsJsonIn) {
        this.tagsJson = tagsJsonIn;
    }
}
