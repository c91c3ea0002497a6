package com.huawei.support.icscbb.hwics.common.navi.dto;

import java.util.List;

/**
 * Navigation components of one pid: its topics as a JSON array and the topics that reference other pids.
 */
public class NaviComponentsDto {
    /**
     * JSON array: the first floor on first start-up, else the full list.
     */
    private String navis;

    /**
     * Topics with a pid_id reference.
     */
    private List<IcsTopicDo> topicPids;

    public String getNavis() {
        return navis;
    }

    public void setNavis(String navisIn) {
        this.navis = navisIn;
    }

    public List<IcsTopicDo> getTopicPids() {
        return topicPids;
    }

    public void setTopicPids(List<IcsTopicDo> topicPidsIn) {
        this.topicPids = topicPidsIn;
    }
}
