package com.huawei.support.icscbb.hwics.common.navi.service;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsNaviStatusDo;

import java.util.List;

/**
 * 导航文件状态服务接口
 *
 */
public interface IcsNaviStatusService {

    /**
     * 创建状态表
     */
    void createTb();

    /**
     * 新增状态
     *
     * @param statusDo 状态
     */
    void add(IcsNaviStatusDo statusDo);

    /**
     * 更新状态
     *
     * @param statusDo 状态
     */
    void updateStatus(IcsNaviStatusDo statusDo);

    /**
     * 获取指定docId与pidId的状态
     *
     * @param docId 状态表docId
     * @param pidId 映射表ID
     * @return 状态, 无则null
     */
    IcsNaviStatusDo getPidByDocId(String docId, String pidId);

    /**
     * 获取指定docId的所有状态
     *
     * @param docId 状态表docId
     * @return 状态列表
     */
    List<IcsNaviStatusDo> getDocStatusByDocId(String docId);
}
