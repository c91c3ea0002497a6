/*
 * Builds document tree entries from XML files inside a document's package and stores, reads and
 * deletes them through the Spring-injected IcsDocnavDao, with no caching: every read goes to the
 * DAO. create tries a fixed sequence of six metadata file names in order, parses each one that
 * exists, and sets the id, path and base-object content on each result. Lookups by tree id load
 * the document's whole list with get and filter it in memory. Because of this,
 * getFilterByDocNaviId and getFilterRelationByDocNaviId each cost one full DAO read.
 */
package com.huawei.support.icscbb.hwics.common.docnav.service.impl;

import com.huawei.support.icscbb.hwics.common.docnav.constant.IcsDocnavConstants;
import com.huawei.support.icscbb.hwics.common.docnav.dao.IcsDocnavDao;
import com.huawei.support.icscbb.hwics.common.docnav.dto.IcsDocnavDo;
import com.huawei.support.icscbb.hwics.common.docnav.service.IcsDocnavService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.libentity.service.IcsBaseService;
import com.huawei.support.icscbb.util.pool.ZipFilePool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * IcsDocnavService
 *
 */
@Service("icsDocnavServiceImpl")
@ComponentScan(basePackages = "com.huawei.support.hwics")
public class IcsDocnavServiceImpl implements IcsDocnavService, IcsDocnavConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsDocnavServiceImpl.class);

    @Resource
    private IcsDocnavDao icsDocnavDao;

    @Override
    public void createTb() {
        icsDocnavDao.createTb();
    }

    @Override
    public List<IcsDocnavDo> create(final IcsBaseDo icsBaseDo) {
        List<IcsDocnavDo> icsDocnavList = new ArrayList<>();
        // Holds the ids of entries already built and is handed to each later createOne call, so
        // the DAO's create receives the ids taken so far.
        List<String> docnaviIdList = new LinkedList<>();
        // num runs from 0 to 5, so at most six entries are built. Missing or unparsable files are
        // skipped, and the rest keep their file order.
        for (int num = 0; num < 6; ++num) {
            IcsDocnavDo icsDocnavDo = createOne(icsBaseDo, num, docnaviIdList);
            if (icsDocnavDo != null) {
                docnaviIdList.add(icsDocnavDo.getDocnavId());
                icsDocnavList.add(icsDocnavDo);
            }
        }
        return icsDocnavList;
    }

    private IcsDocnavDo createOne(final IcsBaseDo icsBaseDo, final int i, final List<String> docnaviIdList) {
        IcsDocnavDo icsDocnavDo = null;
        // Index 0 maps to "docnav" and any other index to "docnav" plus the number. For example, i
        // = 3 gives docnav3 and the path resources/infocenter_service/metadata/docnav3.xml.
        String docNavId = "docnav" + (0 == i ? "" : i);
        String docnavPath = "resources/infocenter_service/metadata/" + docNavId + ".xml";
        // The zip is located by the base object's path. Try-with-resources closes the stream on
        // every exit, and a null stream, meaning the file is absent, returns null.
        try (InputStream is = ZipFilePool.getInputStream(icsBaseDo.getPath(), docnavPath)) {
            if (is == null) {
                return null;
            }
            icsDocnavDo = icsDocnavDao.create(is, docnaviIdList);
            if (icsDocnavDo == null) {
                return null;
            }
            String oldDocnavId = icsDocnavDo.getDocnavId();
            // The id parsed from the XML is kept when present. Only an empty or null one is
            // replaced by the file-derived name, such as docnav3.
            if (StringUtils.isEmpty(oldDocnavId)) {
                icsDocnavDo.setDocnavId(docNavId);
            }
            icsDocnavDo.setDocnavPath(docnavPath);
            IcsBaseService.setContent(icsDocnavDo, icsBaseDo);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "zipFile getInputStream error", e);
        } catch (SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "create  SAXException", e);
        }
        return icsDocnavDo;
    }

    @Override
    public boolean add(final List<IcsDocnavDo> docnavList) {
        // docnavList must not be null, because size() is called on it before the DAO is reached.
        CodeCCUtils.INSTANCE.debugLog(LOG, "add: " + docnavList.size());
        return icsDocnavDao.add(docnavList);
    }

    @Override
    public boolean del(final String docId) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "del, docId: " + docId);
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return false;
        }
        return icsDocnavDao.del(docId);
    }

    @Override
    public boolean delAll() {
        return false;
    }

    @Override
    public List<IcsDocnavDo> get(final String docId) {
        List<IcsDocnavDo> list = new ArrayList<>();
        CodeCCUtils.INSTANCE.debugLog(LOG, "get, docId: " + docId);
        if (docId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
            return list;
        }
        list.addAll(icsDocnavDao.get(docId));
        return list;
    }

    @Override
    public Set<String> getAllDocId() {
        CodeCCUtils.INSTANCE.debugLog(LOG, "getAllDocId");
        return new HashSet<>(icsDocnavDao.getAllDocId());
    }

    @Override
    public String getFilterByDocNaviId(final String docId, final String docnaviId) {
        if (docId == null || docnaviId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or docnavId is null.");
            return null;
        }
        IcsDocnavDo icsDocnav = getByDocNavId(docId, docnaviId);
        if (icsDocnav != null) {
            return icsDocnav.getFilterJson();
        }
        return null;
    }

    @Override
    public IcsDocnavDo getByDocNavId(final String docId, final String docnaviId) {
        if (docId == null || docnaviId == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or docnavId is null.");
            return null;
        }
        // Goes through get, which queries the DAO each time. A docId with no rows gives an empty
        // list and therefore a null result.
        List<IcsDocnavDo> icsDocnavList = get(docId);
        if (icsDocnavList.size() == 0) {
            return null;
        }
        Optional<IcsDocnavDo> icsDocnavOptional = icsDocnavList.stream()
                .filter(item -> item.getDocnavId().equals(docnaviId))
                .findFirst();
        return icsDocnavOptional.orElse(null);
    }

    @Override
    public String getFilterRelationByDocNaviId(final String docId, final String docnavi) {
        // Unlike getFilterByDocNaviId, this also rejects empty and whitespace-only ids, not just
        // null ones.
        if (StringUtils.isAnyBlank(docId, docnavi)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or docnavId is null.");
            return null;
        }
        IcsDocnavDo icsDocnav = getByDocNavId(docId, docnavi);
        if (icsDocnav != null) {
            return icsDocnav.getFilterRelationsJson();
        }
        return null;
    }

    @Override
    public void updateFilterJson(final String docId, final String docnavId, final String filterJson) {
        if (StringUtils.isAnyBlank(docId, docnavId)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "docId or docnavId is null.");
            return;
        }
        // Only the DAO is updated, since this class holds no cache to refresh.
        icsDocnavDao.updateFilterJson(docId, docnavId, filterJson);
    }
}
