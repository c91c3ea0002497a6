/*
 * Loads metadata value relations from the relation XML inside a document's archive, and creates,
 * fills, deletes and queries them in the database through the injected mapper. create(IcsBaseDo)
 * opens the XML entry at the document's path and hands the stream to create(InputStream), which
 * runs a SAX handler and collects its records. It then completes each record from the document
 * info, and add writes such lists in batches of 1000. Each database method catches the Spring and
 * MyBatis exceptions it names and logs them, then reports failure through its return value or an
 * empty list instead of throwing.
 */
package com.huawei.support.icscbb.hwics.common.meta.dao;

import com.huawei.support.icscbb.hwics.common.meta.constant.IcsMetaConstants;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueRelationDo;
import com.huawei.support.icscbb.hwics.common.meta.mapper.IcsMetaValueRelationMapper;
import com.huawei.support.icscbb.hwics.common.meta.parse.SaxIcsMetaValueRelation;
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
import java.util.List;

import org.mybatis.spring.MyBatisSystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

/**
 * meta value relation 表与xml的对应关系，处理数据库数据
 *
 */
@Component
public class IcsMetaValueRelationDao implements IcsMetaConstants {

    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsMetaValueRelationDao.class);


    /**
     * Injected by Spring, and every database call in this class goes through it.
     */
    @Autowired
    IcsMetaValueRelationMapper icsMetaValueRelationMapper;



    /**
     * 建表
     *
     *
     * @return none
     */
    public void createTb() {
        // The index is built only after the table call returns, so if createTb throws, the index
        // step is skipped. Either failure is only logged, so callers get no sign that setup
        // failed.
        try {
            icsMetaValueRelationMapper.createTb();
            icsMetaValueRelationMapper.createMetaValueRelationTbIndex();
        } catch (DataIntegrityViolationException | MyBatisSystemException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG,"createTb ERROR",e);
        }
    }

    /**
     * 解析XML内容
     *
     * @param is is
     * @return List
     * @throws SAXException SAXException
     */
    public List<IcsMetaValueRelationDo> create(InputStream is) throws SAXException {

        // A fresh handler is used on each call because the handler keeps every record it has seen
        // and would carry rows over from an earlier parse.
        SaxIcsMetaValueRelation saxIcsMetaValueRelation = new SaxIcsMetaValueRelation();
        // Records are read out only after parsing finishes, and a SAXException from the parse
        // propagates with nothing returned.
        SAXParserUtils.parseXml(is, saxIcsMetaValueRelation);
        List<IcsMetaValueRelationDo> icsMetaValueList = new ArrayList<>();
        saxIcsMetaValueRelation.getIcsMetaValueRelation(icsMetaValueList);

        return icsMetaValueList;
    }

    /**
     * 根据知识库文档路径，生成meta使用关系和对应关系的数据
     *
     *
     * @param icsBaseDo 知识库文档基本信息
     * @return 文档的元数据使用关系和对应关系
     */
    public List<IcsMetaValueRelationDo> create(IcsBaseDo icsBaseDo) {
        List<IcsMetaValueRelationDo> icsMetaValueRelationDoList = new ArrayList<>();

        // try-with-resources closes the entry stream on every path, and when no stream is returned
        // the result simply stays empty.
        try (InputStream is = ZipFilePool.getInputStream(icsBaseDo.getPath(),
                "resources/infocenter_service/metadata/metavalue_relation.xml")) {
            if (null != is) {
                // Records are added only after the whole parse succeeds, so an error part-way
                // through leaves the list empty rather than partial.
                icsMetaValueRelationDoList.addAll(create(is));

                //用icsBaseDo补全每条关系缺失的内容
                for (IcsMetaValueRelationDo icsMetaValueRelationDo : icsMetaValueRelationDoList) {
                    IcsBaseService.setContent(icsMetaValueRelationDo, icsBaseDo);
                }
            }
        } catch (IOException e) {
            // IO and parse failures are logged and swallowed. The caller then gets an empty list,
            // the same as when the entry is absent.
            CodeCCUtils.INSTANCE.errorLog(LOG,"create " + " IOException", e);
        } catch (SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG,"create " + " SAXException", e);
        }
        return icsMetaValueRelationDoList;
    }

    /**
     * 将List分批插入到数据库，某一批插入失败则停止并返回false
     *
     * @param icsMetaValueList icsMetaValueList
     * @return boolean
     */
    public boolean add(List<IcsMetaValueRelationDo> icsMetaValueList) {
        int listSize = icsMetaValueList.size();
        // Lists under 1000 go in a single call, and that includes an empty list.
        if (listSize < 1000) {
            return addIcsMetaValueRelationList(icsMetaValueList);
        } else {
            boolean flag = false;
            // Example: 2500 items give the batches [0,1000), [1000,2000) and [2000,2500), while
            // exactly 1000 items give the one batch [0,1000). The loop runs at least once because
            // listSize is at least 1000 here, so flag is always set before it is returned.
            for (int num = 0; num < listSize; num += 1000) {
                if (num + 1000 < listSize) {
                    flag = addIcsMetaValueRelationList(icsMetaValueList.subList(num, num + 1000));
                } else {
                    flag = addIcsMetaValueRelationList(icsMetaValueList.subList(num, listSize));
                }
                // Processing stops at the first failed batch. Batches already written are not
                // undone by this method, so a false result can mean a partial insert.
                if (!flag) {
                    CodeCCUtils.INSTANCE.errorLog(LOG,"addIcsMetaValueRelationList add fail.");
                    break;
                }
            }
            return flag;
        }
    }

    private boolean addIcsMetaValueRelationList(List<IcsMetaValueRelationDo> icsMetaValueList) {
        try {
            // The whole list goes to the mapper in one call, and any of the four caught exceptions
            // becomes false after logging.
            icsMetaValueRelationMapper.add(icsMetaValueList);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG,"add ERROR", e);
        }
        return false;
    }

    /**
     * 删除该文档的使用关系和对应关系
     *
     * @param docId docId
     * @return boolean
     */
    public boolean del(String docId) {
        try {
            // False means the delete threw one of the caught exceptions, while true says nothing
            // about how many rows were removed.
            icsMetaValueRelationMapper.del(docId);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG,"del ERROR", e);
        }
        return false;
    }


    /**
     * 根据docid和起始metavalueid获取该文档和起始metavalueid的所有IcsMetaValueRelationDo
     *
     *
     * @param docId docId
     * @param startMetaValueId startMetaValueId
     * @return 元数据对应关系和使用关系
     */
    public List<IcsMetaValueRelationDo> getByDocIdAndStartMetaValueId(String docId, String startMetaValueId) {
        List<IcsMetaValueRelationDo> list = new ArrayList<>();
        try {
            // On a caught exception the empty list is returned, so callers cannot tell a failed
            // query from a document with no matching relations.
            list.addAll(icsMetaValueRelationMapper.getByDocIdAndStartMetaValueId(docId, startMetaValueId));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getByDocIdAndStartMetaValueId ERROR",e);
        }
        return list;
    }

}
