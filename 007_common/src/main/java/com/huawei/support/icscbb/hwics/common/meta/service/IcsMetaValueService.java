/*
 * Declares meta value storage keyed by library docId: table creation, loading from a library, and
 * removal for one or every library. It also covers lookups of one value, of the values under a
 * meta name, of a library's values, or of all docIds.
 */
package com.huawei.support.icscbb.hwics.common.meta.service;

import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.List;
import java.util.Set;

/**
 * meta value服务
 */
public interface IcsMetaValueService {
    void createTb();

    /**
     * 解析库文件中的 metadata/meta_value_list.xml 并入库；没有数据时返回 false
     */
    boolean add(IcsBaseDo icsBaseDo);

    boolean del(String docId);

    boolean delAll();

    IcsMetaValueDo get(String docId, String metaValueId);

    List<IcsMetaValueDo> getByMetaNameId(String docId, String metaNameId);

    Set<String> getAllDocId();

    List<IcsMetaValueDo> getMetaValueListByDocId(String docId);
}
