/*
 * Holds the relation-group queries, which resolve in two directions. getDocidList goes from a
 * library's relation rows to installed libraries by matching projectid, version and language in
 * ICSCONTENT. getMainDocIdList starts from an installed library's own projectid, productV and lang
 * and finds the libraries whose relations name it. Each method catches the listed database
 * exceptions itself and returns false or what it has collected so far.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.dao;

import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.hwics.common.content.mapper.IcsContentMapper;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.constant.IcsVersionRelationConstants;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationGroupDo;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper.IcsVersionRelationGroupMapper;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.UncategorizedSQLException;

/**
 * Singleton that wraps IcsVersionRelationGroupMapper calls, logging database exceptions and
 * turning them into boolean or empty results. The mapper is passed in on each call, not held. The
 * related and main docIds are matched against the installed libraries of the ICSCONTENT table.
 */
public class IcsVersionRelationGroupDaoHandler implements IcsVersionRelationConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsVersionRelationGroupDaoHandler.class);

    private IcsVersionRelationGroupDaoHandler() {
    }

    private static class IcsVersionRelationGroupDaoHandlerHolder {
        private static final IcsVersionRelationGroupDaoHandler INSTANCE = new IcsVersionRelationGroupDaoHandler();
    }

    public static IcsVersionRelationGroupDaoHandler getInstance() {
        return IcsVersionRelationGroupDaoHandlerHolder.INSTANCE;
    }

    /**
     * If the table already exists, createTb throws and the index step is skipped; the warning is
     * logged and not rethrown, so repeated creation only logs.
     */
    public void createTb(IcsVersionRelationGroupMapper mapper) {
        try {
            mapper.createTb();
            mapper.createRelationGroupTbIndex();
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException e) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "Table 'ICSVERSIONRELATIONGROUP' already exists or create error.", e);
        }
    }

    /**
     * Inserts the rows in batches of at most 1000; false when a batch fails.
     */
    public boolean add(IcsVersionRelationGroupMapper mapper, List<IcsVersionRelationGroupDo> groups) {
        try {
            // For example, 2500 rows give the sublists 0 to 1000, 1000 to 2000 and 2000 to 2500,
            // while an empty list makes no call and returns true. Batches that were inserted
            // before a failing one stay in the table.
            for (int num = 0; num < groups.size(); num += INSERT_MAX) {
                mapper.add(groups.subList(num, Math.min(num + INSERT_MAX, groups.size())));
            }
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "add ERROR", e);
            return false;
        }
    }

    public boolean del(IcsVersionRelationGroupMapper mapper, String docId) {
        try {
            // Returns true as soon as the call raises nothing, including when no row matched.
            mapper.del(docId);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "del ERROR", e);
            return false;
        }
    }

    public boolean delAll(IcsVersionRelationGroupMapper mapper) {
        try {
            mapper.delAll();
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "IcsVersionRelationGroupMapper delAll ERROR", e);
            return false;
        }
    }

    public List<IcsVersionRelationGroupDo> get(IcsVersionRelationGroupMapper mapper, String docId) {
        List<IcsVersionRelationGroupDo> list = new ArrayList<>();
        try {
            // Copied into a new list, so callers get a list they can change; it is empty after a
            // caught error.
            list.addAll(mapper.get(docId));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get ERROR", e);
        }
        return list;
    }

    public Set<String> getAllDocId(IcsVersionRelationGroupMapper mapper) {
        Set<String> docIdSet = new HashSet<>();
        try {
            // A HashSet drops duplicate docIds and keeps no order, unlike the LinkedHashSet
            // queries below.
            docIdSet.addAll(mapper.getAllDocId());
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getAllDocId ERROR", e);
        }
        return docIdSet;
    }

    /**
     * docIds of the libraries whose relation names this projectid, version and language.
     */
    public Collection<String> getByDocIdProjectidAndVer(IcsVersionRelationGroupMapper mapper, String relationProjectid,
            String version, String language) {
        Set<String> docIdSet = new LinkedHashSet<>();
        try {
            // A LinkedHashSet drops duplicates while keeping the order the mapper returned.
            docIdSet.addAll(mapper.getByDocIdProjectidAndVer(relationProjectid, version, language));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getByDocIdProjectidAndVer ERROR", e);
        }
        return docIdSet;
    }

    public List<IcsVersionRelationGroupDo> getListByProjectIdAndLang(IcsVersionRelationGroupMapper mapper,
            String projectId, String language) {
        List<IcsVersionRelationGroupDo> list = new ArrayList<>();
        try {
            list.addAll(mapper.getListByProjectIdAndLang(projectId, language));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getListByProjectIdAndLang ERROR", e);
        }
        return list;
    }

    /**
     * docIds of the installed libraries named by the relations of docId (projectid, product version
     * and the language of docId).
     */
    public Collection<String> getDocidList(IcsVersionRelationGroupMapper mapper, String docId) {
        Set<String> docIdSet = new LinkedHashSet<>();
        // The content mapper comes from DbMapperUtils, not from the caller.
        IcsContentMapper contentMapper = DbMapperUtils.getMapper(IcsContentMapper.class);
        try {
            // get catches its own errors and yields an empty list, so this catch covers the
            // content lookups. With relations (P1, V1, zh) and (P2, V2, zh), the result is the
            // union of the installed libraries that match each triple; if the second lookup fails,
            // the docIds found by the first are still returned.
            for (IcsVersionRelationGroupDo group : get(mapper, docId)) {
                for (IcsContentDo ics : contentMapper.getByProjectidAndVer(group.getRelationProjectid(),
                        group.getVersion(), group.getLang())) {
                    docIdSet.add(ics.getDocId());
                }
            }
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getDocidList ERROR", e);
        }
        return docIdSet;
    }

    /**
     * docIds of the libraries whose relations name the installed library docId.
     */
    public Set<String> getMainDocIdList(IcsVersionRelationGroupMapper mapper, String docId) {
        Set<String> docIdSet = new LinkedHashSet<>();
        try {
            IcsContentDo ics = DbMapperUtils.getMapper(IcsContentMapper.class).get(docId);
            // An uninstalled docId returns an empty set and never queries the relations.
            if (ics != null) {
                // The library's own projectid, productV and lang form the key: a library with (P,
                // V, en) yields the docIds whose relation rows name (P, V, en). That call catches
                // its own errors, so the outer catch covers the content lookup.
                docIdSet.addAll(getByDocIdProjectidAndVer(mapper, ics.getProjectid(), ics.getProductV(), ics.getLang()));
            }
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getMainDocIdList ERROR", e);
        }
        return docIdSet;
    }
}
