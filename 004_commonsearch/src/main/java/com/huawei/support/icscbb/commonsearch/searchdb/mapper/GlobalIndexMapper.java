package com.huawei.support.icscbb.commonsearch.searchdb.mapper;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * file Mapper for global index
 **/
@Repository
public interface GlobalIndexMapper {
    /**
     * 查询索引完成的条数
     *
     * @return 索引完成的条数
     */
    int selectNumOfFinished();

    /**
     * 查询表的总条数
     *
     * @return 表的总条数
     */
    int selectTotal();

    /**
     * 查询表中所有的index_dir字段值
     *
     * @return index_dir集合
     */
    List<String> selectIndexDirs();
}
