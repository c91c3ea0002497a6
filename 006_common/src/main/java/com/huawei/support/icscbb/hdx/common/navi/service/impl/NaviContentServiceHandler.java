/*
 * Singleton service that checks arguments and hands navigation content work to static methods of
 * HdxNaviContentDaoHandler. The init methods check the doc ids and the save path, sort the expand
 * libraries with NavInit and then call the DAO update methods. Query methods return an empty
 * string, zero or an empty map for blank arguments without calling the DAO. getNavis picks a
 * lookup by topic id, then by topic url, and otherwise falls back to the top-level topics.
 */
package com.huawei.support.icscbb.hdx.common.navi.service.impl;

import com.huawei.support.icscbb.hdx.common.navi.dao.HdxNaviContentDaoHandler;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviBaseDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviContentDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviExpandDo;
import com.huawei.support.icscbb.hdx.common.navi.parse.NavInit;
import com.huawei.support.icscbb.hdx.common.navi.service.NaviContentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Guide content processing class
 */
public class NaviContentServiceHandler implements NaviContentService {

    /**
     * Private so that the holder's instance is the only one.
     */
    private NaviContentServiceHandler() {
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the instance
     * lazily and only once under the JVM's class-initialisation locking.
     */
    private static class NaviContentServiceHandlerHolder {
        private static final NaviContentServiceHandler INSTANCE = new NaviContentServiceHandler();
    }

    public static NaviContentServiceHandler getInstance() {
        return NaviContentServiceHandler.NaviContentServiceHandlerHolder.INSTANCE;
    }


    @Override
    public int init(String savePath, NaviBaseDo baseLib, List<NaviExpandDo> expandLibs) {
        // A null baseLib is replaced by a new NaviBaseDo so that getDocId can be called without a
        // null check.
        String docId = Optional.ofNullable(baseLib).orElseGet(() -> new NaviBaseDo()).getDocId();
        if (StringUtils.isAnyBlank(docId, savePath)) {
            // Returned before the expand list is sorted or the DAO is called.
            return 10100001;
        }
        // Sorted before the update so that the DAO receives the expand libraries in NavInit's
        // order.
        NavInit.sortExpandLibs(expandLibs);
        return HdxNaviContentDaoHandler.update(savePath, baseLib, expandLibs);
    }

    @Override
    public int initExpand(String savePath, NaviBaseDo expandLib) {
        // The expand library is initialised as a base library with an empty expand list, so it
        // goes through the same checks as init.
        return init(savePath, expandLib, new ArrayList<>());
    }

    @Override
    public int initPatch(String savePath, NaviBaseDo baseLib, NaviBaseDo patchLib, List<NaviExpandDo> expandLibs) {
        String docId = Optional.ofNullable(baseLib).orElseGet(NaviBaseDo::new).getDocId();
        String patchDocId = Optional.ofNullable(patchLib).orElseGet(NaviBaseDo::new).getDocId();
        // All three must be non-blank: the save path, the base doc id and the patch doc id.
        if (StringUtils.isAnyBlank(savePath, docId, patchDocId)) {
            return 10100001;
        }
        NavInit.sortExpandLibs(expandLibs);
        return HdxNaviContentDaoHandler.updatePatch(savePath, baseLib, patchLib, expandLibs);
    }

    @Override
    public int remove(String path) {
        return HdxNaviContentDaoHandler.remove(path);
    }

    @Override
    public String get(String path) {
        // With one argument, isAnyBlank acts as isBlank.
        if (StringUtils.isAnyBlank(path)) {
            return "";
        }
        return HdxNaviContentDaoHandler.getFirstFloor(path);
    }

    @Override
    public String getByTopicId(String topicId, String path) {
        if (StringUtils.isAnyBlank(topicId, path)) {
            return "";
        }
        return HdxNaviContentDaoHandler.getByTopicId(topicId, path);
    }

    @Override
    public String getByTopicIdIgnoreCase(String topicId, String path) {
        if (StringUtils.isAnyBlank(topicId, path)) {
            return "";
        }
        return HdxNaviContentDaoHandler.getByTopicIdIgnoreCase(topicId, path);
    }

    @Override
    public String getByTopicUrl(String topicUrl, String path) {
        if (StringUtils.isAnyBlank(topicUrl, path)) {
            return "";
        }
        return HdxNaviContentDaoHandler.getByTopicUrl(topicUrl, path);
    }

    @Override
    public String getTreeByTopicUrlWithLib(String path, String topicUrl, String libId, String libV) {
        // All four values must be non-blank before the tree lookup runs.
        if (StringUtils.isAnyBlank(path,topicUrl, libId, libV)) {
            return "";
        }
        return HdxNaviContentDaoHandler.getTreeByTopicUrlWithLib(path,topicUrl, libId, libV);
    }

    @Override
    public String getByPageNum(String pageNum, String path) {
        if (StringUtils.isAnyBlank(pageNum, path)) {
            return "";
        }
        return HdxNaviContentDaoHandler.getByPageNum(pageNum, path);
    }

    @Override
    public int getTotal(String path) {
        if (StringUtils.isAnyBlank(path)) {
            return 0;
        }
        return HdxNaviContentDaoHandler.getTotal(path);
    }

    @Override
    public String getSublist(String position, String path) {
        if (StringUtils.isAnyBlank(position, path)) {
            return "";
        }
        // The DAO's getChilds returns the direct children of the given position.
        return HdxNaviContentDaoHandler.getChilds(position, path);
    }


    @Override
    public Map<String, String> getUpDownName(String position, String path) {
        if (StringUtils.isAnyBlank(position, path)) {
            return new HashMap<>();
        }
        return HdxNaviContentDaoHandler.getUpDownName(position, path);
    }

    @Override
    public String getNavis(String topicId, String topicUrl, String path) {
        // A topic id takes precedence over a topic url; when both are blank, the top-level topics
        // are returned. A blank path makes every branch return an empty string.
        if (StringUtils.isNotBlank(topicId)) {
            return getByTopicId(topicId, path);
        }
        if (StringUtils.isNotBlank(topicUrl)) {
            return getByTopicUrl(topicUrl, path);
        }
        return get(path);
    }

    @Override
    public List<NaviContentDo> getNaviByPosition(String naviXmlPath, String naviPositions) {
        // No argument checks here; blank values go straight to the DAO.
        return HdxNaviContentDaoHandler.getNaviByPosition(naviXmlPath, naviPositions);
    }

    @Override
    public int getCountByPosition(String naviXmlPath, String naviPositions) {
        // Also passed through without checks.
        return HdxNaviContentDaoHandler.getCountByPosition(naviXmlPath, naviPositions);
    }

}
