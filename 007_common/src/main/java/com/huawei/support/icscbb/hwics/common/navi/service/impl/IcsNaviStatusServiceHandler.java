/*
 * Exposes the navigation status operations as a lazily created singleton that reaches the database
 * through a mapper taken once from DbMapperUtils instead of through injection. Each method hands
 * that shared mapper to the matching static IcsNaviStatusDaoHandler call, the same calls the
 * Spring-managed IcsNaviStatusServiceImpl makes. This lets the status table be used where no
 * container runs.
 */
package com.huawei.support.icscbb.hwics.common.navi.service.impl;

import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviStatusDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsNaviStatusDo;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviStatusMapper;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviStatusService;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.util.List;

/**
 * Singleton implementation of IcsNaviStatusService over the static IcsNaviStatusDaoHandler.
 */
public class IcsNaviStatusServiceHandler implements IcsNaviStatusService {
    /**
     * Resolved once when the class is initialised and shared by every method. A failure here fails
     * class loading.
     */
    private static final IcsNaviStatusMapper ICS_STATUS_MAPPER = DbMapperUtils.getMapper(IcsNaviStatusMapper.class);

    private IcsNaviStatusServiceHandler() {
    }

    /**
     * Holder idiom: the JVM builds INSTANCE on the first getInstance call under
     * class-initialisation locking, so no explicit synchronisation is needed.
     */
    private static class IcsNaviStatusHandlerHolder {
        private static final IcsNaviStatusServiceHandler INSTANCE = new IcsNaviStatusServiceHandler();
    }

    public static IcsNaviStatusServiceHandler getInstance() {
        return IcsNaviStatusHandlerHolder.INSTANCE;
    }

    @Override
    public void createTb() {
        IcsNaviStatusDaoHandler.createNaviTopicTb(ICS_STATUS_MAPPER);
    }

    @Override
    public void add(IcsNaviStatusDo statusDo) {
        IcsNaviStatusDaoHandler.add(ICS_STATUS_MAPPER, statusDo);
    }

    @Override
    public void updateStatus(IcsNaviStatusDo statusDo) {
        IcsNaviStatusDaoHandler.updateStatus(ICS_STATUS_MAPPER, statusDo);
    }

    @Override
    public IcsNaviStatusDo getPidByDocId(String docId, String pidId) {
        // Reuses IcsNaviStatusServiceImpl.getKeys, so both implementations send the lookup the
        // same docId/pidId parameter map.
        return IcsNaviStatusDaoHandler.getPidByDocId(ICS_STATUS_MAPPER, IcsNaviStatusServiceImpl.getKeys(docId, pidId));
    }

    @Override
    public List<IcsNaviStatusDo> getDocStatusByDocId(String docId) {
        return IcsNaviStatusDaoHandler.getDocStatusByDocId(ICS_STATUS_MAPPER, docId);
    }
}
