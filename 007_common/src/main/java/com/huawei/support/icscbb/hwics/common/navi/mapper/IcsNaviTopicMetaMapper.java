package com.huawei.support.icscbb.hwics.common.navi.mapper;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicMetaDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicPageDto;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * getTopicByDocId and getTopicByTopicUrl return null when nothing matches, and MyBatis throws when
 * several rows match. getTopicMetaList expects the map keys docId and pidId. deleteOldTable
 * removes the old table, so any rows not yet moved by transferDataToNewTable are lost.
 */
@Repository
public interface IcsNaviTopicMetaMapper {
    /**
     * 创建表.
     */
    void createTopicMetaTb();

    /**
     * 创建表索引.
     */
    void createTopicMetaTbIndex();

    /**
     * 插入导航数据信息.
     *
     * @param list 要插入的导航信息数据
     */
    void addNaviTopicMetas(List<IcsTopicMetaDo> list);

    /**
     * 删除指定Docid的所有topic.
     *
     * @param docId docId
     */
    void deleteNaviTopicMetas(String docId);

    /**
     * 删除旧表.
     */
    void deleteOldTable();

    /**
     * 清空表.
     */
    void deleteAll();

    /**
     * 插入单条导航数据信息.
     *
     * @param map 要插入的的导航数据信息，含doc和topic的内容
     */
    void addNaviTopicMeta(Map<String, Object> map);

    /**
     * 迁移历史数据到新表.
     */
    void transferDataToNewTable();

    /**
     * 获取topic列表.
     *
     * @param map 查询条件 含projectId和pidId
     */
    List<IcsTopicMetaDo> getTopicMetaList(Map<String, Object> map);

    /**
     * 根据docId获取topic.
     *
     * @param map 查询条件
     * @return topic信息.
     */
    IcsTopicDo getTopicByDocId(Map<String, Object> map);

    /**
     * 通过docId获取数量.
     *
     * @param docId docId
     * @return int
     */
    int getTopicsCount(String docId);

    /**
     * 通过页获取所有数据.
     *
     * @param pageDto 数量
     * @return list
     */
    List<IcsTopicMetaDo> getTopicsByPage(IcsTopicPageDto pageDto);

    /**
     * 通过Topic URL获取Topic信息.
     *
     * @param map 查询条件
     * @return topic信息
     */
    IcsTopicMetaDo getTopicByTopicUrl(Map<String, Object> map);
}
