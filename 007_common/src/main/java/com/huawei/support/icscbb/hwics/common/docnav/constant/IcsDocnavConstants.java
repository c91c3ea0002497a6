/*
 * Shared constants for finding docnav XML files inside a package archive and for batching inserts,
 * plus string keys grouped under docNav, filter, navItem, docCategory and doc. IcsDocnavDao and
 * IcsDocnavDaoHandler implement this interface so they can use these values without qualification.
 */
package com.huawei.support.icscbb.hwics.common.docnav.constant;

public interface IcsDocnavConstants {
    /**
     * Number of docnav file slots tried per package: createFromIcsBaseDo probes indexes 0 to 5,
     * giving ids docnav, docnav1 through docnav5.
     */
    int LIB_DOCNAV_MAX = 6;
    /**
     * Joined as LIB_DOCNAV + id + LIB_DOCNAV_XML, so index 2 gives
     * resources/infocenter_service/metadata/docnav2.xml.
     */
    String LIB_DOCNAV = "resources/infocenter_service/metadata/";
    int POOL_MAX = 5;
    String LIB_DOCNAV_NAME = "docnav";
    String LIB_DOCNAV_XML = ".xml";

    String DOCNAV = "docNav";
    String DOCNAV_ID = "id";
    String DOCNAV_NAME = "type";

    String FILTERS = "filters";
    String FILTER = "filter";
    String FILTER_METANAME_ID = "metanameid";
    String FILTER_NAME = "name";
    String FILTER_TOPICFILTER = "topicfilter";
    String FILTER_NOMETANAMEPOLICY = "nometanamepolicy";

    String META_LIST = "metalist";
    String FILTER_METAVALUEIDLIST = "metavalueidlist";
    String FILTER_METAVALUEIDLIST_DELIMITER = ";";

    String NAVITEM = "navItem";
    String NAVITEM_ID = "id";
    String NAVITEM_PATH = "path";
    String NAVITEM_PATH_POINT = ".";
    String NAVITEM_VALUE = "value";
    String NAVITEM_METANAMEID = "metanameid";

    String DOCCATEGORY = "docCategory";
    String DOCCATEGORY_ABSTRACT = "abstract";
    String DOCCATEGORY_NAME = "name";
    String DOCCATEGORY_SORT = "sort";
    String DOCCATEGORY_TYPE = "type";

    String DOC = "doc";
    String DOC_TYPE = "type";
    String DOC_TYPE_STATIC = "static";
    String DOC_TYPE_DYNAMIC = "dynamic";
    String DOC_NAME = "name";
    String DOC_PID_ID = "id";
    String DOC_INCLUDEMETAVALUEID = "includemetavalueid";

    String DOC_META_F = ";";
    String DOC_META_S = ",";
    String DOC_PROJECTID = "projectid";

    String RESULT_TREE = "treeResult";
    String RESULT_PID_SET = "pidSet";

    /**
     * Batch size for inserts: 2500 rows are written as batches of 1000, 1000 and 500.
     */
    int INSERT_MAX = 1000;


    String FILTER_WITH_RELATIONS = "filterwithrelations";
    String FILTER_WITH_RELATION = "filterwithrelation";
    String TITLE = "title";
    String META_NAME_ID = "metanameid";
    String META_VALUE_ID_LIST = "metavalueidlist";

}
