package com.huawei.support.icscbb.hwics.common.navi.mapper;

import com.huawei.support.icscbb.hwics.common.navi.dto.IcsNaviStatusDo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * MyBatis binds each method to the mapped statement with the same id. Renaming a method needs the
 * same change in its mapping.
 */
@Repository
public interface IcsNaviStatusMapper {
    /**
     * 创建表.
     */
    void createTb();

    /**
     * 创建索引.
     */
    void createTbIndex();

    /**
     * 批量添加.
     *
     * @param statusList 状态数据的list
     */
    void addList(List<IcsNaviStatusDo> statusList);

    /**
     * save the docstatus.
     *
     * @param naviStatusDto IcsNaviStatusDo
     */
    void add(IcsNaviStatusDo naviStatusDto);

    /**
     * delete the docstatus.
     *
     * @param docId String
     */
    void delete(String docId);

    /**
     * 清空表.
     */
    void deleteAll();

    /**
     * 通过docId查询.
     *
     * @param params 查询条件
     * @return 状态信息
     */
    IcsNaviStatusDo getPidByDocId(Map<String, String> params);

    /**
     * 更新docid及相应的状态.
     *
     * @param icsNaviStatusDo 要更新的dto
     */
    void updateStatus(IcsNaviStatusDo icsNaviStatusDo);

    /**
     * 根据输入的PIDID与PID分组，返回List中的DocId对应的表中的所有DocId与状态.
     *
     * @param pidIds pid集合
     * @return docid列表
     */
    List<IcsNaviStatusDo> getUnfinishedDoc(List<String> pidIds);

    List<String> getDocIdsByStatus(List<String> status);

    /**
     * 获取指定docId的状态.
     *
     * @param docId docId
     * @return list
     */
    List<IcsNaviStatusDo> getDocStatusByDocId(String docId);
}
