/*
 * Spring service for relation-group records that delegates storage to an injected group DAO and
 * adds input checks around it. Before inserting, add stamps each record with shared base fields
 * from the given base object via create. Lookup methods reject empty or blank arguments by logging
 * and returning an empty list or null. Otherwise they copy DAO results into new collections, so
 * callers receive their own list or set.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.service.impl;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.constant.IcsVersionRelationConstants;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dao.IcsVersionRelationGroupDao;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationGroupDo;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.service.IcsVersionRelationGroupService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.libentity.service.IcsBaseService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Service;

@ComponentScan(basePackages = {"com.huawei.support.hwics"})
@Service
public class IcsVersionRelationGroupServiceImpl implements IcsVersionRelationGroupService, IcsVersionRelationConstants {

    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsVersionRelationGroupServiceImpl.class);
    // Injected by Spring, and every data operation in this class goes through this DAO.
    @Autowired
    private IcsVersionRelationGroupDao icsVersionRelationGroupDao;


    @Override
    public void createTb() {
        icsVersionRelationGroupDao.createTb();
    }

    // Fills each record from icsBaseDo in place, so the list itself is modified and not replaced,
    // which lets add pass that same list on to the DAO.
    @Override
    public void create(List<IcsVersionRelationGroupDo> icsVersionRelationGroupDoList, IcsBaseDo icsBaseDo) {
        for (IcsVersionRelationGroupDo icsVersionRelationGroupDo : icsVersionRelationGroupDoList) {
            IcsBaseService.setContent(icsVersionRelationGroupDo, icsBaseDo);
        }
    }

    @Override
    public boolean add(List<IcsVersionRelationGroupDo> icsVersionRelationGroupDoList, IcsBaseDo icsBaseDo) {
        create(icsVersionRelationGroupDoList, icsBaseDo);
        return icsVersionRelationGroupDao.add(icsVersionRelationGroupDoList);
    }


    @Override
    public boolean del(String docId) {
        // An empty id fails fast without touching the DAO. isEmpty lets a whitespace-only id
        // through, unlike the blank checks in the later lookups.
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "del , docId is empty");
            return false;
        }
        return icsVersionRelationGroupDao.del(docId);
    }

    @Override
    public List<String> getRelationDocIcList(String docId) {
        final List<String> docIdList = new ArrayList<>();
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getRelationDocIcList , docId is empty");
            return docIdList;
        }
        docIdList.addAll(icsVersionRelationGroupDao.getDocidList(docId));
        return docIdList;
    }

    // Returns the given docId itself when at least one group row exists for it, otherwise null,
    // and it never looks up a different id. Example: docId "A" with two stored rows returns "A",
    // and with no rows it returns null.
    @Override
    public String getMainDocId(String docId) {
        String mainDocId = null;
        if (StringUtils.isEmpty(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getMainDocId , docId is empty");
            return mainDocId;
        }
        List<IcsVersionRelationGroupDo> icsVersionRelationGroupDos = icsVersionRelationGroupDao.get(docId);
        if (CollectionUtils.isNotEmpty(icsVersionRelationGroupDos)) {
            mainDocId = docId;
        }
        return mainDocId;
    }

    // Collecting into a HashSet drops any duplicate ids the DAO returns.
    @Override
    public Set<String> getAllDocId() {
        final Set<String> docidSet = new HashSet<>();
        docidSet.addAll(icsVersionRelationGroupDao.getAllDocId());
        return docidSet;
    }

    @Override
    public List<String> getDocIdByProjectidAndVer(String relationProjectid, String version, String language) {
        final List<String> docIdList = new ArrayList<>();
        // All three arguments must be non-blank, so a null, empty or whitespace-only value in any
        // of them returns an empty list without a query.
        if (StringUtils.isAnyBlank(version, relationProjectid, language)) {
            CodeCCUtils.INSTANCE
                    .errorLog(LOG, "getDocIdByProjectidAndVer , version or relationProjectid  or language is empty");
            return docIdList;
        }
        docIdList.addAll(
                icsVersionRelationGroupDao.getByDocIdProjectidAndVer(relationProjectid, version, language));
        return docIdList;
    }

    @Override
    public List<IcsVersionRelationGroupDo> getVersionRelationsByDocId(String docId) {
        List<IcsVersionRelationGroupDo> icsVersionRelationGroupDos = new ArrayList<>();
        if (StringUtils.isBlank(docId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get VersionRelationGroup list failed, docId is null");
            return icsVersionRelationGroupDos;
        }
        icsVersionRelationGroupDos.addAll(icsVersionRelationGroupDao.get(docId));
        // An empty result is logged as an error but is still returned, just like a non-empty one.
        if (CollectionUtils.isEmpty(icsVersionRelationGroupDos)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get VersionRelationGroup list failed, docId{0}", docId);
            return icsVersionRelationGroupDos;
        }
        return icsVersionRelationGroupDos;
    }

    @Override
    public List<IcsVersionRelationGroupDo> getListByProjectIdAndLang(String projectId, String language) {
        final List<IcsVersionRelationGroupDo> retRelations = new ArrayList<>();
        // Either argument being null, empty or whitespace-only skips the query and returns an
        // empty list.
        if (StringUtils.isBlank(projectId) || StringUtils.isBlank(language)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get VersionRelationGroup list failed, projectId or language is null");
            return retRelations;
        }
        retRelations.addAll(icsVersionRelationGroupDao.getListByProjectIdAndLang(projectId, language));
        if (CollectionUtils.isEmpty(retRelations)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get VersionRelationGroup list failed, projectId{0},lang{1}", projectId,
                    language);
            return retRelations;
        }
        return retRelations;
    }

    // docId is passed to the DAO unchecked. A null or empty set from the DAO yields an empty list,
    // because CollectionUtils.isNotEmpty treats null as empty.
    @Override
    public List<String> getMainDocIdList(String docId) {
        final List<String> docIdList = new ArrayList<>();
        Set<String> list = null;
        list = icsVersionRelationGroupDao.getMainDocIdList(docId);
        if (CollectionUtils.isNotEmpty(list)) {
            docIdList.addAll(list);
        }
        return docIdList;
    }
}
