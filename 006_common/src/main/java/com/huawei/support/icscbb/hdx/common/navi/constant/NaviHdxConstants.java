/*
 * Shared constants for the navigation tree: numeric result codes for initialisation, string status
 * codes, names of attributes and query keys in navigation XML, and the pieces that build the
 * navigation file path. Tree positions are dotted strings: POSITION_FLOOR_BIGIN and
 * POSITION_SEPARATOR join the levels, and DOTS_REGEX_STR splits them. DOTS_REGEX_STR is escaped
 * because String.split takes a regex, in which an unescaped "." would match any character.
 */
package com.huawei.support.icscbb.hdx.common.navi.constant;

import java.io.File;

/**
 * 导航相关的常量定义
 */
public interface NaviHdxConstants {
    //==============初始化相关
    /** 导航初始化成功标识 */
    int NAVI_INIT_SUCCESS = 10100000;

    /** 导航初始化失败标识 */
    int NAVI_INIT_FAILED = 10100001;

    /** 导航解析完成标识 */
    String NAVI_PARSER_END = "10100002";

    //==============初始化相关-end


    String  NAVI_STATUS_SUCCESS = "100";

    /**
     * Status values continue the sequence that begins with NAVI_STATUS_SUCCESS "100", and unlike
     * NAVI_INIT_SUCCESS and NAVI_INIT_FAILED they are strings.
     */
    String NAVI_STATUS_START = "101";
    String NAVI_STATUS_PARSING = "102";
    String NAVI_STATUS_FAILED = "103";

    /** 构建树形结构时，层级位置的起始后缀 */
    String POSITION_FLOOR_BIGIN = ".0";
    /** 各个层级后面的拼接符号 */
    String POSITION_SEPARATOR = ".";
    String XML_QNAME_TOPICS = "topics";
    String TOPIC = "topic";
    String QUICK_COMPARISON = "quickComparison";
    String QUERY_TOPIC_ATTR_KEY_PARENT_POSITION = "parentPosition";
    /**
     * The XML_ATTRIBUTE_ values must match the attribute names used in navigation XML, so renaming
     * one would stop it matching files already written with the old name.
     */
    String XML_ATTRIBUTE_DOCID = "docId";
    String XML_ATTRIBUTE_TOPICDOCID = "topicDocId";
    String XML_ATTRIBUTE_TARGET = "target";
    String XML_ATTRIBUTE_ID = "id";
    String XML_ATTRIBUTE_POSITION = "position";
    String XML_ATTRIBUTE_LIBID = "libId";
    String XML_ATTRIBUTE_LIBVERSION = "libVersion";
    String QUERY_TOPIC_ATTR_KEY_LIB_V = "libv";
    String QUERY_TOPIC_ATTR_KEY_TOPIC_ID = "topicId";
    String QUERY_TOPIC_ATTR_KEY_BASE_LIB_V = "baseLibv";
    String XML_ATTRIBUTE_BASELIBID = "baseLibId";
    String XML_ATTRIBUTE_BASELIBVERSION = "baseLibVersion";
    String XML_ATTRIBUTE_TXT = "txt";
    String QUERY_TOPIC_ATTR_KEY_NAME = "name";
    String XML_ATTRIBUTE_URL = "url";
    String QUERY_TOPIC_ATTR_KEY_TOPIC_URL = "topicUrl";
    /** 0表示文档区 */
    String PACKAGE_UP = "0";
    /** 1表示包括文档区的目录树 */
    String PACKAGE_DOWN = "1";
    /** 2表示文档区之后的目录树 */
    String PACKAGE_AFTER = "2";

    /** 前一个节点名 */
    String PRE_NODENAME = "preName";

    /** 后一个节点名 */
    String NEXT_NODENAME = "nextName";

    /** 结果集所在页号 */
    String TOPIC_PAGENUM = "pageNum";

    /** 1代表大文档，0代表小文档 */
    String TOPIC_IS_LARGE_PAGE = "isLargePage";

    /** 结果集总数 */
    String TOPIC_TOTAL = "topicTotal";

    /** 导航xml文件名称前缀 */
    String NEW_NAVI = "newnavi";

    /**
     * Appended to NEW_NAVI to give the file name; on a "/" separator, formatting NEW_NAVIXML_PATH
     * with "a" and "b" yields "a/b/nav/newnavi.xml".
     */
    String NAVI_SUFFIX = ".xml";

    /** 导航xml存放路径格式：%s/%s/nav/ */
    String NAVI_PATH_PRE = "%s" + File.separator + "%s" + File.separator + "nav" + File.separator;

    /** 新目录树方式：导航xml存放路径，包含文件名：%s/%s/nav/newnavi.xml */
    String NEW_NAVIXML_PATH = NAVI_PATH_PRE + NEW_NAVI + NAVI_SUFFIX;

    /** “.”分隔符 */
    String DOTS_REGEX_STR = "\\.";

}
