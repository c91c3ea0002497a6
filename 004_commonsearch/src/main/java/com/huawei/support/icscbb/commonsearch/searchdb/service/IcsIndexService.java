/*
 * Service contract for ICS index records. Each method matches an IcsIndexDaoHandler method without
 * the mapper argument. The two differences are that selectIndex matches select and updateProgress
 * matches updateProcessrate.
 */
package com.huawei.support.icscbb.commonsearch.searchdb.service;

import com.huawei.support.icscbb.commonsearch.searchdb.dto.IcsIndexDo;

import java.util.List;
import java.util.Set;

/**
 * ICS索引记录服务，由IcsIndexServiceHandler实现
 */
public interface IcsIndexService {
    void createIndexTb();

    int addIndex(IcsIndexDo icsIndexDo);

    boolean addBatchIndex(List<IcsIndexDo> icsIndexDos);

    int addIndexRef(IcsIndexDo icsIndexDo, Set<String> refDocIds);

    List<IcsIndexDo> selectIndex(String docId);

    IcsIndexDo selectRef(String docId, String refDocId);

    List<String> selectAllIndex();

    int deleteIndex(String docId);

    int deleteAll();

    int deleteRefIndex(String docId, String refDocId);

    int updateIndex(String docId, String status, String errMsg);

    int updateProgress(String docId, String rate);

    List<IcsIndexDo> selectByDodIds(List<String> docIds);

    int updateIndexDir(String docId, String softVer, List<String> docIds);
}
