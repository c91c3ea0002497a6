/*
 * Exposes the meta name table to Spring code. It covers creating the table, building rows from a
 * library, inserting, deleting and reading rows by docId, and listing every stored docId. All
 * logic sits in IcsMetaNameDaoHandler; this bean only supplies the mapper.
 */
package com.huawei.support.icscbb.hwics.common.meta.dao;

import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaNameDo;
import com.huawei.support.icscbb.hwics.common.meta.mapper.IcsMetaNameMapper;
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
public class IcsMetaNameDao {
    /**
     * Fetched once per bean at construction, before Spring injects the mapper below.
     */
    private final IcsMetaNameDaoHandler handler = IcsMetaNameDaoHandler.getInstance();

    /**
     * Field injection leaves this null until Spring wires the bean, so on an instance built with
     * new every mapper-taking call passes null.
     */
    @Autowired
    private IcsMetaNameMapper icsMetaNameMapper;

    public void createTb() {
        handler.createTb(icsMetaNameMapper);
    }

    /**
     * Unlike the other methods, this hands the handler no mapper, only the library object the rows
     * are built from.
     */
    public List<IcsMetaNameDo> create(IcsBaseDo icsBaseDo) {
        return handler.create(icsBaseDo);
    }

    public boolean add(List<IcsMetaNameDo> metaNameList) {
        return handler.add(metaNameList, icsMetaNameMapper);
    }

    public boolean del(String docId) {
        return handler.del(docId, icsMetaNameMapper);
    }

    public List<IcsMetaNameDo> get(String docId) {
        return handler.get(docId, icsMetaNameMapper);
    }

    public Collection<String> getAllDocId() {
        return handler.getAllDocId(icsMetaNameMapper);
    }
}
