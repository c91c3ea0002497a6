/*
 * Holds the fields of one topic while a navigation file is being written: library and pid, topic
 * id, name and url, its parent topic, whether it is a parent, its tags and a preName.
 */
package com.huawei.support.icscbb.hwics.common.navi.dto;

/**
 * One topic while a navigation file is written.
 */
public class TopicXmlInfoDo {
    private String docId;

    private String pidId;

    private String name;

    private String topicId;

    private String parentTopicId;

    /**
     * A String flag, not a boolean.
     */
    private String isParent;

    private String topicUrl;

    /**
     * Tags kept as JSON text rather than as parsed objects.
     */
    private String tagsJson;

    private String preName;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docIdIn) {
        this.docId = docIdIn;
    }

    public String getPidId() {
        return pidId;
    }

    public void setPidId(String pidIdIn) {
        this.pidId = pidIdIn;
    }

    public String getName() {
        return name;
    }

    public void setName(String nameIn) {
        this.name = nameIn;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicIdIn) {
        this.topicId = topicIdIn;
    }

    public void setParentTopicId(String parentTopicIdIn) {
        this.parentTopicId = parentTopicIdIn;
    }

    public void setIsParent(String isParentIn) {
        this.isParent = isParentIn;
    }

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

    public String getPreName() {
        return preName;
    }

    public void setPreName(String preNameIn) {
        this.preName = preNameIn;
    }
}
