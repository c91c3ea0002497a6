package com.huawei.support.icscbb.hwics.common.navi.service;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicMetaDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicPageDto;

import java.util.List;

/**
 * 目录metadata服务接口
 *
 */
public interface IcsNaviTopicMetaService {

    /**
     * 初始化目录元数据
     *
     * @param topicMetaDtos 目录元数据DTO列表
     * @return 状态码
     */
    int init(List<IcsTopicMetaDo> topicMetaDtos);

    /**
     * 根据业务系统ID(hdx)删除目录元数据
     *
     * @param docId 业务系统ID
     * @return 状态码
     */
    int deleteByDocId(String docId);

    /**
     * 删除所有目录元数据
     *
     */
    void deleteAll();

    /**
     * 根据业务系统ID（hdx）、映射表ID(pid）获取目录元数据，展开子标签
     *
     * @param docId 业务系统ID
     * @param pidId 文件ID
     * @return IcsTopicMetaDto的列表
     */
    List<IcsTopicMetaDo> getTopicMetaList(String docId, String pidId);

    /**
     * 根据业务系统ID（hdx）、主题ID(topicId）获取topic数据（映射表下文档数据，可以应对重复引用的情况）
     *
     * @param docId 业务系统ID
     * @param topicId 主题ID
     * @return IcsTopicDo
     */
    IcsTopicDo getTopicByDocId(String docId, String topicId);

    /**
     * 通过页码获取目录数据
     *
     * @param docId 业务系统ID
     * @param pageNum 页码
     * @param pageSize 每页数量
     * @return IcsTopicPageDto
     */
    IcsTopicPageDto getTopicMetasByPage(String docId, Integer pageNum, Integer pageSize);

    /**
     * 通过主题的url地址在目录元数据中获取主题
     *
     * @param docId 业务系统ID
     * @param topicUrl 主题URL地址
     * @return IcsTopicMetaDo
     */
    IcsTopicMetaDo getTopicByTopicUrl(String docId, String topicUrl);
}
