/*
 * One relation row that SAXParserTopicMeta builds from a relation element. topicId is the
 * enclosing topic's id, the pid_id, topic_id and projectid attributes fill the three fields here,
 * and the library fields are copied from the parser's profile.
 */
package com.huawei.support.icscbb.hwics.common.navi.dto;

/**
 * A relation of a topic in topic_meta.xml; the inherited name is the relation's name.
 */
public class IcsTopicRelationDo extends IcsTopicBaseDo {
    /**
     * 关联项目ID.
     */
    private String relationProjectId;

    /**
     * 关联主题ID.
     */
    private String relationTopicId;

    /**
     * 关联PID.
     */
    private String relationPidId;

    public String getRelationProjectId() {
        return relationProjectId;
    }

    public void setRelationProjectId(String relationProjectIdIn) {
        this.relationProjectId = relationProjectIdIn;
    }

    public String getRelationTopicId() {
        return relationTopicId;
    }

    public void setRelationTopicId(String relationTopicIdIn) {
        this.relationTopicId = relationTopicIdIn;
    }

    public String getRelationPidId() {
        return relationPidId;
    }

    public void setRelationPidId(String relationPidIdIn) {
        this.relationPidId = relationPidIdIn;
    }
}
