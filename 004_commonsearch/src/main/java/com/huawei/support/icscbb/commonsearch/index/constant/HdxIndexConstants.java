/*
 * Fixed names used when indexing HDX document libraries. They cover XML attribute names read from
 * navigation entries, topic type codes, Lucene field names for library and topic data, paths
 * inside the library archive, meta tag names, feature field names and the file suffixes of
 * document formats. HdxTaskThread reads the topic type codes, the archive root and the field names
 * from here to build each topic's document.
 */
package com.huawei.support.icscbb.commonsearch.index.constant;

/**
 * hdx索引相关字段名称常量
 * 
 */
public interface HdxIndexConstants {
    String XML_URL = "url";

    String XML_TAG_TOPIC = "topic";

    String XML_TAG_ITEM = "item";

    String XML_ID = "id";

    String XML_TXT = "txt";

    String XML_LIBID = "libId";

    String XML_LIBVERSION = "libVersion";

    String XML_TOPICPATH = "topicPath";

    String XML_TOPICTYPE = "topicType";

    /**
     * Topic type code for entries taken from the navigation file. For this type, HdxTaskThread
     * fills id, title, library id and version, url and path from the context.
     */
    String TOPIC_TYPE_NAVI = "0";

    /**
     * Topic type code for free topics, which supply only id and url. Their library id and version
     * are taken from the current library instead.
     */
    String TOPIC_TYPE_FREE = "1";

    /**
     * 导航路径分隔符
     */
    String NAVI_SEPARATOR = ">";

    String INDEX_FIELD_DOCID = "docId";
    
    // 文库相关

    String INDEX_FIELD_LIBID = "libId";

    String INDEX_FIELD_LIBVER = "libVer";

    String INDEX_FIELD_LIB_NAME = "libName";

    String INDEX_FIELD_LIB_PRODUCT_NAME = "productName";

    String INDEX_FIELD_LIB_PRODUCT_V = "productV";

    String INDEX_FIELD_LIB_ISSUE_DATE = "issueDate";

    String INDEX_FIELD_LANG = "language";

    // 主题相关

    String INDEX_FIELD_TOPIC_ID = "topicid";

    String INDEX_FIELD_TOPIC_URL = "topicurl";

    String INDEX_FIELD_NAVI_PATH = "navipath";

    String INDEX_FIELD_TOPIC_TYPE = "topictype";

    String INDEX_FIELD_SUMMARY = "summary";

    /**
     * Prepended to a topic url to find it in the archive, so url "topics/a.htm" becomes
     * "resources/topics/a.htm". HDX_RESOURCE_NAVI and HDX_RESOURCE_MD5 are built on the same root.
     */
    String ZIP_RESOURCE_ROOT_PATH = "resources/";

    /**
     * 导航文件名称
     */
    String HDX_NAVI_NAME = "navi.xml";

    /**
     * 导航文件路径
     */
    String HDX_RESOURCE_NAVI = ZIP_RESOURCE_ROOT_PATH + HDX_NAVI_NAME;

    String HDX_RESOURCE_MD5 = ZIP_RESOURCE_ROOT_PATH + "md5.xml";

    /**
     * 关键字
     */
    String HDX_META_TYPENAME_KEYWORDS = "keywords";

    /**
     * 摘要关键字
     */
    String HDX_META_TYPENAME_DESCRIPTION = "description";

    /**
     * These three term names hold the same strings as the matching entries in IndexConstants.
     */
    String INDEX_TERM_START_TP_KEYWORDS = "tp_keywords";

    /**
     * HdxTaskThread drops a topic instead of indexing it when its field of this name has a blank
     * value.
     */
    String INDEX_TERM_START_T_CONTENT = "t_content";

    String INDEX_TERM_START_T_TITLE = "t_title";

    // 初始化stringbuffer长度
    int STRINGBUFFER_INIT_LEN = 100;

    // htm页面后缀
    String SUFFIX_FILENAME_HTM = ".htm";

    // html页面后缀
    String SUFFIX_FILENAME_HTML = ".html";

    // TXT页面后缀
    String SUFFIX_FILENAME_TXT = ".txt";

    // Word
    String SUFFIX_FILENAME_DOC = ".doc";

    String SUFFIX_FILENAME_DOCM = ".docm";

    String SUFFIX_FILENAME_DOCX = ".docx";

    // Excel
    String SUFFIX_FILENAME_XLS = ".xls";

    String SUFFIX_FILENAME_XLSM = ".xlsm";

    String SUFFIX_FILENAME_XLSX = ".xlsx";

    // PPT
    String SUFFIX_FILENAME_PPT = ".ppt";

    String SUFFIX_FILENAME_PPTM = ".pptm";

    String SUFFIX_FILENAME_PPTX = ".pptx";

    // PDF
    String SUFFIX_FILENAME_PDF = ".pdf";

    // HTM标签属性名
    String TAG_ATTR_NAME_CONTENT = "content";

    String TAG_ATTR_NAME_NAME = "name";
    
    // 特征相关字段

    String HDX_META_FEATURE_DEFAULT = "featuredefault";

    String HDX_META_FEATURE_NAME = "featurename";

    String HDX_META_FEATURE_NUM = "featnum";

    String HDX_META_FEATURE_BIG_TYPE = "featurebigtype";

    String HDX_META_FEATURE_SUB_TYPE = "featuresubtype";

    String HDX_META_FEATURE_ALL_TYPE = "featuretype";

    /**
     * 产品特征类型
     */
    String HDX_META_PROD_FEATURE_TYPE = "prodfeature";

    /**
     * documentName
     */
    String HDX_META_TYPENAME_DOCUMENTNAME = "documentName";

    /**
     * 信息类型
     */
    String INDEX_FIELD_VALUE_INFOTYPE = "infotype";

    /**
     * 操作名称
     */
    String HDX_META_TYPNAME_OPERATION = "operate";

    /**
     * 主题id字符串类型
     */
    String INDEX_TERM_KEY_TOPIC_ID_STRING = "topicidstring";
}
