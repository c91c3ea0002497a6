/*
 * Declares meta name storage keyed by library docId: table creation, loading from a library, and
 * removal for one or every library. It also covers lookup of one name, of a library's names, or of
 * all docIds.
 */
package com.huawei.support.icscbb.hwics.common.meta.service;

import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaNameDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.List;
import java.util.Set;

/**
 * meta name服务
 */
public interface IcsMetaNameService {
    void createTb();

    /**
     * 解析库文件中的 metadata/meta_name_list.xml 并入库；没有数据时返回 false
     */
    boolean add(IcsBaseDo icsBaseDo);

    boolean del(String docId);

    boolean delAll();

    IcsMetaNameDo get(String docId, String metaNameId);

    Set<String> getAllDocId();

    List<IcsMetaNameDo> getMetaNameListByDocId(String docId);
}
