/*
 * Declares the database operations for content records as a MyBatis mapper interface, which Spring
 * treats as a repository bean. The operations target three tables: the main table, an old table
 * and a temporary table. Each has a create, batch insert, bulk delete and paged read method, and
 * the paged reads take a start offset and a length. Methods with more than one argument name each
 * one with @Param so the mapped statements can refer to them by those names. Renaming a @Param
 * value requires changing the statement that uses it.
 */
package com.huawei.support.icscbb.hwics.common.content.mapper;

import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsContentQueryDto;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Repository;

@Repository
public interface IcsContentMapper {

    // 创建ics数据表
    void createTb() throws DataIntegrityViolationException;


    // 创建老库的数据表
    void createOldTb() throws DataIntegrityViolationException;


    // 创建新临时数据表
    void createLastOldTb() throws DataIntegrityViolationException;


    // 创建ICS的表字段索引
    void createContentTbIndex();


    // 新增ics数据
    void add(IcsContentDo data) throws DataIntegrityViolationException;


    // 批量导入数据
    void addBatch(List<IcsContentDo> datas) throws DataIntegrityViolationException;


    // 批量导入老数据
    void addOldBatch(List<IcsContentDo> datas) throws DataIntegrityViolationException;


    // 批量导入数据到新临时表
    void addLastOldBatch(List<IcsContentDo> datas) throws DataIntegrityViolationException;


    // 根据文档ID删除ICS数据
    void del(String docId) throws DataIntegrityViolationException;


    // 清除ics数据
    void delAll() throws DataIntegrityViolationException;


    // 清除老库数据
    void delOldAll() throws DataIntegrityViolationException;

    // 清除新临时数据
    void delLastOldAll() throws DataIntegrityViolationException;

    // 根据文档ID获取ICS数据
    IcsContentDo get(String docId) throws DataIntegrityViolationException;


    // 根据projectid与version查询
    List<IcsContentDo> getByIcs(@Param(value = "projectid") String projectid, @Param(value = "libV") String libV,
                                @Param(value = "lang") String lang, @Param(value = "issueDate") String issueDate)
            throws DataIntegrityViolationException;


    // 根据path获取ICS数据
    IcsContentDo getByPath(String path) throws DataIntegrityViolationException;


    // 根据projectid获取所有ICS数据
    List<IcsContentDo> getByProjectid(@Param(value = "projectid") String projectid, @Param(value = "lang") String lang)
            throws DataIntegrityViolationException;


    // 根据projectid和版本获取所有ICS数据
    List<IcsContentDo> getByProjectidAndVer(@Param(value = "projectid") String projectid,
                                            @Param(value = "productV") String productV, @Param(value = "lang") String lang)
            throws DataIntegrityViolationException;


    // 获取所有ICS数据
    List<IcsContentDo> getAll(@Param(value = "start") int start, @Param(value = "len") int len) throws DataIntegrityViolationException;


    // 获取ics数量
    int icsSize() throws DataIntegrityViolationException;


    // 获取所有文档id
    List<String> getAllDocId() throws DataIntegrityViolationException;


    // 根据产品信息获取数据
    List<IcsContentDo> getAllFromProduct(@Param(value = "productName") String productName,
                                         @Param(value = "productVer") String productVer) throws DataIntegrityViolationException;

    // 根据产品信息获取ics数据数
    int icsSizeFromProduct(@Param(value = "productName") String productName, @Param(value = "productVer") String productVer)
            throws DataIntegrityViolationException;

    // 查询接口
    List<IcsContentDo> getList(IcsContentQueryDto icsProductContentQueryDto) throws DataIntegrityViolationException;


    // 获取老库数据量
    int icsOldDataSize() throws DataIntegrityViolationException;


    // 获取老库数据
    List<IcsContentDo> getOldData(@Param(value = "start") int start, @Param(value = "len") int len)
            throws DataIntegrityViolationException;


    // 根据docId删除老库数据
    boolean delOldData(String docId) throws DataIntegrityViolationException;


    // 根据verify获取数据
    IcsContentDo getByVerify(String verify) throws DataIntegrityViolationException;


    void updateVerify(@Param(value = "docId") String docId, @Param(value = "verify") String verify)
            throws DataIntegrityViolationException;

    /**
     * The old and new verify values are separate String parameters, so swapping their order at a
     * call site silently reverses the replacement.
     */
    void updateAllVerify(@Param(value = "oldVerify") String oldVerify, @Param(value = "newVerify") String newVerify)
            throws DataIntegrityViolationException;

    // 获取最新临时库数据量
    int icsLastDataSize() throws DataIntegrityViolationException;


    // 获取临时库数据
    List<IcsContentDo> getLastData(@Param(value = "start") int start, @Param(value = "len") int len)
            throws DataIntegrityViolationException;


    // 根据docId删除 数据
    boolean delLastData(String docId) throws DataIntegrityViolationException;


    List<IcsContentDo> getIcsList(List<IcsContentDo> list) throws DataIntegrityViolationException;
}
