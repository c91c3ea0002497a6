/*
 * Wraps a MyBatis mapper for ICS content records: it reads the profile XML inside a zip package
 * into an IcsContentDo, checks the required attributes, gives the record a generated id, and then
 * stores, queries, counts and deletes rows in a main table and in two further tables named OLD and
 * LastOLD. One shared instance comes from getInstance and keeps no state besides the logger, so
 * each database method takes the mapper from its caller. A record is built by calling create, then
 * checkAtr, then createId, and the flag on the object carries success or failure from one step to
 * the next. add later rejects any record whose flag is false. The caught database exceptions are
 * logged, and the methods return false, null, zero, an empty collection or nothing instead of
 * rethrowing them.
 */
package com.huawei.support.icscbb.hwics.common.content.dao;

import com.huawei.support.icscbb.hwics.common.content.constant.IcsLibraryConstants;
import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.hwics.common.content.mapper.IcsContentMapper;
import com.huawei.support.icscbb.hwics.common.content.parse.SaxIcsLib;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsContentQueryDto;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.xml.sax.SAXException;

/**
 * ICS操作dao处理工具类
 */
public class IcsContentDaoHandler implements IcsLibraryConstants {
    /**
     * logger
     */
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsContentDaoHandler.class);

    /**
     * construct method
     */
    private IcsContentDaoHandler() {
        // The constructor is private, so the only instance is the one the holder class creates for
        // getInstance.
        super();
    }

    /**
     * inner instance class
     */
    private static class IcsContentDaoHandlerHolder {
        // holder
        private static final IcsContentDaoHandler INSTANCE = new IcsContentDaoHandler();
    }

    /**
     * inner instance method
     *
     * @return instance
     */
    public static IcsContentDaoHandler getInstance() {
        // The holder class is loaded and its INSTANCE built only on the first call here, and the
        // JVM runs that class initialization once even under concurrent calls, so no locking is
        // needed.
        return IcsContentDaoHandlerHolder.INSTANCE;
    }

    /**
     * 通过ics对象创建id
     *
     * @param ics ics对象
     */
    public String createId(IcsContentDo ics) {
        CodeCCUtils.INSTANCE.infoLog(LOG, "createId");
        try {
            // A new SHA1PRNG generator is created on every call; if the platform lacks that
            // algorithm, the catch below returns null, and createIcsDo checks for that null.
            final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            // nextInt(9999) has an exclusive bound, so the value lies between 0 and 9998 and
            // always fits into four decimal digits.
            final int docidint = sr.nextInt(9999);
            // Each digit is taken by division and modulo, which zero-pads the suffix to four
            // characters: 42 gives 42/1000%10=0, 42/100%10=0, 42/10%10=4, 42%10=2, so the suffix
            // is "0042".
            final String docidSubffix = docidint / 1000 % 10 + "" + docidint / 100 % 10 + "" + docidint / 10 % 10 + ""
                    + docidint % 10;
            // The id is "ICS", then the current epoch milliseconds, then the four-digit suffix,
            // for example "ICS" + 1700000000000 + "0042". Two calls in the same millisecond match
            // only if they draw the same random number.
            return "ICS" + System.currentTimeMillis() + docidSubffix;
        } catch (NoSuchAlgorithmException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "createId Error", e);
            return null;
        }
    }

    /**
     * 创建表
     *
     * @param icsContentMapper mapper接口
     */
    public void createTb(final IcsContentMapper icsContentMapper) {
        try {
            // The table is created before its index, so if table creation throws, the index step
            // is skipped as well.
            icsContentMapper.createTb();
            icsContentMapper.createContentTbIndex();
        } catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
            // Failures are logged and not rethrown, so calling this when the table already exists
            // lets the caller continue.
            CodeCCUtils.INSTANCE.errorLog(LOG, "Table 'ICSCONTENT' already exists or create error.", e);
        }
    }

    /**
     * OLD表创建
     *
     * @param icsContentMapper mapper接口
     */
    public void createOldTb(final IcsContentMapper icsContentMapper) {
        try {
            // Like createTb, this only logs a failure, so callers cannot tell an existing table
            // from a real error.
            icsContentMapper.createOldTb();
        } catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "createOldTb error.", e);
        }
    }

    /**
     * lastOLD表创建
     *
     * @param icsContentMapper mapper接口
     */
    public void createLastOldTb(final IcsContentMapper icsContentMapper) {
        try {
            // Creation errors for the LastOLD table are logged and swallowed in the same way.
            icsContentMapper.createLastOldTb();
        } catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "createLastOldTb error.", e);
        }
    }

    /**
     * 创建ics
     *
     * @param file 文件
     */
    public IcsContentDo create(File file) {
        final IcsContentDo icsContentDo = new IcsContentDo();
        // try-with-resources closes the zip file on every path, including the early return when
        // the profile entry is missing.
        try (ZipFile zipFile = new ZipFile(file)) {
            // Only this exact entry path inside the archive is read. Any other layout leaves the
            // record with flag false.
            final ZipEntry zipEntry = zipFile.getEntry("resources/infocenter_service/profile.xml");
            if (zipEntry == null) {
                CodeCCUtils.INSTANCE.errorLog(LOG, "zipEntry is null");
                icsContentDo.setFlag(false);
                return icsContentDo;
            }

            // The entry stream is closed after parsing; the parse fills the fields of icsContentDo
            // through SaxIcsLib.
            try (InputStream is = zipFile.getInputStream(zipEntry)) {
                // The canonical path is recorded before parsing. It can throw IOException, which
                // is then logged with the getInputStream message.
                icsContentDo.setPath(file.getCanonicalPath());
                // The flag is set to true before parsing, so a SAXException thrown midway must
                // reset it; fields parsed before the error stay on the object.
                icsContentDo.setFlag(true);
                SaxIcsLib saxParser = new SaxIcsLib(icsContentDo);
                SAXParserUtils.parseXml(is, saxParser);
            }
        } catch (final ZipException exz) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "new ZipFile error", exz);
            icsContentDo.setFlag(false);
        } catch (final FileNotFoundException exf) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "FileNotFoundException error");
            icsContentDo.setFlag(false);
        } catch (final IOException exi) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "zipFile getInputStream error", exi);
            icsContentDo.setFlag(false);
        } catch (SAXException exs) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "SAXException error", exs);
            icsContentDo.setFlag(false);
        }
        // The same object is always returned, never null, so callers decide on success by reading
        // isFlag.
        return icsContentDo;
    }

    /**
     * ICS文件内容解析并创建ICS Do对象
     *
     * @param file ICS文件路径
     * @return ICS Do对象
     */
    public IcsContentDo createIcsDo(File file) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "create: " + file.getName());
        // create never returns null, so the flag check below is enough to stop on a broken or
        // unreadable package.
        final IcsContentDo ics = create(file);
        if (!ics.isFlag()) {
            return ics;
        }
        // The attribute check runs before an id is drawn, so a record that fails validation never
        // gets a docId.
        if (!checkAtr(ics, file.getName())) {
            ics.setFlag(false);
            return ics;
        }

        // The ics argument does not affect the id, which comes only from the clock and the random
        // suffix.
        ics.setDocId(createId(ics));
        // A null id means the random generator could not be created; the record is then marked
        // failed, like the other failures.
        if (ics.getDocId() == null) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsContentDAO createId is null.");
            ics.setFlag(false);
            return ics;
        }
        return ics;

    }

    /**
     * 检查属性
     *
     * @param ics ics对象
     */
    public boolean checkAtr(final IcsContentDo ics, final String fileName) {
        // isAnyBlank treats null, "" and whitespace-only strings alike, so a profile with
        // IssueDate "  " fails just as one with no IssueDate does.
        if (StringUtils.isAnyBlank(ics.getProductid(), ics.getProductName(), ics.getProductV(), ics.getLibName(),
                ics.getIssueDate())) {
            CodeCCUtils.INSTANCE.errorLog(LOG,
                    String.format(Locale.ENGLISH,
                            "One or more attributes of (IssueDate, ProductName, Productid, ProductV, LibName) are missing in the file:%s.",
                            fileName));
            // Returning false only reports the failure; createIcsDo is the caller that clears the
            // flag.
            return false;
        }
        return true;
    }

    /**
     * 表中插入一条数据
     *
     * @param icsContentMapper mapper接口
     * @param icsContentDo     ics dto对象
     */
    public boolean add(final IcsContentMapper icsContentMapper, final IcsContentDo icsContentDo) {
        // checkAddFlag also sets bUse to true on the object before the insert, and that value
        // stays even if the insert below fails.
        if (!checkAddFlag(icsContentDo)) {
            return false;
        }

        try {
            // The caught exceptions are logged and turned into false; other runtime exceptions
            // from the mapper still reach the caller.
            icsContentMapper.add(icsContentDo);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "add Error", e);
            return false;
        }
    }

    /**
     * 表中批量插入数据
     *
     * @param icsContentMapper mapper接口
     */
    public boolean addBatch(final IcsContentMapper icsContentMapper, List<IcsContentDo> icsContentDos) {
        try {
            // Unlike add, no flag check is made and bUse is not set here; the list goes to the
            // mapper as given, and a failure is reported for the whole batch.
            icsContentMapper.addBatch(icsContentDos);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "addBatch Error", e);
            return false;
        }
    }

    /**
     * 表中批量插入OLD数据
     *
     * @param icsContentMapper 接口
     * @param icsContentDos    ICS数据
     * @return boolean
     */
    public boolean addOldBatch(final IcsContentMapper icsContentMapper, final List<IcsContentDo> icsContentDos) {
        try {
            // The OLD-table batch insert follows the same pattern, with true only when the mapper
            // call returns normally.
            icsContentMapper.addOldBatch(icsContentDos);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "addOldBatch Error", e);
            return false;
        }
    }

    /**
     * 表中批量插入LastOLD数据
     *
     * @param icsContentMapper 接口
     * @param icsContentDos    ICS数据
     * @return boolean
     */
    public boolean addLastOldBatch(IcsContentMapper icsContentMapper, List<IcsContentDo> icsContentDos) {
        try {
            // The LastOLD batch insert follows the same pattern, with a failure logged and turned
            // into false.
            icsContentMapper.addLastOldBatch(icsContentDos);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "addLastOldBatch Error", e);
            return false;
        }
    }

    /**
     * 添加前check flag
     *
     * @param icsContentDo ics dto对象
     */
    private boolean checkAddFlag(IcsContentDo icsContentDo) {
        // Only records whose flag is still true after creation and validation get bUse set and are
        // allowed into the table.
        if (icsContentDo.isFlag()) {
            icsContentDo.setbUse(true);
            return true;
        }
        CodeCCUtils.INSTANCE.errorLog(LOG, "icsContentDo add fail.");
        return false;
    }

    /**
     * 删除数据
     *
     * @param icsContentMapper mapper接口
     * @param docId            docId
     */
    public boolean del(final IcsContentMapper icsContentMapper, String docId) {
        try {
            // PersistenceException is not in this catch list, unlike add, so the caller receives
            // it directly.
            icsContentMapper.del(docId);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "del Error", e);
            return false;
        }
    }

    /**
     * 删除所有数据
     *
     * @param icsContentMapper mapper接口
     */
    public boolean delAll(final IcsContentMapper icsContentMapper) {
        try {
            // This call removes all rows of the main table in one mapper call; the caught
            // exceptions become false.
            icsContentMapper.delAll();
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "delAll Error", e);
            return false;
        }
    }

    /**
     * 清除OLD表数据
     *
     * @param icsContentMapper mapper接口
     */
    public boolean delOldAll(final IcsContentMapper icsContentMapper) {
        try {
            // This call clears the OLD table and leaves the main and LastOLD tables alone.
            icsContentMapper.delOldAll();
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "delOldAll Error", e);
            return false;
        }
    }

    /**
     * 清除lastOLD表数据
     *
     * @param icsContentMapper mapper接口
     */
    public boolean delLastOldAll(final IcsContentMapper icsContentMapper) {
        try {
            // This call clears the LastOLD table, with the same error handling as delOldAll.
            icsContentMapper.delLastOldAll();
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "delLastOldAll Error", e);
            return false;
        }
    }

    /**
     * 获取数据
     *
     * @param icsContentMapper mapper接口
     * @param docId            docId
     */
    public IcsContentDo get(final IcsContentMapper icsContentMapper, final String docId) {
        IcsContentDo icsContentDo = null;
        try {
            // When a caught exception occurs, icsContentDo keeps its initial null, so the caller
            // gets null.
            icsContentDo = icsContentMapper.get(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get ERROR", e);
        }
        return icsContentDo;
    }

    /**
     * 根据路径获取数据
     *
     * @param icsContentMapper mapper接口
     * @param filePath         文件路径
     */
    public IcsContentDo getByPath(final IcsContentMapper icsContentMapper, String filePath) {
        IcsContentDo icsContentDo = null;
        try {
            // The path is passed as given. create stores canonical paths, so a lookup with a
            // different form of the same path may not match.
            icsContentDo = icsContentMapper.getByPath(filePath);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getByPath ERROR", e);
        }
        return icsContentDo;
    }

    /**
     * icsid查询
     *
     * @param icsContentMapper mapper接口
     * @param icsContentDo     newIcs
     */
    public boolean findIcs(IcsContentMapper icsContentMapper, IcsBaseDo icsContentDo) {
        List<IcsContentDo> icsList = new ArrayList<IcsContentDo>();
        String projectid = icsContentDo.getProjectid();
        String libV = icsContentDo.getLibV();
        String lang = icsContentDo.getLang();
        String issueDate = icsContentDo.getIssueDate();
        // libV is not checked and may reach the query as null; if projectid, lang or issueDate is
        // null, the query is skipped and true is returned, for example projectid "P1" with lang
        // null.
        if (projectid == null || lang == null || issueDate == null) {
            return true;
        }
        try {
            // The mapper result is copied into a local list, so only its size is used.
            icsList.addAll(icsContentMapper.getByIcs(projectid, libV, lang, issueDate));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "findIcs ERROR", e);
            return true;
        }
        // On a database error the result is true, the same as "found", so no duplicate is added.
        return icsList.size() > 0;
    }

    /**
     * 根据ProjectId查询
     *
     * @param icsContentMapper mapper接口
     * @param projectId        projectId
     * @param lang             lang
     */
    public List<IcsContentDo> getByProjectId(final IcsContentMapper icsContentMapper, final String projectId,
            final String lang) {
        List<IcsContentDo> icsList = new ArrayList<IcsContentDo>();
        try {
            // A caught failure leaves the list empty, so callers see the same result as a product
            // with no matching records.
            icsList.addAll(icsContentMapper.getByProjectid(projectId, lang));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getByProjectId ERROR", e);
        }
        return icsList;
    }

    /**
     * 根据projectId和version查询
     *
     * @param icsContentMapper mapper接口
     * @param projectId        projectId
     * @param productVersion   productVersion
     * @param lang             lang
     */
    public List<IcsContentDo> getByProjectIdAndVer(final IcsContentMapper icsContentMapper, final String projectId,
            final String productVersion, final String lang) {
        List<IcsContentDo> icsList = new ArrayList<IcsContentDo>();
        try {
            // The product version and language are passed through unchanged; a failure gives an
            // empty list.
            icsList.addAll(icsContentMapper.getByProjectidAndVer(projectId, productVersion, lang));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getByProjectIdAndVer ERROR", e);
        }
        return icsList;
    }

    /**
     * 获取所有数据
     *
     * @param icsContentMapper mapper接口
     * @param start            start
     * @param len              len
     */
    public List<IcsContentDo> getAll(final IcsContentMapper icsContentMapper, final int start, final int len) {
        List<IcsContentDo> icsList = new ArrayList<IcsContentDo>();
        try {
            // start and len are handed to the mapper as they are, with no range check here.
            icsList.addAll(icsContentMapper.getAll(start, len));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getAll ERROR", e);
        }
        return icsList;
    }

    /**
     * 获取数据库中数据数量
     *
     * @param icsContentMapper mapper接口
     */
    public int icsSize(final IcsContentMapper icsContentMapper) {
        int size = 0;
        try {
            // The size stays 0 after a caught failure, which cannot be told apart from an empty
            // table.
            size = icsContentMapper.icsSize();
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsSize ERROR", e);
        }
        return size;
    }

    /**
     * 根据条件查询数量
     *
     * @param icsContentMapper mapper接口
     * @param productName      产品名称
     * @param productVer       产品版本
     * @return 数据条数
     */
    public int icsSize(final IcsContentMapper icsContentMapper, final String productName, final String productVer) {
        int size = 0;
        try {
            // An empty version is turned into null, so "" and null run the same count: icsSize(m,
            // "X", "") calls icsSizeFromProduct("X", null).
            if (productVer == null || "".equals(productVer)) {
                size = icsContentMapper.icsSizeFromProduct(productName, null);
            } else {
                size = icsContentMapper.icsSizeFromProduct(productName, productVer);
            }
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "icsSize ERROR", e);
        }
        return size;
    }

    /**
     * 获取DOCID列表
     *
     * @param icsContentMapper mapper接口
     */
    public Set<String> getAllDocId(final IcsContentMapper icsContentMapper) {
        // The ids are collected into a HashSet, so duplicate docIds from the mapper collapse into
        // one entry and the order is not kept.
        Set<String> docidSet = new HashSet<String>();
        try {
            docidSet.addAll(icsContentMapper.getAllDocId());
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getAllDocId ERROR", e);
        }
        return docidSet;
    }

    /**
     * 获取Product列表
     *
     * @param icsContentMapper mapper接口
     */
    public List<IcsContentDo> getAllFromProduct(final IcsContentMapper icsContentMapper, final String productName,
            final String productVer) {
        List<IcsContentDo> icsList = new ArrayList<IcsContentDo>();
        try {
            // This uses the same rule as icsSize: a null or empty version is passed as null, and
            // only a non-empty version such as "V1" is passed on.
            if (productVer != null && !"".equals(productVer)) {
                icsList.addAll(icsContentMapper.getAllFromProduct(productName, productVer));
            } else {
                icsList.addAll(icsContentMapper.getAllFromProduct(productName, null));
            }
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            // The log message here reads "getAll ERROR", the same text as getAll uses.
            CodeCCUtils.INSTANCE.errorLog(LOG, "getAll ERROR", e);
        }
        return icsList;
    }

    /**
     * 查询多条ics信息
     *
     * @param icsContentMapper mapper接口
     * @param icsContentQueryDto    查询对象
     */
    public List<IcsContentDo> getList(final IcsContentMapper icsContentMapper,
            final IcsContentQueryDto icsContentQueryDto) {
        List<IcsContentDo> icsContentDoList = new ArrayList<IcsContentDo>();
        try {
            // This catch list leaves out UncategorizedSQLException and PersistenceException, so
            // those reach the caller.
            icsContentDoList.addAll(icsContentMapper.getList(icsContentQueryDto));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getList ERROR", e);
        }
        return icsContentDoList;
    }

    /**
     * 分页查询OLD表
     *
     * @param icsContentMapper mapper
     * @param page             页数
     * @param num              数量
     * @return OLD数据
     */
    public List<IcsContentDo> getOldData(IcsContentMapper icsContentMapper, int page, int num) {
        List<IcsContentDo> icsContentDoList = new ArrayList<IcsContentDo>();
        try {
            // page and num are handed to the mapper unchanged; a caught failure returns an empty
            // list.
            icsContentDoList.addAll(icsContentMapper.getOldData(page, num));
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getOldData ERROR", e);
        }
        return icsContentDoList;
    }

    /**
     * 删除OLD数据
     *
     * @param icsContentMapper 接口
     * @param docId            docId
     * @return 是否成功
     */
    public boolean delOldData(IcsContentMapper icsContentMapper, String docId) {
        try {
            // This deletes one OLD-table row by docId and returns true when the mapper call
            // finishes without a caught exception.
            icsContentMapper.delOldData(docId);
            return true;
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "delOldData Error", e);
            return false;
        }
    }

    /**
     * 获取OLD数据量
     *
     * @param icsContentMapper 接口
     * @return OLD数据量
     */
    public int icsOldDataSize(IcsContentMapper icsContentMapper) {
        int size = 0;
        try {
            // A failure here is logged at warn level rather than error, and the method returns 0.
            size = icsContentMapper.icsOldDataSize();
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "icsOldDataSize ERROR", e);
        }
        return size;
    }

    /**
     * 根据verify查询
     *
     * @param icsContentMapper mapper
     * @param verify           Verify
     * @return ICS对象
     */
    public IcsContentDo getByVerify(IcsContentMapper icsContentMapper, String verify) {
        IcsContentDo icsContentDo = null;
        try {
            // A caught failure returns null and is logged with the "getByPath ERROR" message.
            icsContentDo = icsContentMapper.getByVerify(verify);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getByPath ERROR", e);
        }
        return icsContentDo;
    }

    /**
     * 更新verify
     *
     * @param icsContentMapper mapper
     * @param docId            docId
     * @param verify           verify
     */
    public void updateVerify(IcsContentMapper icsContentMapper, String docId, String verify) {
        try {
            // Nothing is returned, so callers cannot detect a failed update; it is only logged.
            icsContentMapper.updateVerify(docId, verify);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "updateVerify ERROR", e);
        }
    }

    /**
     * 更新所有数据verify
     *
     * @param icsContentMapper 接口
     * @param oldVerify        原verify
     * @param verify           最新verify
     */
    public void updateAllVerify(IcsContentMapper icsContentMapper, String oldVerify, String verify) {
        try {
            // oldVerify and verify are passed to the mapper in that order; a failure is only
            // logged.
            icsContentMapper.updateAllVerify(oldVerify, verify);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "updateAllVerify ERROR", e);
        }
    }

    /**
     * 分页查询LastOLD表
     *
     * @param icsContentMapper mapper
     * @param page             页数
     * @param num              数量
     * @return OLD数据
     */
    public List<IcsContentDo> getLastData(IcsContentMapper icsContentMapper, int page, int num) {
        List<IcsContentDo> icsContentDoList = new ArrayList<IcsContentDo>();
        try {
            // This reads the LastOLD table with the same paging arguments and error handling as
            // getOldData.
            icsContentDoList.addAll(icsContentMapper.getLastData(page, num));
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getLastData ERROR", e);
        }
        return icsContentDoList;
    }

    /**
     * 删除LastOLD数据
     *
     * @param icsContentMapper 接口
     * @param docId            docId
     * @return 是否成功
     */
    public boolean delLastData(IcsContentMapper icsContentMapper, String docId) {
        try {
            // This deletes one LastOLD row by docId, with the caught exceptions turned into false.
            icsContentMapper.delLastData(docId);
            return true;
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "delLastData Error", e);
            return false;
        }
    }

    /**
     * 获取LastOLD数据量
     *
     * @param icsContentMapper 接口
     * @return OLD数据量
     */
    public int icsLastDataSize(IcsContentMapper icsContentMapper) {
        int size = 0;
        try {
            // As with icsOldDataSize, a failure is logged at warn level and gives 0.
            size = icsContentMapper.icsLastDataSize();
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "icsLastDataSize ERROR", e);
        }
        return size;
    }

    /**
     * 批量查询ics
     *
     * @param icsContentMapper 接口
     * @param icsContentDoList 查询条件
     * @return ics数据
     */
    public List<IcsContentDo> getIcsList(IcsContentMapper icsContentMapper, List<IcsContentDo> icsContentDoList) {
        List<IcsContentDo> icsContentDos = new ArrayList<>();
        try {
            // The whole list of query records goes to the mapper in one call; a caught failure
            // returns an empty list and not a partial one.
            icsContentDos.addAll(icsContentMapper.getIcsList(icsContentDoList));
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getIcsList ERROR", e);
        }
        return icsContentDos;
    }
}
