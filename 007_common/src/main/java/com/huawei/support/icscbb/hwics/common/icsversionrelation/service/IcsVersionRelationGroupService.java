/*
 * Declares storage and lookup for a library's relations to other libraries, each relation naming a
 * project id and version. create stamps the owning library's identity onto the groups, add stores
 * a list for a library, and del drops a library's relations by docId. Lookups run both ways: from
 * a docId to the libraries it links to, and from a project id, version and language back to the
 * libraries that link to them.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.service;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationGroupDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.List;
import java.util.Set;

/**
 * 版本关系(relation)服务
 */
public interface IcsVersionRelationGroupService {
    void createTb();

    /**
     * 把库的标识写入每个关系
     */
    void create(List<IcsVersionRelationGroupDo> groups, IcsBaseDo icsBaseDo);

    boolean add(List<IcsVersionRelationGroupDo> groups, IcsBaseDo icsBaseDo);

    boolean del(String docId);

    /**
     * 本库关联的已入库资料的 docId
     */
    List<String> getRelationDocIcList(String docId);

    /**
     * 本库有关系时返回本库 docId，否则 null
     */
    String getMainDocId(String docId);

    Set<String> getAllDocId();

    /**
     * 关联了该 projectid/版本/语言的库的 docId
     */
    List<String> getDocIdByProjectidAndVer(String relationProjectid, String version, String language);

    List<IcsVersionRelationGroupDo> getVersionRelationsByDocId(String docId);

    List<IcsVersionRelationGroupDo> getListByProjectIdAndLang(String projectId, String language);

    /**
     * 关联了本库的库的 docId
     */
    List<String> getMainDocIdList(String docId);
}
