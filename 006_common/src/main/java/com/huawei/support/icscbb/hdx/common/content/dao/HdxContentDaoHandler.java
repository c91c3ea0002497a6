/*
 * Reads a knowledge-library archive, checks it and stores it, wrapping every HdxContentMapper call
 * so that the listed Spring and MyBatis data-access exceptions are logged rather than thrown.
 * create opens the file as a zip, parses its profile.xml entry into an HdxContentDo, and
 * createHdxDo then stamps the docId built by createId. check rejects a record that has blank
 * required attributes or that already matches a stored row by docId or by libId, libV and lang, so
 * its result can gate add. The remaining methods each forward one mapper call on the current table
 * or the "old" table. On failure they return a fallback value: false, null, 0 or an empty list.
 * One shared instance comes from a holder class, and the class keeps no per-call state.
 */
package com.huawei.support.icscbb.hdx.common.content.dao;

import com.huawei.support.icscbb.hdx.common.content.constant.HdxLibraryConstants;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxOldContentDo;
import com.huawei.support.icscbb.hdx.common.content.mapper.HdxContentMapper;
import com.huawei.support.icscbb.hdx.common.content.parse.SaxHdxLib;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.xml.sax.SAXException;

/**
 * HDX具体知识关系库处理类
 *
 */
public class HdxContentDaoHandler implements HdxLibraryConstants{

    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(HdxContentDaoHandler.class);

    /**
     * The constructor is private, so getInstance is the only way to obtain the object.
     */
    private HdxContentDaoHandler() {

    }

    private static class HdxContentDaoHandlerHolder {
        /**
         * The holder class is initialised only on the first getInstance call, and the JVM runs
         * class initialisation once, so every caller gets this same object.
         */
        private static final HdxContentDaoHandler INSTANCE = new HdxContentDaoHandler();
    }

    public static HdxContentDaoHandler getInstance() {
        return HdxContentDaoHandlerHolder.INSTANCE;
    }

    /**
     * 创建每条知识库唯一标识
     *
     * @param hdx 知识库hdx
     * @return
     */
    public String createId(HdxContentDo hdx) {
        // The docId is the literal prefix, libId, libV and lang joined with underscores. For
        // example, libId "A1", libV "V2" and lang "en" give "HDXA1_V2_en". A null field becomes
        // the text "null" through string concatenation.
        return "HDX" + hdx.getLibId() + "_" + hdx.getLibV() + "_" + hdx.getLang();
    }


    /**
     * 创建HdxContentDo
     *
     * @param file 知识库hdx文件
     * @return
     */
    public HdxContentDo create(File file) {
        // hdx is still null if the archive cannot be opened or lacks profile.xml. If a failure
        // happens after hdx is created, the partly filled object is still returned, and checkAtr
        // is what rejects it when required fields are blank.
        HdxContentDo hdx = null;
        try (ZipFile zipFile = new ZipFile(file)) {
            // Only an entry named exactly profile.xml at the archive root is looked up. If it is
            // absent, the method returns null without parsing anything.
            ZipEntry zipEntry = zipFile.getEntry("profile.xml");
            if (zipEntry == null) {
                CodeCCUtils.INSTANCE.errorLog(LOG, "getEntry failed.");
                return null;
            }
            try (InputStream is = zipFile.getInputStream(zipEntry)) {
                hdx = new HdxContentDo();
                // The canonical path is resolved before parsing. Resolving it can throw
                // IOException, which lands in the IOException branch below.
                hdx.setPath(file.getCanonicalPath());
                // The SAX handler is built around hdx, which is the same object this method
                // returns once parsing ends.
                SaxHdxLib saxParser = new SaxHdxLib(hdx);
                SAXParserUtils.parseXml(is, saxParser);
            }
        }catch (ZipException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "create new ZipFile error", e);
        }catch (FileNotFoundException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Exeception when create zipfile  error");
        }catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "create zipFile getInputStream error", e);
        }catch (SAXException e) {
            //解析hdx文件时，出现异常
            CodeCCUtils.INSTANCE.errorLog(LOG,"create SAXException",e);
        }
        return hdx;
    }

    /**
     * 创建知识信息对象
     *
     * @param file 创建参数
     * @return
     */
    public HdxContentDo createHdxDo(File file) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "createHdxDo: " + file.getName());
        // The docId is set only on a non-null result, so a file that fails to open or has no
        // profile.xml yields null with no id.
        HdxContentDo hdx = create(file);
        if (hdx != null) {
            hdx.setDocId(createId(hdx));
        }
        return hdx;
    }

    /**
     * 查找指定hdx的信息
     * <p>先根据主键id来查找，找不到再通过条件字段查找</p>
     *
     * @param hdxContentMapper hdx目录mapper
     * @param hdx              hdx目录信息
     * @return find(true) not find(false)
     */
    public boolean findHdx(HdxContentMapper hdxContentMapper, HdxContentDo hdx) {
        // The || short-circuits. The docId lookup runs first, and the libId, libV and lang query
        // runs only when get returns null, which also happens after get has logged a database
        // error. getByLibIdAndLibVerAndLang catches nothing, so an exception from that query
        // propagates out of here.
        return Objects.nonNull(get(hdxContentMapper, createId(hdx)))
                || CollectionUtils.isNotEmpty(getByLibIdAndLibVerAndLang(hdxContentMapper, hdx));
    }

    /**
     * 检查hdx和项目中是否有相同的hdx文件，如果存在相同的，不做入库操作
     *
     * @param hdxContentMapper hdx目录的映射关系类
     * @param hdx              xml的内容
     * @param fileName         文件名
     * @return true，属性完整且项目中没有相同的hdx，否则为false
     */
    public boolean check(HdxContentMapper hdxContentMapper, HdxContentDo hdx, String fileName) {
        // Attributes are checked first because findHdx builds the docId and query from libId, libV
        // and lang. A blank value there would produce a lookup key like "HDX_V2_en".
        if (!checkAtr(hdx,fileName)){
            return false;
        }
        boolean result = findHdx(hdxContentMapper,hdx);
        if(result){
            CodeCCUtils.INSTANCE.errorLog(LOG,"The project has the same HDX properties file,which is:{0}",fileName);
            return false;
        }
        return true;
    }

    /**
     * 检查hdx文件中的属性值，重要的属性值不能为空
     *
     * @param hdx      beanList
     * @param fileName 文件名
     * @return 检查结果true：有这些值，false：缺少这些值
     */
    public boolean checkAtr(HdxContentDo hdx, String fileName) {
        //这个地方的数组放入的是，hdx文件中的必要属性值
        if (StringUtils.isAnyBlank(hdx.getLibId(), hdx.getProductName(), hdx.getProductV(),
                hdx.getLibName(),hdx.getIssueDate(),hdx.getLang(),hdx.getLibV(),hdx.getLibType())) {
            // The message always names all eight attributes, whichever one was actually blank.
            // Locale.ENGLISH keeps the formatting independent of the default locale.
            CodeCCUtils.INSTANCE.errorLog(LOG, String.format(Locale.ENGLISH,
                    "the file:%s maybe losing these values:IssueDate,ProductName,"
                            + "LibId,ProductV,LibName,Lang,LibV,LibType.",fileName));
            return false;
        }
        return true;
    }

    /**
     * 创建数据库表
     *
     * @param hdxContentMapper hdx目录mapper
     */
    public void createTb(HdxContentMapper hdxContentMapper) {
        try {
            // The index is created only after the table. If createTb throws, createTbIndex is
            // skipped, and the failure is logged only as a warning because an existing table is an
            // expected case.
            hdxContentMapper.createTb();
            hdxContentMapper.createTbIndex();
        } catch (DataIntegrityViolationException | MyBatisSystemException
                | PersistenceException ex) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "Table 'HDXCONTENT' already exists or create error.", ex);
        }
    }

    /**
     * 创建数据库表
     *
     * @param hdxContentMapper hdx目录mapper
     */
    public void createOldTb(HdxContentMapper hdxContentMapper) {
        try {
            // Failures here are also logged only as a warning, and nothing is reported back to the
            // caller.
            hdxContentMapper.createOldTb();
        } catch (DataIntegrityViolationException | MyBatisSystemException
                | PersistenceException ex) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "HdxContentMapper createOldTb error.", ex);
        }
    }

    /**
     * 成功返回true,失败返回false。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param hdx              hdx目录信息
     * @return 增加:添加成功(true)，添加失败(false)
     */
    public boolean add(HdxContentMapper hdxContentMapper, HdxContentDo hdx) {
        try {
            // true means only that the mapper returned without one of the five caught exceptions.
            // Any other runtime exception propagates to the caller.
            hdxContentMapper.add(hdx);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "add Error", ex);
            return false;
        }
    }

    /**
     * 成功返回true,失败返回false。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param hdxContentDos    hdx目录信息
     * @return 增加:添加成功(true)，添加失败(false)
     */
    public boolean addBatch(HdxContentMapper hdxContentMapper, List<HdxContentDo> hdxContentDos) {
        try {
            // The whole list goes to the mapper in one call. false covers the caught exception
            // types only, and the partial-insert behaviour depends on the mapper and the database.
            hdxContentMapper.addBatch(hdxContentDos);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "HdxContentMapper addBatch Error", ex);
            return false;
        }
        return true;
    }

    /**
     * 成功返回true,失败返回false。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param hdxContentDos    hdx目录信息
     * @return 增加:添加成功(true)，添加失败(false)
     */
    public boolean addOldBatch(HdxContentMapper hdxContentMapper, List<HdxOldContentDo> hdxContentDos) {
        try {
            // Same pattern as addBatch, but the list holds HdxOldContentDo entries for the old
            // table.
            hdxContentMapper.addOldBatch(hdxContentDos);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "HdxContentMapper addOldBatch Error", ex);
            return false;
        }
        return true;
    }

    /**
     * 更新指定hdx的state信息。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param hdxContentDo     hdx目录信息
     */
    public void updateState(HdxContentMapper hdxContentMapper, HdxContentDo hdxContentDo) {
        try {
            // PersistenceException is not in this catch list, so it propagates, unlike in add. The
            // caller receives no success flag.
            hdxContentMapper.updateState(hdxContentDo);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "updateState Error", ex);
        }
    }

    /**
     * 删除指定id的hdx记录。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param docId            HDX知识库唯一标识
     * @return 删除的docId的hdx文件对象
     */
    public HdxContentDo del(HdxContentMapper hdxContentMapper, String docId) {
        // The row is read before it is deleted, so the caller gets back what was removed. The
        // result is null when no row matched or the read failed, and it is returned even if the
        // delete itself failed.
        HdxContentDo hdx = get(hdxContentMapper, docId);
        try {
            hdxContentMapper.del(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "del Error", ex);
        }
        return hdx;
    }


    /**
     * 删除所有hdx记录。
     *
     * @param hdxContentMapper HDX目录的映射关系类
     * @return 删除所有hdx文件记录，成功为true，失败为false
     */
    public boolean delAll(HdxContentMapper hdxContentMapper) {
        try {
            // Returns false only for the caught exception types. A table that was already empty
            // still yields true.
            hdxContentMapper.delAll();
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "HdxContentMapper delAll Error", ex);
            return false;
        }
        return true;
    }

    /**
     * 删除所有old hdx记录。
     *
     * @param hdxContentMapper HDX目录的映射关系类
     * @return 删除所有hdx文件记录，成功为true，失败为false
     */
    public boolean delOldAll(HdxContentMapper hdxContentMapper) {
        try {
            // Same contract as delAll, applied to the old table.
            hdxContentMapper.delOldAll();
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "HdxContentMapper delOldAll Error", ex);
            return false;
        }
        return true;
    }

    /**
     * 获取指定id的hdx记录。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param docId            HDX知识库唯一标识
     * @return 知识库信息，docId唯一确定对应的hdx
     */
    public HdxContentDo get(HdxContentMapper hdxContentMapper, String docId) {
        // hdxContentDo stays null and is the value returned on a caught exception. Callers
        // therefore cannot tell "not found" from "query failed".
        HdxContentDo hdxContentDo = null;
        try {
            return hdxContentMapper.get(docId);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get Error", ex);
            return hdxContentDo;
        }
    }

    /**
     * 获取指定libId,libV,lang的hdx记录。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param hdxContentDo            知识库信息
     * @return 知识库信息，根据hdx字段对应的libId，libV，lang值
     */
    public List<HdxContentDo> getByLibIdAndLibVerAndLang(HdxContentMapper hdxContentMapper,
                                                         HdxContentDo hdxContentDo) {
        // Unlike the other readers, this call is not wrapped in a try block, so data-access
        // exceptions reach the caller.
        List<HdxContentDo> hdxContentDos =
                hdxContentMapper.getOld(hdxContentDo.getLibId(), hdxContentDo.getLibV(), hdxContentDo.getLang());
        if (CollectionUtils.isEmpty(hdxContentDos)) {
            // A null or empty mapper result becomes Collections.emptyList(). Callers never get
            // null, but this list is immutable, so adding to it throws
            // UnsupportedOperationException.
            return Collections.emptyList();
        }
        return hdxContentDos;
    }


    /**
     * 根据hdx路径获取hdx记录。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param filePath         HDX路径信息
     * @return 知识库信息，通过文件路径查询知识库记录
     */
    public HdxContentDo getByPath(HdxContentMapper hdxContentMapper, String filePath) {
        try {
            // Returns null both when no record has this path and when the query fails.
            return hdxContentMapper.getByPath(filePath);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getByPath Error", ex);
            return null;
        }
    }

    /**
     * 获取指定productName和ProductV的hdx记录。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param productName      产品名称
     * @param productV         产品版本
     * @return 知识库列表
     */
    public List<HdxContentDo> getByProduct(HdxContentMapper hdxContentMapper, String productName,
                                           String productV) {
        // The result is a fresh ArrayList. On a caught exception it is empty, so callers get a
        // modifiable list in every handled case.
        List<HdxContentDo> hdxContentList = new ArrayList<>();
        try {
            hdxContentList.addAll(hdxContentMapper.getByProduct(productName, productV));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getByProduct Error", ex);
        }
        return hdxContentList;
    }

    /**
     * 查询表中所有hdx记录。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param start            起始数据条数
     * @param len              每页几条消息
     * @return 知识库列表
     */
    public List<HdxContentDo> getAll(HdxContentMapper hdxContentMapper, int start, int len) {
        List<HdxContentDo> hdxContentList = new ArrayList<>();
        try {
            // start and len go to the mapper unchanged. Paging semantics, such as whether start is
            // a row offset, are decided by the mapper's SQL.
            hdxContentList.addAll(hdxContentMapper.getAllHdx(start, len));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getAll Error", ex);
        }
        return hdxContentList;
    }

    /**
     * 获取表中所有hdx记录的长度。
     *
     * @param hdxContentMapper hdx目录mapper
     * @return hdx数量
     */
    public int hdxSize(HdxContentMapper hdxContentMapper) {
        int result = 0;
        try {
            // A failure leaves result at 0, which looks the same as an empty table.
            result = hdxContentMapper.hdxSize();
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "hdxSize Error", ex);
        }
        return result;
    }


    /**
     * 获取所有的 DOCID。
     *
     * @param hdxContentMapper hdx目录mapper
     * @return docId docId列表
     */
    public List<String> getAllDocId(HdxContentMapper hdxContentMapper) {
        List<String> docIdList = new ArrayList<>();
        try {
            // The list is empty when the query fails.
            docIdList.addAll(hdxContentMapper.getAllDocId());
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getAllDocId Error", ex);
        }
        return docIdList;
    }

    /**
     * 获取旧的hdx记录。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param start            开始位置
     * @param len              每页几条
     * @return 知识库列表
     */
    public List<HdxContentDo> getOldData(HdxContentMapper hdxContentMapper, int start, int len) {
        List<HdxContentDo> hdxContentDoList = new ArrayList<>();
        try {
            // The catch list here includes PersistenceException but not UncategorizedSQLException,
            // so the latter propagates from the old-table methods.
            hdxContentDoList.addAll(hdxContentMapper.getOldData(start, len));
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getOldData ERROR", ex);
        }
        return hdxContentDoList;
    }

    /**
     * 通过 Docid 删除指定的旧 hdx 信息。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param docId            HDX知识库唯一标识
     * @return 删除成功为true，失败为false
     */
    public boolean delOldData(HdxContentMapper hdxContentMapper, String docId) {
        try {
            // Returns false only for the caught types. Deleting an id that does not exist still
            // returns true.
            hdxContentMapper.delOldData(docId);
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "delOldData Error", ex);
            return false;
        }
        return true;
    }

    /**
     * 获取旧知识库表中hdx记录的长度。
     *
     * @param hdxContentMapper hdx目录mapper
     * @return OldHdx数量
     */
    public int hdxOldDataSize(HdxContentMapper hdxContentMapper) {
        int size = 0;
        try {
            // A failure is logged as a warning and reported as size 0.
            size = hdxContentMapper.hdxOldDataSize();
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException ex) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "hdxOldDataSize ERROR", ex);
        }
        return size;
    }


    /**
     * 根据verify获取hdx记录。
     *
     * @param hdxContentMapper hdx目录mapper
     * @param verify           验证信息
     * @return 知识库信息，查询失败时为null
     */
    public HdxContentDo getByVerify(HdxContentMapper hdxContentMapper, String verify) {
        HdxContentDo hdxContentDo = null;
        try {
            // Null means either no matching verify value or a caught failure.
            hdxContentDo = hdxContentMapper.getByVerify(verify);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getByVerify ERROR", ex);
        }
        return hdxContentDo;
    }


    /**
     * 更新指定hdx的verify信息
     *
     * @param hdxContentMapper hdx目录mapper
     * @param docId            HDX知识库唯一标识
     * @param verify           验证信息
     */
    public void updateVerify(HdxContentMapper hdxContentMapper, String docId, String verify) {
        try {
            // The update result is not returned, and failures are only logged.
            hdxContentMapper.updateVerify(docId, verify);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "updateVerify ERROR", ex);
        }
    }

    /**
     * 更新全部的verify
     *
     * @param hdxContentMapper hdx目录mapper
     * @param oldVerify        旧的verify值
     * @param newVerify        新的verify值
     */
    public void updateAllVerify(HdxContentMapper hdxContentMapper, String oldVerify, String newVerify) {
        try {
            // Every row whose verify equals oldVerify is meant to receive newVerify in one
            // statement. Which rows match is decided by the mapper's SQL.
            hdxContentMapper.updateAllVerify(oldVerify, newVerify);
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "updateAllVerify ERROR", ex);
        }
    }

    /**
     * 查询给定列表对应的hdx记录
     *
     * @param hdxContentMapper hdx目录mapper
     * @param hdxContentDoList hdxContentDoList的实体类
     * @return hdxContentDoList
     */
    public List<HdxContentDo> getHdxList(HdxContentMapper hdxContentMapper,
                                         List<HdxContentDo> hdxContentDoList) {
        List<HdxContentDo> hdxContentDos = new ArrayList<>();
        try {
            // The given records are passed to the mapper as a whole. The result is a new list that
            // is empty on a caught failure.
            hdxContentDos.addAll(hdxContentMapper.getHdxList(hdxContentDoList));
        } catch (DataIntegrityViolationException | PersistenceException | MyBatisSystemException
                | BadSqlGrammarException ex) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getHdxList ERROR", ex);
        }
        return hdxContentDos;
    }

}
