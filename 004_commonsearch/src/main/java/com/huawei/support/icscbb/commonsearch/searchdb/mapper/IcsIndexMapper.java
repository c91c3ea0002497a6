/*
 * Declares the ICS index table operations as a Spring repository. It covers main records and the
 * reference records attached to a main doc id, and lookups and deletes of a reference take a
 * parameter map.
 */
package com.huawei.support.icscbb.commonsearch.searchdb.mapper;

import com.huawei.support.icscbb.commonsearch.searchdb.dto.IcsIndexDo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * file Mapper for ics index
 **/
@Repository
public interface IcsIndexMapper {
    void createIndexTb();

    void createTbIndex();

    int addIndex(IcsIndexDo icsIndexDo);

    void addBatchIndex(List<IcsIndexDo> icsIndexDos);

    /**
     * Returns a list because one doc id can match several records.
     */
    List<IcsIndexDo> selectIndex(String docId);

    IcsIndexDo selectMainLibIndex(Map<String, Object> params);

    /**
     * Yields only doc id strings, not full records.
     */
    List<String> selectAllIndex();

    int deleteIndex(String docId);

    int deleteAll();

    int updateIndex(Map<String, Object> params);

    int updateProcessrate(Map<String, Object> params);

    int deleteRefIndex(Map<String, Object> params);

    List<IcsIndexDo> selectByDodIds(List<String> docIds);

    int updateIndexDir(Map<String, Object> params);
}
