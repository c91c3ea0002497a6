/*
 * Declares the builds that write a library's navigation tree to savePath and the queries that read
 * a written tree back by its path. In NaviContentServiceHandler, as its test shows, text queries
 * that find nothing answer an empty string, and a missing tree file gives a total of 0.
 */
package com.huawei.support.icscbb.hdx.common.navi.service;

import com.huawei.support.icscbb.hdx.common.navi.dto.NaviBaseDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviContentDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviExpandDo;

import java.util.List;
import java.util.Map;

/**
 * 导航内容服务：builds the stored navigation tree of a library and answers queries on it. Builds
 * return 10100000 on success and 10100001 on failure; queries answer JSON array text.
 */
public interface NaviContentService {
    int init(String savePath, NaviBaseDo baseLib, List<NaviExpandDo> expandLibs);

    int initExpand(String savePath, NaviBaseDo expandLib);

    /**
     * patchLib is required: the handler answers 10100001 when it is null.
     */
    int initPatch(String savePath, NaviBaseDo baseLib, NaviBaseDo patchLib, List<NaviExpandDo> expandLibs);

    /**
     * Removing a tree file that no longer exists still answers 10100000.
     */
    int remove(String path);

    String get(String path);

    String getByTopicId(String topicId, String path);

    String getByTopicIdIgnoreCase(String topicId, String path);

    String getByTopicUrl(String topicUrl, String path);

    String getTreeByTopicUrlWithLib(String path, String topicUrl, String libId, String libV);

    String getByPageNum(String pageNum, String path);

    int getTotal(String path);

    String getSublist(String position, String path);

    Map<String, String> getUpDownName(String position, String path);

    String getNavis(String topicId, String topicUrl, String path);

    List<NaviContentDo> getNaviByPosition(String naviXmlPath, String naviPositions);

    int getCountByPosition(String naviXmlPath, String naviPositions);
}
