/*
 * Spring-managed navigation status service that forwards the injected mapper to the static
 * IcsNaviStatusDaoHandler for each operation. The one lookup that needs two values, getPidByDocId,
 * packs docId and pidId into a named-parameter map built by getKeys. The singleton
 * IcsNaviStatusServiceHandler calls that same helper.
 */
package com.huawei.support.icscbb.hwics.common.navi.service.impl;

import com.huawei.support.icscbb.hwics.common.navi.dao.IcsNaviStatusDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsNaviStatusDo;
import com.huawei.support.icscbb.hwics.common.navi.mapper.IcsNaviStatusMapper;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviStatusService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 导航文件状态服务层实现
 *
 */
@Service
public class IcsNaviStatusServiceImpl implements IcsNaviStatusService {
    /**
     * Set by Spring when the bean is created. Every method passes it through to
     * IcsNaviStatusDaoHandler.
     */
    @Autowired
    private IcsNaviStatusMapper icsNaviStatusMapper;

    @Override
    public void createTb() {
        IcsNaviStatusDaoHandler.createNaviTopicTb(icsNaviStatusMapper);
    }

    @Override
    public void add(IcsNaviStatusDo statusDo) {
        IcsNaviStatusDaoHandler.add(icsNaviStatusMapper, statusDo);
    }

    @Override
    public void updateStatus(IcsNaviStatusDo statusDo) {
        IcsNaviStatusDaoHandler.updateStatus(icsNaviStatusMapper, statusDo);
    }

    @Override
    public IcsNaviStatusDo getPidByDocId(String docId, String pidId) {
        return IcsNaviStatusDaoHandler.getPidByDocId(icsNaviStatusMapper, getKeys(docId, pidId));
    }

    @Override
    public List<IcsNaviStatusDo> getDocStatusByDocId(String docId) {
        return IcsNaviStatusDaoHandler.getDocStatusByDocId(icsNaviStatusMapper, docId);
    }

    /**
     * The keys the getPidByDocId statement reads.
     */
    static Map<String, String> getKeys(String docId, String pidId) {
        // Package-private so the singleton handler can share it, and sized for exactly two
        // entries. For example, getKeys("D1", "P1") gives {docId=D1, pidId=P1}. Null arguments are
        // kept as null values, since HashMap allows them.
        Map<String, String> map = new HashMap<>(2);
        map.put("docId", docId);
        map.put("pidId", pidId);
        return map;
    }
}
