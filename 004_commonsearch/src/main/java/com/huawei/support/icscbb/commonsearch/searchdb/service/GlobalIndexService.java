package com.huawei.support.icscbb.commonsearch.searchdb.service;

import java.util.List;

/**
 * GlobalIndexServiceHandler implements this, passing each call to GlobalIndexDaoHandler with one
 * shared mapper.
 */
public interface GlobalIndexService {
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
