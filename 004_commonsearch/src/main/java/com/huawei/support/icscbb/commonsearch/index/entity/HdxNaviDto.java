/*
 * Plain carrier for one navigation entry of a topic: id, title, url, libId, libV, topic path and
 * topic type, each with a getter and a setter.
 */
package com.huawei.support.icscbb.commonsearch.index.entity;

public class HdxNaviDto {
    /**
     * topic 对应id
     */
    private String id;

    /**
     * topic对应标题
     */
    private String title;

    private String url;

    private String libId;

    private String libV;

    private String topicPath;

    private String topicType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLibId() {
        return libId;
    }

    public String getLibV() {
        return libV;
    }

    public String getTopicPath() {
        return topicPath;
    }

    public String getTopicType() {
        return topicType;
    }

    /**
     * Setters return this so an entry can be filled in one chain, e.g. new
     * HdxNaviDto().setId(a).setTitle(b).setUrl(c); unset fields stay null.
     */
    public HdxNaviDto setId(final String id) {
        this.id = id;
        return this;
    }

    public HdxNaviDto setTitle(final String title) {
        this.title = title;
        return this;
    }

    public HdxNaviDto setUrl(final String url) {
        this.url = url;
        return this;
    }

    public HdxNaviDto setLibId(final String libId) {
        this.libId = libId;
        return this;
    }

    public HdxNaviDto setLibV(final String libV) {
        this.libV = libV;
        return this;
    }

    public HdxNaviDto setTopicPath(final String topicPath) {
        this.topicPath = topicPath;
        return this;
    }

    public HdxNaviDto setTopicType(final String topicType) {
        this.topicType = topicType;
        return this;
    }
}
