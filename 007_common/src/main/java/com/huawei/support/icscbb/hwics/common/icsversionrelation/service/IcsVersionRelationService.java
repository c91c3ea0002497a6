/*
 * Declares the combined contract for the relation and product rows of version relations. del
 * removes one library's rows, while delAllGroup and delAllProduct each empty one kind on its own.
 * The lookups have the same signatures as in IcsVersionRelationGroupService and match docIds by
 * outgoing link, incoming link, or project id, version and language.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.service;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationGroupDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.List;
import java.util.Set;

/**
 * 版本关系(relation 与 product)服务
 */
public interface IcsVersionRelationService {
    void createTb();

    /**
     * 解析库文件中的版本关系文件并入库
     */
    boolean add(IcsBaseDo icsBaseDo);

    boolean del(String docId);

    boolean delAllGroup();

    boolean delAllProduct();

    List<String> getRelationDocIcList(String docId);

    String getMainDocId(String docId);

    List<IcsVersionRelationGroupDo> getVersionRelationsByDocId(String docId);

    List<IcsVersionRelationGroupDo> getListByProjectIdAndLang(String projectId, String language);

    Set<String> getAllDocId();

    void delVersionRelationPool(String docId);

    List<String> getMainDocIdList(String docId);

    List<String> getDocIdByProjectidAndVer(String relationProjectid, String version, String language);
}
