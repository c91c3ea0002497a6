package com.huawei.support.icscbb.hwics.common.navi.service;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicBaseDo;

import java.util.List;
import java.util.Map;

/**
 * 导航初始化服务接口
 *
 */
public interface NaviInitService {

    /**
     * 创建导航相关的表
     */
    void createNaviTb();

    /**
     * 解析map/pid.xml与metadata/topic_meta.xml入库
     *
     * @param path 资源库路径
     * @param profileInfo 资源库属性
     * @param pids 映射表ID列表
     * @return 是否成功
     */
    boolean initNaviToDb(String path, IcsTopicBaseDo profileInfo, List<String> pids);

    /**
     * 生成每个pid的导航文件
     *
     * @param profileInfo 资源库属性
     * @param pids 映射表ID列表
     * @param rePaths docId与资源库路径
     * @return 最后一个文档的结果
     */
    boolean initNavi(IcsTopicBaseDo profileInfo, List<String> pids, Map<String, String> rePaths);
}
