/*
 * Singleton that does the docnav persistence and building work for IcsDocnavDao. It parses docnav
 * XML into IcsDocnavDo through SaxIcsDocnav, and wraps each IcsDocnavMapper call so the listed
 * Spring and MyBatis data exceptions are logged and become false, an empty collection or nothing,
 * instead of being thrown. createFromIcsBaseDo reads up to six docnav files from a package archive
 * and passes the ids gathered so far into each parse. Its list can then go to add, which inserts
 * in batches of INSERT_MAX.
 */
package com.huawei.support.icscbb.hwics.common.docnav.dao;

import com.huawei.support.icscbb.hwics.common.docnav.constant.IcsDocnavConstants;
import com.huawei.support.icscbb.hwics.common.docnav.dto.IcsDocnavDo;
import com.huawei.support.icscbb.hwics.common.docnav.mapper.IcsDocnavMapper;
import com.huawei.support.icscbb.hwics.common.docnav.parse.SaxIcsDocnav;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.libentity.service.IcsBaseService;
import com.huawei.support.icscbb.util.pool.ZipFilePool;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.xml.sax.SAXException;

public class IcsDocnavDaoHandler implements IcsDocnavConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsDocnavDaoHandler.class);

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static final class IcsDocnavDaoHandlerHolder {
        private static final IcsDocnavDaoHandler INSTANCE = new IcsDocnavDaoHandler();
    }

    public static IcsDocnavDaoHandler getInstance() {
        return IcsDocnavDaoHandlerHolder.INSTANCE;
    }

    private IcsDocnavDaoHandler() {
    }

    /**
     * If the table already exists, the first call throws, so the index step is skipped and only a
     * warning is logged.
     */
    public void createTb(IcsDocnavMapper icsDocnavMapper) {
        try {
            icsDocnavMapper.createTb();
            icsDocnavMapper.createDocNavTbIndex();
        } catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "Table 'ICSDOCNAV' already exists or create error.", e);
        }
    }

    /**
     * The same docnaviIdList is handed to the parser. The result is whatever SaxIcsDocnav holds
     * after parsing, which callers check for null. Parse errors propagate as SAXException.
     */
    public IcsDocnavDo create(InputStream is, List<String> docnaviIdList) throws SAXException {
        SaxIcsDocnav saxParser = new SaxIcsDocnav(docnaviIdList);
        SAXParserUtils.parseXml(is, saxParser);
        return saxParser.getIcsDocnav();
    }

    public boolean add(List<IcsDocnavDo> icsDocnavList, IcsDocnavMapper icsDocnavMapper) {
        boolean isAdd = false;
        if (CollectionUtils.isEmpty(icsDocnavList)) {
            return false;
        }

        int listSize = icsDocnavList.size();
        // Lists below 1000 go in one insert; lists of exactly 1000 or more go through the loop.
        if (listSize < INSERT_MAX) {
            return addIcsDocnavList(icsDocnavList, icsDocnavMapper);
        }
        // Example: 2500 rows give subLists [0,1000) and [1000,2000), then [2000,2500), because
        // 2000+1000 is not below 2500. Each batch is a separate insert, so a failure stops later
        // batches but does not undo earlier ones here.
        for (int num = 0; num < listSize; num += INSERT_MAX) {
            if (num + INSERT_MAX < listSize) {
                isAdd = addIcsDocnavList(icsDocnavList.subList(num, num + INSERT_MAX), icsDocnavMapper);
            } else {
                isAdd = addIcsDocnavList(icsDocnavList.subList(num, listSize), icsDocnavMapper);
            }
            if (!isAdd) {
                CodeCCUtils.INSTANCE.errorLog(LOG, "icsDocnavList add fail.");
                break;
            }
        }
        // Holds the result of the last batch tried, which is true only when every batch succeeded,
        // because the loop breaks on the first false.
        return isAdd;
    }

    /**
     * Unlike del and the read methods, this also catches PersistenceException.
     */
    private boolean addIcsDocnavList(List<IcsDocnavDo> icsDocnavList, IcsDocnavMapper icsDocnavMapper) {
        try {
            icsDocnavMapper.add(icsDocnavList);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException | PersistenceException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "add ERROR", e);
            return false;
        }
    }

    public boolean del(String docId, IcsDocnavMapper icsDocnavMapper) {
        try {
            icsDocnavMapper.del(docId);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "del ERROR", e);
            return false;
        }
    }

    public boolean delAll(IcsDocnavMapper icsDocnavMapper) {
        try {
            icsDocnavMapper.delAll();
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "delAll ERROR", e);
            return false;
        }
    }

    /**
     * A fresh list is filled so callers get an empty list, not null, when the query fails.
     */
    public List<IcsDocnavDo> get(String docId, IcsDocnavMapper icsDocnavMapper) {
        List<IcsDocnavDo> list = new ArrayList<IcsDocnavDo>();
        try {
            list.addAll(icsDocnavMapper.get(docId));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get ERROR", e);
        }
        return list;
    }

    /**
     * Doc ids that repeat in the query result collapse into one set entry.
     */
    public Set<String> getAllDocId(IcsDocnavMapper icsDocnavMapper) {
        Set<String> docidSet = new HashSet<>();
        try {
            docidSet.addAll(icsDocnavMapper.getAllDocId());
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsDocnavMapper getAllDocId ERROR", e);
        }
        return docidSet;
    }

    /**
     * Failures are only logged, so callers cannot tell whether any row changed.
     */
    public void updateFilterJson(String docId, String docnavId, String filterJson, IcsDocnavMapper icsDocnavMapper) {
        try {
            icsDocnavMapper.updateFilterJson(docId, docnavId, filterJson);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "updateFilterJson ERROR", e);
        }
    }

    /**
     * docnaviIdList grows with each parsed file's id, so the parse of slot n sees the ids from
     * earlier slots. A slot that yields null is skipped and does not stop the loop.
     */
    public List<IcsDocnavDo> createFromIcsBaseDo(IcsBaseDo icsBaseDo) {
        List<IcsDocnavDo> icsDocnavList = new ArrayList<IcsDocnavDo>();
        List<String> docnaviIdList = new LinkedList<>();

        for (int num = 0; num < LIB_DOCNAV_MAX; num++) {
            IcsDocnavDo icsDocnavDo = createIcsDocnavDo(icsBaseDo, num, docnaviIdList);
            if (icsDocnavDo != null) {
                docnaviIdList.add(icsDocnavDo.getDocnavId());
                icsDocnavList.add(icsDocnavDo);
            }
        }

        return icsDocnavList;
    }

    private IcsDocnavDo createIcsDocnavDo(IcsBaseDo icsBaseDo, int index, List<String> docnaviIdList) {
        IcsDocnavDo icsDocnavDo = null;
        // Index 0 gives docnav and other indexes append the number: index 3 gives docnav3 and the
        // path resources/infocenter_service/metadata/docnav3.xml.
        String docNavId = LIB_DOCNAV_NAME + (index == 0 ? "" : index);
        String docnavPath = LIB_DOCNAV + docNavId + LIB_DOCNAV_XML;

        // try-with-resources closes the stream, and a null stream is treated as no file for this
        // slot.
        try (InputStream is = ZipFilePool.getInputStream(icsBaseDo.getPath(), docnavPath)) {
            if (is == null) {
                return null;
            }
            icsDocnavDo = create(is, docnaviIdList);
            if (icsDocnavDo == null) {
                return null;
            }

            // The file-based id is used only when the parsed id is empty, so an id from the XML
            // takes precedence.
            if (StringUtils.isEmpty(icsDocnavDo.getDocnavId())) {
                icsDocnavDo.setDocnavId(docNavId);
            }
            icsDocnavDo.setDocnavPath(docnavPath);
            IcsBaseService.setContent(icsDocnavDo, icsBaseDo);

        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "zipFile getInputStream error", e);
        } catch (SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "create SAXException", e);
        }
        // After a caught IOException or SAXException, this is null if parsing had not finished,
        // but a filled object if only closing the stream threw.
        return icsDocnavDo;
    }
}
