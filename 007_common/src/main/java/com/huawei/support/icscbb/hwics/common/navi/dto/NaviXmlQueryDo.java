/*
 * Carries the parameters of one query on a navigation file: the library and pid it targets, a
 * position, a topic by id or url, and a list of meta filters. Each setter returns the same object,
 * so a query can be built in one chained expression, for example new
 * NaviXmlQueryDo().setDocId(d).setPidId(p).
 */
package com.huawei.support.icscbb.hwics.common.navi.dto;

import java.util.List;

/**
 * Query on a navigation file; setters return this.
 */
public class NaviXmlQueryDo {
    private String docId;

    private String pidId;

    private String position;

    private String topicId;

    private String topicUrl;

    /**
     * Kept by reference, so later changes to the caller's list show up in this query.
     */
    private List<QueryMetaAndFilterDto> queryMetaAndFilterDtos;

    public String getDocId() {
        return docId;
    }

    public NaviXmlQueryDo setDocId(String docIdIn) {
        this.docId = docIdIn;
        return this;
    }

    public String getPidId() {
        return pidId;
    }

    public NaviXmlQueryDo setPidId(String pidIdIn) {
        this.pidId = pidIdIn;
        return this;
    }

    public String getPosition() {
        return position;
    }

    public NaviXmlQueryDo setPosition(String positionIn) {
        this.position = positionIn;
        return this;
    }

    public String getTopicId() {
        return topicId;
    }

    public NaviXmlQueryDo setTopicId(String topicIdIn) {
        this.topicId = topicIdIn;
        return this;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public NaviXmlQueryDo setTopicUrl(String topicUrlIn) {
        this.topicUrl = topicUrlIn;
        return this;
    }

    public List<QueryMetaAndFilterDto> getQueryMetaAndFilterDtos() {
        return queryMetaAndFilterDtos;
    }

    public NaviXmlQueryDo setQueryMetaAndFilterDtos(List<QueryMetaAndFilterDto> queryMetaAndFilterDtosIn) {
        this.queryMetaAndFilterDtos = queryMetaAndFilterDtosIn;
        return this;
    }
}
