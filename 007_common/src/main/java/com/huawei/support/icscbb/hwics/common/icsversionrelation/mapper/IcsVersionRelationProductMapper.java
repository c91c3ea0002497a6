/*
 * Declares the relation-product table operations that the DAO handler wraps: table and index
 * creation, batch insert of a row list, deletion by document id or of all rows, and lookup of rows
 * by document id.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationProductDo;

import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Repository;

@Repository
public interface IcsVersionRelationProductMapper {

    void createTb() throws DataIntegrityViolationException;

    void createRelationProductTbIndex();

    /**
     * Receives the whole list in one call, and through the handler's add each list holds at most
     * 1000 rows.
     */
    void add(List<IcsVersionRelationProductDo> icsVersionRelationProductDos) throws DataIntegrityViolationException;

    void del(String docId) throws DataIntegrityViolationException;

    void delAll() throws DataIntegrityViolationException;

    List<IcsVersionRelationProductDo> get(String docId);
}
