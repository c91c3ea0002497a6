/*
 * Shared names and limits for storing PID metadata. LIB_PID_XML is the archive entry that
 * IcsPidDaoHandler reads, and the string constants are element and attribute names for pids,
 * properties, tags and relations. IcsPidDao and IcsPidDaoHandler implement this interface, so they
 * use these names unqualified.
 */
package com.huawei.support.icscbb.hwics.common.icspid.constant;

public interface IcsPidConstants {
    /**
     * Path of the entry inside a library archive, resolved against the archive path by ZipFilePool
     * in IcsPidDaoHandler.create(IcsBaseDo).
     */
    public static final String LIB_PID_XML = "resources/infocenter_service/metadata/pid_meta.xml";
    
    public static final int POOL_MAX = 100;
    
    public static final String PIDS = "pids";
    public static final String PID = "pid";
    public static final String PID_ID = "id";
    public static final String PID_NAME = "name";
    
    public static final String PROPERTYS = "propertys";
    public static final String PROPERTY = "property";
    public static final String PROPERTY_KEY = "key";
    public static final String PROPERTY_VALUE = "value";
    
    public static final String TAGS = "tags";
    public static final String TAG = "tag";
    public static final String TAG_VALUEID = "valueid";
    public static final String TAG_METANAMEID = "metanameid";
    
    public static final String RELATIONS = "relations";
    public static final String RELATION = "relation";
    public static final String RELATION_PID_ID = "pid_id";
    public static final String RELATION_PROJECTID = "projectid";
    public static final String RELATION_URL = "url";
    public static final String RELATION_NAME = "name";
    
    /**
     * IcsPidDaoHandler.add sends a list of this size or larger to the mapper in slices of at most
     * this many rows.
     */
    public static final int INSERT_MAX = 1000;
    
}
