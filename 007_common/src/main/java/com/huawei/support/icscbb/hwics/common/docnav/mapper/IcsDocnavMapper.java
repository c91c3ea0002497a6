package com.huawei.support.icscbb.hwics.common.docnav.mapper;

import com.huawei.support.icscbb.hwics.common.docnav.dto.IcsDocnavDo;

import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Repository;

/**
 * db数据库操作接口
 *
 */
@Repository
public interface IcsDocnavMapper {
    /**
     * 创建表
     *
     */
    void createTb() throws DataIntegrityViolationException;

    /**
     * 创建文档树表索引
     *
     */
    void createDocNavTbIndex();

    /**
     * 增
     * @param icsDocnavList docnavList
     */
    void add(List<IcsDocnavDo> icsDocnavList) throws DataIntegrityViolationException;

    /**
     * 删
     *
     * @param docId 文档id
     */
    void del(String docId) throws DataIntegrityViolationException;

    /**
     * 删除全部
     *
     */
    void delAll() throws DataIntegrityViolationException;

    /**
     * 查询
     *
     * @param docId 文档id
     * @return 文档树列表
     */
    List<IcsDocnavDo> get(String docId) throws DataIntegrityViolationException;

    /**
     * getAllDocId
     *
     * @return 全部文档id
     */
    List<String> getAllDocId() throws DataIntegrityViolationException;

    /**
     * 更新
     *
     * @param docId    文档id
     * @param docnavId 文档树id
     * @param filterJson filterJson
     */
    void updateFilterJson(String docId, String docnavId, String filterJson) throws DataIntegrityViolationException;
}
