/*
 * Declares meta value relation storage keyed by library docId: table creation, loading from a
 * library, removal by docId, and lookup of the relations that start at a given meta value.
 */
package com.huawei.support.icscbb.hwics.common.meta.service;

import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueRelationDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.List;

/**
 * meta value relation服务
 */
public interface IcsMetaValueRelationService {
    void createTb();

    /**
     * 解析库文件中的 metadata/metavalue_relation.xml 并入库；没有数据时返回 false
     */
    boolean add(IcsBaseDo icsBaseDo);

    boolean del(String docId);

    List<IcsMetaValueRelationDo> getByDocIdAndStartMetaValueId(String docId, String startMetaValueId);
}
