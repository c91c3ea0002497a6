package com.huawei.support.icscbb.hdx.common.navi.dto;

/**
 * An extend library and the topic of the base tree its topics are grafted under: targetTopicId
 * when it names a topic, otherwise targetPosition.
 */
public class NaviExpandDo extends NaviBaseDo {

    private String targetTopicId;

    private String targetPosition;

    public String getTargetTopicId() {
        return targetTopicId;
    }

    public String getTargetPosition() {
        return targetPosition;
    }

    public void setTargetTopicId(final String targetTopicId) {
        this.targetTopicId = targetTopicId;
    }

    public void setTargetPosition(final String targetPosition) {
        this.targetPosition = targetPosition;
    }
}
