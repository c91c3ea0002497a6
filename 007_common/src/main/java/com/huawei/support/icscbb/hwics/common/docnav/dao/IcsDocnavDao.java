/*
 * Spring component that exposes docnav persistence by forwarding each call to the singleton
 * IcsDocnavDaoHandler. It passes its injected IcsDocnavMapper into every database call, while
 * create only parses XML and needs no mapper.
 */
package com.huawei.support.icscbb.hwics.common.docnav.dao;

import com.huawei.support.icscbb.hwics.common.docnav.constant.IcsDocnavConstants;
import com.huawei.support.icscbb.hwics.common.docnav.dto.IcsDocnavDo;
import com.huawei.support.icscbb.hwics.common.docnav.mapper.IcsDocnavMapper;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

@Component
public class IcsDocnavDao implements IcsDocnavConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsDocnavDao.class);
    /**
     * The handler has no instance fields, so every DAO shares it and supplies its own mapper on
     * each call.
     */
    private final IcsDocnavDaoHandler icsDocnavDaoHandler = IcsDocnavDaoHandler.getInstance();

    @Resource
    private IcsDocnavMapper icsDocnavMapper;

    /**
     * Creates the table and then its index; a failure is logged as a warning and not thrown.
     */
    public void createTb() {
        icsDocnavDaoHandler.createTb(icsDocnavMapper);
    }

    public IcsDocnavDo create(InputStream is, List<String> docnaviIdList) throws SAXException {
        return icsDocnavDaoHandler.create(is, docnaviIdList);
    }

    /**
     * Returns false for an empty list or when any batch fails; the handler splits large lists into
     * batches.
     */
    public boolean add(List<IcsDocnavDo> icsDocnavList) {
        return icsDocnavDaoHandler.add(icsDocnavList, icsDocnavMapper);
    }

    public boolean del(String docId) {
        return icsDocnavDaoHandler.del(docId, icsDocnavMapper);
    }

    /**
     * Never returns null, because a database error yields an empty list.
     */
    public List<IcsDocnavDo> get(String docId) {
        return icsDocnavDaoHandler.get(docId, icsDocnavMapper);
    }

    /**
     * A failed query yields an empty set.
     */
    public Set<String> getAllDocId() {
        return icsDocnavDaoHandler.getAllDocId(icsDocnavMapper);
    }

    public void updateFilterJson(String docId, String docnavId, String filterJson) {
        icsDocnavDaoHandler.updateFilterJson(docId, docnavId, filterJson, icsDocnavMapper);
    }
}
