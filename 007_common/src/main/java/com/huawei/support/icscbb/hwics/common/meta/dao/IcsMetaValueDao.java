/*
 * Exposes the meta value table to Spring code through IcsMetaValueDaoHandler. It covers table
 * creation, building rows from a library, inserting, deleting and reading by docId, and listing
 * every docId. Two narrower reads return all values under one meta name id, or a single value by
 * its id within a library.
 */
package com.huawei.support.icscbb.hwics.common.meta.dao;

import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueDo;
import com.huawei.support.icscbb.hwics.common.meta.mapper.IcsMetaValueMapper;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring-managed entry point. It passes its injected mapper to the shared handler singleton on
 * every call.
 */
@Component
public class IcsMetaValueDao {
    /**
     * Fetched once per bean at construction, before the mapper is injected.
     */
    private final IcsMetaValueDaoHandler handler = IcsMetaValueDaoHandler.getInstance();

    /**
     * Null until Spring wires the bean, so an instance built with new passes null to the handler.
     */
    @Autowired
    private IcsMetaValueMapper icsMetaValueMapper;

    public void createTb() {
        handler.createTb(icsMetaValueMapper);
    }

    /**
     * Builds rows from the library without passing the mapper; it is the one method here that
     * leaves it out.
     */
    public List<IcsMetaValueDo> create(IcsBaseDo icsBaseDo) {
        return handler.create(icsBaseDo);
    }

    public boolean add(List<IcsMetaValueDo> metaValueList) {
        return handler.add(metaValueList, icsMetaValueMapper);
    }

    public boolean del(String docId) {
        return handler.del(docId, icsMetaValueMapper);
    }

    public List<IcsMetaValueDo> get(String docId) {
        return handler.get(docId, icsMetaValueMapper);
    }

    public Collection<String> getAllDocId() {
        return handler.getAllDocId(icsMetaValueMapper);
    }

    /**
     * Narrows a library's values to those whose metaNameId matches and returns them as a list.
     */
    public List<IcsMetaValueDo> getByMetaNameId(String docId, String metaNameId) {
        return handler.getByMetaNameId(docId, metaNameId, icsMetaValueMapper);
    }

    /**
     * Returns a single row for the pair of docId and metaValueId, unlike the list-returning reads
     * above.
     */
    public IcsMetaValueDo getByDocIdAndMetaValueId(String docId, String metaValueId) {
        return handler.getByDocIdAndMetaValueId(docId, metaValueId, icsMetaValueMapper);
    }
}
