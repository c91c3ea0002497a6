package com.huawei.support.icscbb.hwics.common.navi.dto;

import java.util.Date;

/**
* desc: 基类
*/
public class IcsTopicBaseDo {
    /**
     * All fields start as null. The issue date is held as text, not as a Date.
     */
    private String docId = null;

    private String maindDocId = null;

    private String projectId = null;

    private String lang = null;

    private String issuedate = null;

    private String name = null;

    private String topicId = null;

    private Date ctime = null;

    /**
     * 获取docId.
     *
     * @return DocId.
     */
    public String getDocId() {
        return docId;
    }

    /**
     * 设置docId.
     *
     * @param newdocId new docId.
     */
    public void setDocId(String newdocId) {
        this.docId = newdocId;
    }

    /**
     * 获取mainDocId.
     *
     * @return MainDocId.
     */
    public String getMaindDocId() {
        return maindDocId;
    }

    /**
     * 设置mainDocId.
     *
     * @param newmaindDocId mainDocId
     */
    public void setMaindDocId(String newmaindDocId) {
        this.maindDocId = newmaindDocId;
    }

    /**
     * 获取项目ID.
     *
     * @return Project id.
     */
    public String getProjectId() {
        return projectId;
    }

    /**
     * 设置项目id.
     *
     * @param newprojectId project id.
     */
    public void setProjectId(String newprojectId) {
        this.projectId = newprojectId;
    }

    /**
     * 获取语言.
     *
     * @return Language.
     */
    public String getLang() {
        return lang;
    }

    /**
     * 设置语言.
     *
     * @param newlang language.
     */
    public void setLang(String newlang) {
        this.lang = newlang;
    }

    /**
     * 获取发布时间.
     *
     * @return Issue Date.
     */
    public String getIssuedate() {
        return issuedate;
    }

    /**
     * 设置发布时间.
     *
     * @param newissuedate Issue date.
     */
    public void setIssuedate(String newissuedate) {
        this.issuedate = newissuedate;
    }

    /**
     * 获取名称.
     *
     * @return Topic name.
     */
    public String getName() {
        return name;
    }

    /**
     * 设置名称
     *
     * @param newname name.
     */
    public void setName(String newname) {
        this.name = newname;
    }

    /**
     * 获取TopicId.
     *
     * @return TopicId.
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * 设置TopicId.
     *
     * @param newtopicId TopicId.
     */
    public void setTopicId(String newtopicId) {
        this.topicId = newtopicId;
    }

    /**
     * 获取创建时间.
     *
     * @return Creation Time.
     */
    public Date getCtime() {
        // Date is mutable, so both the getter and the setter copy it. Changing a returned or
        // passed-in Date never alters this object.
        if (ctime != null) {
            return (Date) ctime.clone();
        } else {
            return null;
        }
    }

    /**
     * 设置创建时间.
     *
     * @param newctime ctime.
     */
    public void setCtime(Date newctime) {
        // A null argument is ignored, so once ctime is set, this setter cannot clear it back to
        // null.
        if (newctime != null) {
            ctime = (Date) newctime.clone();
            this.ctime = (Date) newctime.clone();
        }
    }
}
