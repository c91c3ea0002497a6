/*
 * Singleton service that checks and forwards library status operations to HdxNaviStatusDaoHandler,
 * passing it one shared HdxNaviStatusMapper obtained once when the class is loaded. Single-record
 * writes are skipped without notice when the record is null or its docId or status is blank. A
 * blank docId makes delete do nothing and getByDocId return null. Batch insert, delete-all and the
 * unfinished-document query are passed through without checks.
 */
package com.huawei.support.icscbb.hdx.common.navi.service.impl;

import com.huawei.support.icscbb.hdx.common.navi.dao.HdxNaviStatusDaoHandler;
import com.huawei.support.icscbb.hdx.common.navi.dto.HdxNaviStatusDo;
import com.huawei.support.icscbb.hdx.common.navi.mapper.HdxNaviStatusMapper;
import com.huawei.support.icscbb.hdx.common.navi.service.NaviStatusService;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Guide library status information processing class
 */
public class NaviStatusServiceHandler implements NaviStatusService {

    /**
     * Fetched during class initialisation, before any instance exists, and reused by every call.
     */
    private static final HdxNaviStatusMapper HDX_NAVI_STATUS_MAPPER = DbMapperUtils.getMapper(HdxNaviStatusMapper.class);

    private NaviStatusServiceHandler() {
    }

    private static class NaviStatusServiceHandlerHolder {
        /**
         * Created once, the first time getInstance loads the holder class.
         */
        private static final NaviStatusServiceHandler INSTANCE = new NaviStatusServiceHandler();
    }

    public static NaviStatusServiceHandler getInstance() {
        return NaviStatusServiceHandler.NaviStatusServiceHandlerHolder.INSTANCE;
    }

    @Override
    public void createTb() {
        HdxNaviStatusDaoHandler.createNaviTopicTb(HDX_NAVI_STATUS_MAPPER);
    }

    @Override
    public void add(HdxNaviStatusDo baseLib) {
        // Invalid input is ignored with no result or exception, so a caller cannot tell that the
        // record was skipped.
        if (baseLib == null || StringUtils.isAnyBlank(baseLib.getDocId(), baseLib.getStatus())) {
            return;
        }
        HdxNaviStatusDaoHandler.add(HDX_NAVI_STATUS_MAPPER, baseLib);
    }

    @Override
    public boolean addBatch(List<HdxNaviStatusDo> libList) {
        // The list goes to the DAO without checks; the boolean is whatever the DAO returns.
        return HdxNaviStatusDaoHandler.addBatch(HDX_NAVI_STATUS_MAPPER, libList);
    }

    @Override
    public void delete(String docId) {
        if (StringUtils.isBlank(docId)) {
            return;
        }
        HdxNaviStatusDaoHandler.delete(HDX_NAVI_STATUS_MAPPER, docId);
    }

    @Override
    public boolean deleteAll() {
        return HdxNaviStatusDaoHandler.deleteAll(HDX_NAVI_STATUS_MAPPER);
    }

    @Override
    public HdxNaviStatusDo getByDocId(String docId) {
        if (StringUtils.isBlank(docId)) {
            // Returns null for a blank docId without querying.
            return null;
        }
        return HdxNaviStatusDaoHandler.getByDocId(HDX_NAVI_STATUS_MAPPER, docId);
    }

    @Override
    public void updateStatus(HdxNaviStatusDo naviStatusDo) {
        // Same rule as add: a null record or a blank docId or status is skipped without notice.
        if (naviStatusDo == null || StringUtils.isAnyBlank(naviStatusDo.getDocId(), naviStatusDo.getStatus())) {
            return;
        }
        HdxNaviStatusDaoHandler.updateStatus(HDX_NAVI_STATUS_MAPPER, naviStatusDo);
    }

    @Override
    public List<HdxNaviStatusDo> getUnfinishedDoc() {
        return HdxNaviStatusDaoHandler.getUnfinishedDoc(HDX_NAVI_STATUS_MAPPER);
    }
}
