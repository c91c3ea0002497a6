package com.huawei.support.icscbb.hdx.common.navi.mapper;

import com.huawei.support.icscbb.hdx.common.navi.dto.HdxNaviStatusDo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Table HDXSTATU: the navigation-build status of each library.
 */
@Repository
public interface HdxNaviStatusMapper {
    void createTb();

    void createTbIndex();

    void add(HdxNaviStatusDo status);

    void addBatch(List<HdxNaviStatusDo> statusDos);

    void delete(String docId);

    void deleteAll();

    /**
     * The map holds the docId under the key "docId".
     */
    HdxNaviStatusDo getByDocId(Map<String, String> map);

    /**
     * Sets STATUS, and CTIME when given, of the row of the record's docId.
     */
    void updateStatus(HdxNaviStatusDo status);

    List<HdxNaviStatusDo> getUnfinishedDoc(List<String> statuses);
}
