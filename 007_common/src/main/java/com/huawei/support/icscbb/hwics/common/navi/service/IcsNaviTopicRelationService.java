package com.huawei.support.icscbb.hwics.common.navi.service;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicRelationDo;

import java.util.List;

/**
 * 目录主题关系服务接口
 *
 */
public interface IcsNaviTopicRelationService {

    /**
     * 初始化主题关系
     *
     * @param topicRelationDtos 主题关系列表
     * @return 状态码
     */
    int init(List<IcsTopicRelationDo> topicRelationDtos);

    /**
     * 根据业务系统ID删除主题关系
     *
     * @param docId 业务系统ID
     * @return 状态码
     */
    int deleteByDocId(String docId);

    /**
     * 删除所有主题关系
     */
    void deleteAll();

    /**
     * 获取主题的关系
     *
     * @param docId 业务系统ID
     * @param topicId 主题ID
     * @return 主题关系列表
     */
    List<IcsTopicRelationDo> getRelationsByTopicId(String docId, String topicId);
}
