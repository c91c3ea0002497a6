/*
 * Spring bean for relation groups; each method forwards to the singleton handler with the
 * autowired mapper. Errors are logged in the handler, and callers see them only as false or as
 * empty results.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.dao;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationGroupDo;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper.IcsVersionRelationGroupMapper;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring-managed entry point. It passes its injected mapper to the shared handler singleton on
 * every call.
 */
@Component
public class IcsVersionRelationGroupDao {
    /**
     * Process-wide instance shared with non-Spring callers; this bean holds no other state.
     */
    private final IcsVersionRelationGroupDaoHandler handler = IcsVersionRelationGroupDaoHandler.getInstance();

    /**
     * Must be injected before any call, otherwise the handler receives a null mapper.
     */
    @Autowired
    private IcsVersionRelationGroupMapper icsVersionRelationGroupMapper;

    public void createTb() {
        handler.createTb(icsVersionRelationGroupMapper);
    }

    public boolean add(List<IcsVersionRelationGroupDo> groups) {
        return handler.add(icsVersionRelationGroupMapper, groups);
    }

    public boolean del(String docId) {
        return handler.del(icsVersionRelationGroupMapper, docId);
    }

    public List<IcsVersionRelationGroupDo> get(String docId) {
        return handler.get(icsVersionRelationGroupMapper, docId);
    }

    /**
     * Declared as a Collection, though the handler builds a HashSet, so the order is not defined.
     */
    public Collection<String> getAllDocId() {
        return handler.getAllDocId(icsVersionRelationGroupMapper);
    }

    public Collection<String> getByDocIdProjectidAndVer(String relationProjectid, String version, String language) {
        return handler.getByDocIdProjectidAndVer(icsVersionRelationGroupMapper, relationProjectid, version, language);
    }

    /**
     * Direction from a library to the installed libraries that its own relation rows name.
     */
    public Collection<String> getDocidList(String docId) {
        return handler.getDocidList(icsVersionRelationGroupMapper, docId);
    }

    public List<IcsVersionRelationGroupDo> getListByProjectIdAndLang(String projectId, String language) {
        return handler.getListByProjectIdAndLang(icsVersionRelationGroupMapper, projectId, language);
    }

    /**
     * Opposite direction: the libraries whose relation rows name the installed library docId.
     */
    public Set<String> getMainDocIdList(String docId) {
        return handler.getMainDocIdList(icsVersionRelationGroupMapper, docId);
    }
}
