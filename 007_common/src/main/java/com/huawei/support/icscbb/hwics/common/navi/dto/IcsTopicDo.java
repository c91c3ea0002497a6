/*
 * Topic data that combines the inherited IcsTopicMetaDo metadata with fields placing a topic in
 * the navigation tree: its parent topic id, its own position, the parent's position, a parent flag
 * and two pid identifiers. Every field is a String and stays null until its setter runs. The class
 * does no checking or conversion, so the flag and positions hold whatever text callers supply.
 */
package com.huawei.support.icscbb.hwics.common.navi.dto;

public class IcsTopicDo extends IcsTopicMetaDo {
    /**
     * PIDID.
     */
    private String topicPidId = null;

    /**
     * PIDID.
     */
    private String pidId = null;

    /**
     * 父级topic的ID.
     */
    private String parentTopicId = null;

    /**
     * 是否是父节点（1：是，0：否）.
     */
    private String isParent = null;

    /**
     * 顺序.
     */
    private String position = null;

    /**
     * 父级topic在其父级中的顺序.
     */
    private String parentPosition = null;

    public String getPidId() {
        return pidId;
    }

    public void setPidId(String pidIdIn) {
        this.pidId = pidIdIn;
    }

    /**
     * topicPidId and pidId are stored independently, and setting one leaves the other unchanged.
     */
    public String getTopicPidId() {
        return topicPidId;
    }

    public void setTopicPidId(String topicPidIdIn) {
        this.topicPidId = topicPidIdIn;
    }

    public String getParentTopicId() {
        return parentTopicId;
    }

    public void setParentTopicId(String parentTopicIdIn) {
        this.parentTopicId = parentTopicIdIn;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String positionIn) {
        this.position = positionIn;
    }

    public String getIsParent() {
        return isParent;
    }

    public void setIsParent(String isParentIn) {
        this.isParent = isParentIn;
    }

    public String getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(String parentPositionIn) {
        this.parentPosition = parentPositionIn;
    }
}
