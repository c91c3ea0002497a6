/*
 * Names and values shared by index building. They cover XML tag names of topic entries, Lucene
 * term names, index version strings per language, task type names, format strings for index
 * directories and the term names of the record that holds index information such as progress,
 * version, creation time and language.
 */
package com.huawei.support.icscbb.commonsearch.index.constant;

import java.io.File;

/**
 * 索引相关字段名称常量
 * 
 */
public interface IndexConstants {
    String XML_TOPIC = "topic";

    String XML_PID_TAG = "pid";

    String XML_ID = "id";

    String XML_NAME = "name";

    String XML_URL = "url";

    String INDEX_TERM_START_P_ID = "p_id";

    String INDEX_TERM_START_P_NAME = "p_name";

    String INDEX_TERM_START_T_ID = "t_id";

    String INDEX_TERM_START_T_TITLE = "t_title";

    String INDEX_TERM_START_T_CONTENT = "t_content";

    String INDEX_TERM_START_T_POSITION = "t_position";

    String INDEX_TERM_START_TP_KEYWORDS = "tp_keywords";

    String INDEX_TERM_START_S_PROJECTID = "s_projectid";

    String INDEX_TERM_START_S_REFDOCID = "s_reldocid";

    String INDEX_TERM_START_S_REFFLAG = "refflag";

    String INDEX_TERM_START_T_TOPICPATH = "t_topicpath";

    /**
     * 中文搜索索引版本号
     */
    String INDEX_VERSION_ZH = "4.0";

    /**
     * 英文搜索索引版本号
     */
    String INDEX_VERSION_EN = "4.0";

    /**
     * 中文搜索索引子版本号
     */
    String INDEX_SUB_VERSION_ZH = "3.1";

    /**
     * 英文搜索索引子版本号
     */
    String INDEX_SUB_VERSION_EN = "2.1";

    /**
     * These two task type strings tell a full rebuild apart from an incremental build.
     */
    String ICSINDEX_TASK_TYPE_RECREATE = "recreate";

    String ICSINDEX_TASK_TYPE_INCREMENT = "increment-create";

    /**
     * 关键字
     */
    String HDX_META_TYPENAME_KEYWORDS = "keywords";

    /**
     * 索引文件存放路径，参数依次为目录标识和索引类型（如hwicstask）
     */
    String HDX_INDEXDIR_FORMAT = File.separator + "index%s" + File.separator + "%s";

    /**
     * Takes three arguments: the first follows "index" and the next two nest under "temp". With
     * "/" as the separator, formatting with "A", "B", "C" gives "/indexA/temp/B/C".
     */
    String OTHER_INDEXDIR_FORMAT = File.separator + "index%s" + File.separator + "temp" + File.separator + "%s"
            + File.separator + "%s";

    /**
     * 增量索引标识
     */
    int INCREMENT_TASK_FLAG_TRUE = 1;

    /**
     * ics索引类型
     */
    String INDEX_TASK_ICS = "hwicstask";

    /**
     * HdxTaskThread looks up its document parsers in ParserFactory under this task type.
     */
    String INDEX_TASK_HDX = "hdxtask";

    /**
     * 索引供给定位用的标识前缀
     */
    String INDEX_MANAGER_DIR_NAME_PREFIX = "index";

    // 索引信息表专用
    String INDEX_TERM_INDEX_INFO = "indexinfo_id";

    String INDEX_TERM_INDEX_INFO_ID = "2022";

    String INDEX_TERM_PROGRESS = "progress";

    String INDEX_TERM_VERSION = "version";

    String INDEX_TERM_SUB_VERSION = "subversion";

    String INDEX_TERM_CREATE_TIME = "createtime";

    String INDEX_TERM_INDEX_LANG = "indexLang";

    /**
     * type字段
     */
    String INDEX_TERM_KEY_TYPE = "type";

    String SEPARATE_OF_META_ID = "@";

    /**
     * type类型: docNav, 知识领航
     */
    String INDEX_DOC_TYPE_DOCNAV = "docNav";

    /**
     * 索引类型，标识知识库主题或子主题 pid标识知识库
     */
    String INDEX_DOC_TYPE_PID = "pid";

    String INDEX_TOPIC_ID_UPDATE = "topic-id-update";
}
