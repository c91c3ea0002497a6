package com.huawei.support.icscbb.hwics.common.navi.constant;

import java.io.File;

/**
 * Constant class
 *
 */
public interface NaviCommonConstants {

    /**初始化开始*/
    /**NAVI创建数据库成功*/
    int NAVI_INSERT_SUCCESS = 30100010;

    /**NAVI创建数据库失败*/
    int NAVI_INSERT_FAILED = 30100011;

    /**NAVI清空PID数据库成功*/
    int NAVI_DELETE_SUCCESS = 30100020;

    /**NAVI清空PID数据库失败*/
    int NAVI_DELETE_FAILED = 30100021;

    /**NAVI 初始化成功*/
    int NAVI_INIT_SUCCESS = 30100000;

    /**NAVI 初始化失败*/
    int NAVI_INIT_FAILED = 30100001;

    /**NAVI 初始化传入参数异常*/
    int NAVI_INIT_PARAMETERS_ERROR = 30100002;

    /**NAVI 初始化时导航主要文件处理异常*/
    int NAVI_INIT_PID_FAILED = 30100003;

    /**NAVI 初始化时主题处理异常*/
    int NAVI_INIT_TOPIC_FAILED = 30100004;

    /**NAVI 初始化时资源文件夹不存在*/
    int NAVI_INIT_NOTFOUND_RESOURCE = 30100005;

    /**NAVI 删除导航成功*/
    int NAVI_INIT_DELETE_SUCCESS = 30200000;

    /**NAVI 删除导航失败*/
    int NAVI_INIT_DELETE_FAILED = 30200001;

    /**NAVI 删除导航传入参数异常*/
    int NAVI_INIT_DELETE_PARAMETERS_ERROR = 30200002;

    /**NAVI PID文件状态初始化 100:核导成功*/
    String NAVI_PID_STATUS_SUCCESS = "100";

    /**NAVI PID文件状态初始化 101:核导开始*/
    String NAVI_PID_STATUS_START = "101";

    /**NAVI PID文件状态初始化 102:导航文件解析中*/
    String NAVI_PID_STATUS_PARSING = "102";

    /**NAVI PID文件状态初始化 103:导航文件解析失败*/
    String NAVI_PID_STATUS_FAILED = "103";

    /**NAVI PID文件状态初始化 200:更新状态成功*/
    String NAVI_PID_STATUS_UPDATE_SUCCESS = "200";

    /**NAVI PID文件状态初始化 201:更新状态开始*/
    String NAVI_PID_STATUS_UPDATE_START = "201";

    /**NAVI PID文件状态初始化 202:更新状态中*/
    String NAVI_PID_STATUS_UPDATE_PARSING = "202";

    /**NAVI PID文件状态初始化 203:更新失败*/
    String NAVI_PID_STATUS_UPDATE_FAILED = "203";

    /**NAVI PID文件状态初始化 ：接口方法调用异常*/
    String NAVI_PID_STATUS_EXCEPTION = "3";

    /**Resource文件路径*/
    String RESOURCE_PATH = "resources/infocenter_service/";

    /**map文件夹*/
    String MAP_PATHS = "map/";

    /**metadata文件夹*/
    String META_PATH = "metadata/";

    /**topic_meta.xml文件名*/
    String TOPIC_META_PATH = "topic_meta.xml";

    /**xml扩展名*/
    String XML_SUFFIX_STR =".xml";

    /**init获取指定数量PID的Map长度*/
    int MAP_DEFAULT_SIZE = 16;

    /**DC套餐包相关pid的数量的判断标准*/
    int DC_HDX_PACKAGE_RELATE_LEVEL = 5;

    /** DC套餐包相关pid默认的 相关pid节点类型-0:主pid*/
    int DC_HDX_PACKAGE_DEFAULT_LEVEL = 0;

    /**getDC_metaSource 重命名策略标识 appear*/
    String QUERYMETA_NOMETENAMEPOLICY_APPEAR = "appear";

    /**getDC_metaSource 重命名策略标识 disappear*/
    String QUERYMETA_NOMETENAMEPOLICY_DISAPPEAR = "disappear";

    /** 核导多线程核心线程数量 */
    int EXECUTOR_COREPOOLSIZE = 5;
    /**
     * Largest pool size for the navigation worker threads; the core size above is 5. If these feed
     * a standard thread pool executor, threads beyond the core five are started only once the
     * queue below is full, so the pool stays at five until 2000 tasks are waiting.
     */
    int EXECUTOR_MAXPOOLSIZE = 20;
    /**
     * Number of pending tasks that can wait for a thread. Under standard executor rules, a task
     * that arrives when the queue is full and all 20 threads are busy is rejected.
     */
    int EXECUTOR_QUEUECAPACITY = 2000;
    /**
     * Idle time in seconds, 300 s = 5 minutes, before a thread above the core count is ended under
     * standard executor semantics.
     */
    int EXECUTOR_KEEPALIVESECONDS = 300;

    /** 缓存Map固定最大容量 */
    int MAP_MAXIMUMSIZE = 10;

    /**dc_meta.xml文件中dc:title标签的qualifier属性name属性值*/
    int QMS_NUMBER_MAX = 4;

    /**topic在pid中的默认下标值*/
    int INDEX_VALUE = -1;

    /**新增接口时要删除的无变化pid数据的格式*/
    String NEW_NAVI = "%s";

    /**导航xml后缀*/
    String NAVI_SUFFIX = XML_SUFFIX_STR;

    /**新增接口导航folder路径的基本路径*/
    String NAVI_PATH_PRE = NEW_NAVI + File.separator + NEW_NAVI
     + File.separator + "nav" + File.separator;

    /**新增类型pid导航文件*/
    String NEW_NAVIXML_PATH = NAVI_PATH_PRE + NEW_NAVI + NAVI_SUFFIX;

    /**指定关系pid导航文件*/
    String NEW_NAVIXML_RELATION_PATH = NAVI_PATH_PRE  + NEW_NAVI + File.separator + NEW_NAVI + NAVI_SUFFIX;

    /**旧接口中zip包中pid.xml的路径*/
    String PID_IN_ZIP_PATH = RESOURCE_PATH + MAP_PATHS + NEW_NAVI + XML_SUFFIX_STR;

    /**旧接口中zip包中topic_meta.xml的路径*/
    String TOPIC_META_IN_ZIP_PATH = RESOURCE_PATH + META_PATH + TOPIC_META_PATH;

    /**状态表的docId拼串分隔符*/
    String STATUS_DOCID_SEPARATOR = "_";

    /**状态表的docId拼串*/
    String STATUS_DOCID = NEW_NAVI + STATUS_DOCID_SEPARATOR + NEW_NAVI;

    /**批量插入的数量*/
    int INSERT_BATCH_SIZE = 100;

    /**批量删除的数量*/
    int DELETE_BATCH_SIZE = 1000;

}
