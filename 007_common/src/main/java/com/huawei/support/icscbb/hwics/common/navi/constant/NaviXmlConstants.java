package com.huawei.support.icscbb.hwics.common.navi.constant;

/**
 * Constant class
 *
 */
public interface NaviXmlConstants {

    /**导航XML最高级0层的position值*/
    String POSITION_0="."+"0";

    /**markdown的TOC       explorer       infotree Mapping分割符*/
    String POSITION_SEPARATOR ="." ;

    /**导航根节点值*/
    String NAVI_ROOT ="";

    /**导航XML属性 TOC      explorer     infotree Mapping   docId*/
    String DOCID="docId";

    /**导航XML属性 TOC      explorer     infotree Mapping   name*/
    String NAME="txt";

    /**导航XML属性 TOC      explorer     infotree Mapping   url*/
    String URL="url";

    /**导航XML属性 explorer       infotree Mapping   pidId*/
    String PIDID="pidId";

    /**导航XML属性 explorer       infotree Mapping   position*/
    String POSITION="position";

    /**导航XML属性 explorer       infotree Mapping   parentPosition*/
    String PARENTPOSITION="parentPosition";

    /**导航XML属性 explorer       infotree Mapping   isParent*/
    String ISPARENT="isParent";

    /**导航XML属性 Mapping   preName*/
    String PRENAME="preName";

    /**导航XML属性 Mapping   nextName*/
    String NEXTNAME="nextName";

    /**导航XML属性 explorer       infotree Mapping   tags*/
    String TAGS="tags";

    /**DC_META topic 解析后的信息 map的key值：关系字段名称 topic*/
    String TOPIC = "topic";

    /**DC_META topic 解析后的信息 map的key值：关系字段名称 topics*/
    String TOPICS = "topics";

    /**DC_META topic 解析后的信息 map的key值：关系字段名称 pid */
    String TOPIC_PID = "pid_id";

    /**DC_META topic 解析后的信息 map的key值：topicId*/
    String TOPIC_ID = "id";

    /**DC_META topic 解析后的信息 map的key值：父topic的Id*/
    String PARENTTOPICID = "parentTopicId";

    /**DC_META topic 解析后的信息 map的key值：name*/
    String TOPIC_NAME = "name";

    /**DC_META topic 解析后的信息 map的key值：version*/
    String TOPIC_VERSION = "version";

    /**DC_META topic 解析后的信息 map的key值：topic的项目ID*/
    String TOPIC_PROJECT = "projectid";

    /**DC_META topic 解析后的信息 map的key值：topic的集成ID*/
    String TOPIC_INTERGRATIONID = "intergrationid";

    /**DC_META topic 解析后的信息 map的key值：isParent="true"*/
    String TOPIC_ISPARENT = "true";

    /**DC_META topic 解析后的信息 map的key值：isChild="false"*/
    String TOPIC_ISCHILD = "false";

}
