/*
 * Declares the MyBatis mapper for the HDX content table and its old-data table. It covers table
 * and index creation, single and batch inserts, state and verify updates, deletes, lookups by id,
 * path and verify value, library and product queries, paged reads and row counts. Each method maps
 * by name to a mapped statement, and each @Param name is the placeholder that statement uses.
 * Every method declares Spring's DataIntegrityViolationException.
 */
package com.huawei.support.icscbb.hdx.common.content.mapper;

import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxOldContentDo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring repository; the pool handler gets its instance once through
 * DbMapperUtils.getMapper.
 */
@Repository
public interface HdxContentMapper {
    /**
     * 创建数据库表
     */
    void createTb() throws DataIntegrityViolationException;

    /**
     * 创建旧数据库表
     */
    void createOldTb() throws DataIntegrityViolationException;

    /**
     * 创建表索引
     */
    void createTbIndex() throws DataIntegrityViolationException;

    /**
     * 加
     */
    void add(HdxContentDo hdx) throws DataIntegrityViolationException;

    /**
     * 批量插入
     */
    void addBatch(List<HdxContentDo> hdxContentDos) throws DataIntegrityViolationException;

    /**
     * 批量插入旧数据表
     */
    void addOldBatch(List<HdxOldContentDo> hdxOldContentDos) throws DataIntegrityViolationException;

    /**
     * 更新库中dto状态
     */
    void updateState(HdxContentDo hdx) throws DataIntegrityViolationException;

    /**
     * 根据id删除dto
     */
    void del(String docId) throws DataIntegrityViolationException;

    /**
     * 清除库中所有dto
     */
    void delAll() throws DataIntegrityViolationException;

    /**
     * 清除旧数据表中所有dto
     */
    void delOldAll() throws DataIntegrityViolationException;

    /**
     * Looks up one record by docId; the pool handler caches the result only when it is non-null.
     */
    HdxContentDo get(String docId) throws DataIntegrityViolationException;

    HdxContentDo getByPath(String filePath) throws DataIntegrityViolationException;

    /**
     * The version is bound under the name LibV, while getBase binds it as libV, so each statement
     * must use its own spelling.
     */
    List<HdxContentDo> getOld(@Param("libId") String libId, @Param("LibV") String libV, @Param("lang") String lang) throws DataIntegrityViolationException;

    List<HdxContentDo> getByProduct(@Param("productName") String productName, @Param("productV") String productV) throws DataIntegrityViolationException;

    /**
     * Paged read where start is the row offset and len the page size; callers step start by the
     * page size until it reaches the row count.
     */
    List<HdxContentDo> getAllHdx(@Param("start") int start, @Param("len") int len) throws DataIntegrityViolationException;

    /**
     * Row count that bounds the paging loop when the pool is filled.
     */
    int hdxSize() throws DataIntegrityViolationException;

    List<String> getAllDocId() throws DataIntegrityViolationException;

    List<HdxContentDo> getBase(@Param("libId") String libId, @Param("libV") String libV, @Param("lang") String lang) throws DataIntegrityViolationException;

    List<HdxContentDo> getBaseById(@Param("libId") String libId, @Param("lang") String lang) throws DataIntegrityViolationException;

    List<HdxContentDo> getMend(@Param("libId") String libId, @Param("baseLibV") String baseLibV, @Param("lang") String lang) throws DataIntegrityViolationException;

    List<HdxContentDo> getExtend(@Param("baseLibId") String baseLibId, @Param("baseLibV") String baseLibV, @Param("lang") String lang) throws DataIntegrityViolationException;

    int hdxOldDataSize() throws DataIntegrityViolationException;

    /**
     * Paged read of the old-data table, same offset and length rules as getAllHdx; the migration
     * reads it in pages of 100.
     */
    List<HdxContentDo> getOldData(@Param("start") int start, @Param("len") int len) throws DataIntegrityViolationException;

    /**
     * Unlike del, this reports its outcome as a boolean rather than returning the removed record.
     */
    boolean delOldData(String docId) throws DataIntegrityViolationException;

    HdxContentDo getByVerify(String verify) throws DataIntegrityViolationException;

    void updateVerify(@Param("docId") String docId, @Param("verify") String verify) throws DataIntegrityViolationException;

    /**
     * Takes two verify values as separate named parameters; the service calls it only when both
     * are non-empty.
     */
    void updateAllVerify(@Param("oldVerify") String oldVerify, @Param("newVerify") String newVerify) throws DataIntegrityViolationException;

    /**
     * Takes the whole list as its single parameter; the service returns an empty list instead of
     * calling this when the list is null or empty.
     */
    List<HdxContentDo> getHdxList(List<HdxContentDo> hdxContentDoList) throws DataIntegrityViolationException;
}
