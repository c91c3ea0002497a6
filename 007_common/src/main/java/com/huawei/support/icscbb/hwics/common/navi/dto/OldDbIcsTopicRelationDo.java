/*
 * Relation data that adds three underscore-named string properties, relation_projectId,
 * relation_topicId and relation_pidId, to IcsTopicRelationDo so rows using those names can be
 * held. The accessors only store and return values, and nothing here copies them into inherited
 * properties.
 */
package com.huawei.support.icscbb.hwics.common.navi.dto;

/**
 * desc: 老版本数据库ICSTopicRelation表的字段名与现在不一致，定义新DTO进行扩展
 */
public class OldDbIcsTopicRelationDo extends IcsTopicRelationDo {
    private String relation_projectId;
    private String relation_topicId;
    private String relation_pidId;

    public String getRelation_projectId() {
        return relation_projectId;
    }

    public String getRelation_topicId() {
        return relation_topicId;
    }

    public String getRelation_pidId() {
        return relation_pidId;
    }

    public void setRelation_projectId(final String relation_projectId) {
        this.relation_projectId = relation_projectId;
    }

    public void setRelation_topicId(final String relation_topicId) {
        this.relation_topicId = relation_topicId;
    }

    public void setRelation_pidId(final String relation_pidId) {
        this.relation_pidId = relation_pidId;
    }
}
