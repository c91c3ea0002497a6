/*
 * MyBatis mapper for meta value relation rows. It offers table and index creation as two separate
 * calls, a batch insert, delete by docId, and lookup of a library's relations that start at one
 * value.
 */
package com.huawei.support.icscbb.hwics.common.meta.mapper;

import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueRelationDo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Repository;

/**
 * meta value relation表操作
 */
@Repository
public interface IcsMetaValueRelationMapper {
    void createTb() throws DataIntegrityViolationException;

    void createMetaValueRelationTbIndex();

    void add(List<IcsMetaValueRelationDo> icsMetaValueRelationList) throws DataIntegrityViolationException;

    void del(String docId) throws DataIntegrityViolationException;

    List<IcsMetaValueRelationDo> getByDocIdAndStartMetaValueId(@Param("docId") String docId,
            @Param("startMetaValueId") String startMetaValueId) throws DataIntegrityViolationException;
}
