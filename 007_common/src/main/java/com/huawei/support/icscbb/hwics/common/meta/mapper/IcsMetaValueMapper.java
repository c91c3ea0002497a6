package com.huawei.support.icscbb.hwics.common.meta.mapper;

import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueDo;

import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Repository;

/**
 * DataIntegrityViolationException is unchecked, so the throws clauses only document it and callers
 * are not forced to catch it. createMetaValueTbIndex needs the table, so it must run after
 * createTb. add takes the whole list in one call, and the caller chooses the batch size.
 */
@Repository
public interface IcsMetaValueMapper {

    /**
     * 建表
     *
     * @return none
     * @throws DataIntegrityViolationException DataIntegrityViolationException
     */
    void createTb() throws DataIntegrityViolationException;

    /**
     * 建索引
     *
     * @return none
     */
    void createMetaValueTbIndex();


    /**
     * 插入一个docid的元数据值
     *
     * @param icsMetaValueLIst icsMetaValueLIst
     * @throws DataIntegrityViolationException DataIntegrityViolationException
     */
    void add(List<IcsMetaValueDo> icsMetaValueLIst) throws DataIntegrityViolationException;

    /**
     * 删除一个docid的元数据值
     *
     * @param docId docId
     * @throws DataIntegrityViolationException DataIntegrityViolationException
     */
    void del(String docId) throws DataIntegrityViolationException;

    /**
     * 删除所有的元数据值
     *
     * @throws DataIntegrityViolationException DataIntegrityViolationException
     */
    void delAll() throws DataIntegrityViolationException;

    /**
     * 获取一个docid的元数据值
     *
     * @param docId docId
     * @return 满足条件的元数据
     * @throws DataIntegrityViolationException DataIntegrityViolationException
     */
    List<IcsMetaValueDo> get(String docId) throws DataIntegrityViolationException;

    /**
     * 获取所有文档id,
     * @return 库里所有的docid
     */
    List<String> getAllDocId() throws DataIntegrityViolationException;
}
