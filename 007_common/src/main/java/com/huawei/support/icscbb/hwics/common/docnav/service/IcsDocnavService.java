/*
 * Contract for the docnav store: create parses a library's docnav files into objects, add persists
 * them, and the other methods read, delete or rewrite rows keyed by docId and docnav id. The
 * constants are inherited, so implementations and callers use the same names.
 */
package com.huawei.support.icscbb.hwics.common.docnav.service;

import com.huawei.support.icscbb.hwics.common.docnav.constant.IcsDocnavConstants;
import com.huawei.support.icscbb.hwics.common.docnav.dto.IcsDocnavDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.List;
import java.util.Set;

/**
 * 文档导航(docnav)服务
 */
public interface IcsDocnavService extends IcsDocnavConstants {
    void createTb();

    /**
     * 解析库文件中的 metadata/docnav.xml 与 docnav1..5.xml，每个文件一个对象
     */
    List<IcsDocnavDo> create(IcsBaseDo icsBaseDo);

    boolean add(List<IcsDocnavDo> docnavList);

    boolean del(String docId);

    boolean delAll();

    List<IcsDocnavDo> get(String docId);

    Set<String> getAllDocId();

    String getFilterByDocNaviId(String docId, String docnaviId);

    IcsDocnavDo getByDocNavId(String docId, String docnaviId);

    String getFilterRelationByDocNaviId(String docId, String docnavId);

    /**
     * Replaces the stored filter JSON of the one docnav that docId and docnavId select.
     */
    void updateFilterJson(String docId, String docnavId, String filterJson);
}
