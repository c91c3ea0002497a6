package com.huawei.support.icscbb.hwics.common.icspid.mapper;

import com.huawei.support.icscbb.hwics.common.icspid.dto.IcsPidDo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Repository;

/**
 * pid数据库操作<br>
 */
@Repository
public interface IcsPidMapper {
    /**
     * 创建PID表
     */
    void createTb() throws DataIntegrityViolationException;

    /**
     * 创建PID索引
     */
    void createPidTbIndex();

    /**
     * 写入PID列表
     * @param icsPidList IcsPidDo的列表
     */
    void add(List<IcsPidDo> icsPidList) throws DataIntegrityViolationException;

    /**
     * 删除PID列表，按资料
     * @param docId String
     */
    void del(String docId) throws DataIntegrityViolationException;

    /**
     * 删除pid表所有数据
     */
    void delAll() throws DataIntegrityViolationException;

    /**
     * 获取PID数据
     * @param docId 资料ID
     * @return List
     */
    List<IcsPidDo> get(String docId);

    /**
     * 按属性名查询PID，按资料
     * @param docId String
     * @param metaName 属性名
     * @return List
     */
    List<IcsPidDo> getbyMetaName(@Param("docId") String docId, @Param("metaName") String metaName) throws DataIntegrityViolationException;

    /**
     * 按属性值查询PID，按资料
     * @param docId String
     * @param metaValue 属性值
     * @return List
     */
    List<IcsPidDo> getbyMetaValue(@Param("docId") String docId, @Param("metaValue") String metaValue) throws DataIntegrityViolationException;

    /**
     * 获取PID列表，区间
     * @param docId String
     * @param start int，下标，0开始
     * @param len int，PID的数量
     * @return List
     */
    List<IcsPidDo> getAll(@Param("docId") String docId, @Param("start") int start, @Param("len") int len) throws DataIntegrityViolationException;

    /**
     * 获取现有pid资料名称的列表
     * @return List
     */
    List<String> getAllDocId() throws DataIntegrityViolationException;
}
