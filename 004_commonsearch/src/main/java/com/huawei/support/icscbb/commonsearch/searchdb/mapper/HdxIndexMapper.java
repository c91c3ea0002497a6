/*
 * Declares the database operations on the HDX index table as a Spring repository. It covers
 * creating the table and its indexes, adding single or batched HdxIndexDo records, and selecting
 * by doc id, path list or page. It also covers counting, deleting, and updating through either a
 * parameter map or a whole record.
 */
package com.huawei.support.icscbb.commonsearch.searchdb.mapper;

import com.huawei.support.icscbb.commonsearch.searchdb.dto.HdxIndexDo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * file Mapper for hdx index
 **/
@Repository
public interface HdxIndexMapper {
    void createIndexTb();

    void createTbIndex();

    int addIndex(HdxIndexDo hdxIndexDo);

    void addBatchIndex(List<HdxIndexDo> hdxIndexDos);

    /**
     * One doc id yields a single record here, whereas IcsIndexMapper returns a list for one doc
     * id.
     */
    HdxIndexDo selectIndex(String docId);

    List<HdxIndexDo> selectAllIndex();

    int deleteIndex(String docId);

    int deleteAll();

    int updateIndex(Map<String, Object> params);

    int updateProcessrate(Map<String, Object> params);

    /**
     * 查询hdx索引表中满足条件的doc_id字段集合
     *
     * @return doc_id集合
     */
    List<String> selectDocIds(List<String> pathList);

    /**
     * 查询hdx索引表中指定doc_id对应的index_dir字段集合
     *
     * @return index_dir集合
     */
    List<String> selectIndexDirByDocId(List<String> docIds);

    /**
     * 分页查询hdx索引表中的索引记录集合
     *
     * @return 索引记录集合
     */
    List<HdxIndexDo> selectByPage(int start, int limit);

    /**
     * 查询表的总条数
     *
     * @return 表的总数
     */
    int queryTotalNums();

    int update(HdxIndexDo hdxIndexDo);

}
