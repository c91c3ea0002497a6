package com.huawei.support.icscbb.hwics.common.navi.mapper;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * For methods returning a single IcsTopicDo, no matching row gives null. More than one matching
 * row makes MyBatis throw rather than pick one.
 */
@Repository
public interface IcsNaviTopicMapper {
    /**
     * 创建表.
     */
    void createNaviTopicTb();

    /**
     * 创建表索引.
     */
    void createNaviTopicTbIndex();

    /**
     * 插入导航数据信息.
     *
     * @param list 要插入的导航信息数据
     */
    void addNaviTopics(List<IcsTopicDo> list);

    /**
     * 删除指定Docid的所有topic.
     *
     * @param docId docId
     */
    void deleteNaviTopics(String docId);

    /**
     * 清空表.
     */
    void deleteAll();

    /**
     * 插入单条导航数据信息.
     *
     * @param map 要插入的的导航数据信息，含doc和topic的内容
     */
    void addNaviTopic(Map<String, Object> map);

    /**
     * 获取topic列表.
     *
     * @param map 查询条件 含projectId和pidId
     */
    List<IcsTopicDo> getNaviTopics(Map<String, Object> map);

    /**
     * 获取数量.
     *
     * @param docId docId
     * @return count
     */
    int getTopicsCount(String docId);

    IcsTopicDo getOneTopicInNavi(@Param("docId") String docId, @Param("pidId") String pidId,
        @Param("topicId") String topicId, @Param("topicUrl") String topicUrl);
    /**
     * 通过docId获取所有pidId.
     *
     * @param docId docId
     * @return pidId list
     */
    List<String> getPidsByDocId(String docId);
}
