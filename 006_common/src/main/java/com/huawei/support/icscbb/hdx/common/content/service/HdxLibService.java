package com.huawei.support.icscbb.hdx.common.content.service;

import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read side for the base, mend and extend relations between hdx libraries.
 */
public interface HdxLibService {
    /**
     * A blank name or version matches any value; only records with bUse set are counted.
     */
    int size(String productType, String productV);

    /**
     * @param docId docId
     * @return hdx
     */
    HdxContentDo getBaseByMend(String docId);

    /**
     * @param hdx hdx
     * @return hdx
     */
    HdxContentDo getBaseByMend(HdxContentDo hdx);

    /**
     * @param docId docId
     * @return hdx
     */
    List<HdxContentDo> getBaseByExtend(String docId);

    /**
     * @param hdx hdx
     * @return hdx
     */
    List<HdxContentDo> getBaseByExtend(HdxContentDo hdx);

    /**
     * @param hdx hdx
     * @return hdx
     */
    List<HdxContentDo> getMendList(HdxContentDo hdx);

    /**
     * @param hdx hdx
     * @return hdx
     */
    List<HdxContentDo> getExtendList(HdxContentDo hdx);

    /**
     * 获取库中产品名和版本，放入map中
     *
     * @param map 产品名到版本集合的映射
     */
    void getAllProduct(Map<String, Set<String>> map);

    /**
     * Moves rows from the old-data table into the main table, rebuilding each one from its file.
     */
    void updateHdxLibData();

    /**
     * Updates the cached record first, then the database row.
     */
    void updateVerify(String docId, String verify);

    /**
     * 通过verify查找hdx
     *
     * @param verify verify
     * @return hdxContentDo
     */
    HdxContentDo getByVerify(String verify);

    /**
     * 更新所有hdx的verify
     *
     * @param oldVerify oldVerify
     * @param newVerify newVerify
     */
    void updateAllVerify(String oldVerify, String newVerify);

    /**
     * 通过类列表获取hdx列表
     *
     * @param hdxContentDoList hdxContentDoList
     * @return hdxContentDoList
     */
    List<HdxContentDo> getHdxList(List<HdxContentDo> hdxContentDoList);
}
