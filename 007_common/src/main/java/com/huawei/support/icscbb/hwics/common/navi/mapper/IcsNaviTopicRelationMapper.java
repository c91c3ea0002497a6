package com.huawei.support.icscbb.hwics.common.navi.mapper;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicRelationDo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * IcsNaviTopicRelationDaoHandler fills the map arguments with the keys topicDto and relationDto
 * for addTopicRelationDTO, and docId and topicIdList for getTopicRelationByTopicId. The mapped
 * statements must use those same keys.
 */
@Repository
public interface IcsNaviTopicRelationMapper {
    /**
     * 批量增加IcsTopicRelationDo.
     *
     * @param list 要插入的topic relation列表
     */
    void addNaviTopicRelations(List<IcsTopicRelationDo> list);

    /**
     * 删除指定Docid的所有topic.
     *
     * @param docId DocId
     */
    void deleteNaviTopicRelations(String docId);

    /**
     * 清空表.
     */
    void deleteAll();

    /**
     * 插入单条IcsTopicRelationDo.
     *
     * @param map 要插入的IcsTopicRelationDo和IcsTopicDo
     */
    void addTopicRelationDTO(Map<String, Object> map);

    /**
     * 通过TopicId获取IcsTopicRelationDo列表.
     *
     * @param map 查询条件
     * @return 对应的TopicRelation列表
     */
    List<IcsTopicRelationDo> getTopicRelationByTopicId(Map<String, Object> map);

    /**
     * 创建IcsTopicRelation表.
     */
    void createTopicRelationTb();

    /**
     * 创建IcsTopicRelation索引.
     */
    void createTopicRelationTbIndex();

}
