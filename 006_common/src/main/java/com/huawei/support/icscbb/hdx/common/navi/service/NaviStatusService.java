/*
 * Service over the navigation-build status of libraries; it mirrors HdxNaviStatusMapper but looks
 * a status up by a plain docId instead of a map.
 */
package com.huawei.support.icscbb.hdx.common.navi.service;

import com.huawei.support.icscbb.hdx.common.navi.dto.HdxNaviStatusDo;

import java.util.List;

/**
 * 导航构建状态服务
 */
public interface NaviStatusService {
    void createTb();

    void add(HdxNaviStatusDo baseLib);

    boolean addBatch(List<HdxNaviStatusDo> libList);

    void delete(String docId);

    boolean deleteAll();

    HdxNaviStatusDo getByDocId(String docId);

    void updateStatus(HdxNaviStatusDo naviStatusDo);

    /**
     * Libraries whose status is start (101) or parsing (102).
     */
    List<HdxNaviStatusDo> getUnfinishedDoc();
}
