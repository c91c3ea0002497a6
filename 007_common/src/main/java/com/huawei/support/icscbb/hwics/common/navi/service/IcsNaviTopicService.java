package com.huawei.support.icscbb.hwics.common.navi.service;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.NaviComponentsDto;
import com.huawei.support.icscbb.hwics.common.navi.dto.QueryMetaAndFilterDto;

import java.util.List;

/**
 * 目录整合数据服务接口
 *
 */
public interface IcsNaviTopicService {

    /**
     * 初始化目录整合数据
     *
     * @param icsTopicDtos 目录整合数据列表
     * @return 初始化后的数量
     */
    int init(List<IcsTopicDo> icsTopicDtos);

    /**
     * 根据业务系统ID(hdx)删除目录整合数据
     *
     * @param docId 业务系统ID
     * @return 删除数量
     */
    int deleteByDocId(String docId);

    /**
     * 删除所有目录整合数据
     *
     */
    void deleteAll();

    /**
     * 根据业务系统ID(hdx)和主题ID获取topic
     *
     * @param docId 业务系统ID
     * @param topicId 主题ID
     * @return IcsTopicDo
     */
    IcsTopicDo getTopic(String docId, String topicId);

    /**
     * 根据业务系统ID(hdx)和目录信息获取topic(展示层接口)
     *
     * @param docId 业务系统ID
     * @param pidId 文件ID
     * @param topicId 主题ID
     * @param topicUrl 主题URL地址
     * @return IcsTopicDo
     */
    IcsTopicDo getOneTopicInNavi(String docId, String pidId, String topicId, String topicUrl);

    /**
     * 获取目录组件
     *
     * @param docId 文件ID
     * @param pidId 映射表ID
     * @param isFirstStartUp 是否首页启动
     * @return NaviComponentsDto
     */
    NaviComponentsDto getNaviComponents(String docId, String pidId, boolean isFirstStartUp);

    /**
     * 获取所有目录（全量）
     *
     * @param docId 文件ID
     * @param pidId 映射表ID
     * @param topicId 主题id
     */
    String getAll(String docId, String pidId, String topicId, List<QueryMetaAndFilterDto> querys);

    /**
     * 根据topicId获取主题的直接子主题
     *
     * @param docId 文件id
     * @param pidId 映射表id
     * @param topicId 主题id
     * @return 返回一层naviList
     */
    String getFirstFloor(String docId, String pidId, String topicId);

    /**
     * 根据目录ID(bookmapID）获取子目录
     *
     * @param docId 业务系统ID
     * @param pidId 文件ID
     * @param naviId 目录ID
     * @param isExpand 是否展开子主题
     */
    String getChilds(String docId, String pidId, String naviId, String isExpand);

    /**
     * 通过主题的id在目录数据中获取主题
     *
     * @param docId 业务系统ID
     * @param pidId 文件ID
     * @param topicId 主题ID
     * @param isExpand 是否展开子主题
     * @return 根据topicId获取topic
     */
    String getByTopicId(String docId, String pidId, String topicId, String isExpand);

    /**
     * 通过主题的url地址在目录数据中获取主题
     *
     * @param docId 业务系统ID
     * @param pidId 文件ID
     * @param topicUrl 主题URL地址
     * @return 根据topicUrl获取topic
     */
    String getByTopicUrl(String docId, String pidId, String topicUrl, String isExpand);

    /**
     * 通过文件ID以及主题ID获取文件列表
     *
     * @param docId 业务系统ID
     * @param topicId 主题ID
     * @return 文件列表
     */
    List<IcsTopicDo> getTopicPids(String docId, String topicId);

    /**
     * 通过naviPosition 从资源库中获取naviTopdo
     *
     * @param docId 业务系统ID
     * @param naviPosition 目录位置
     * @return IcsTopicDo列表
     */
    List<IcsTopicDo> getNaviByPosition(String docId, String naviPosition);

    /**
     * 通过pidXmlPath(pid文件path)从资源库中获取naviTopdo
     *
     * @param pidXmlPath pid文件路径
     * @return IcsTopicDo列表
     */
    List<IcsTopicDo> getNaviListByPidXmlPath(String pidXmlPath);

    /**
     * 通过naviPosition来在目录中查找数量
     *
     * @param naviPosition 目录位置
     * @param docId hdx
     * @return 数量
     */
    int getCountByPosition(String naviPosition, String docId);

    /**
     * 通过pidXmlPath来在目录数据中搜索主题
     *
     * @param pidXmlPath pid文件路径
     * @return 数量
     */
    int getNaviCountByPidXmlPath(String pidXmlPath);
}
