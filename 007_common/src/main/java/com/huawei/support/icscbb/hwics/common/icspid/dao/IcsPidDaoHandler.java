/*
 * Stateless singleton that holds the logic behind IcsPidDao. Parsing goes from an archive entry or
 * a stream through SaxIcsPid into IcsPidDo lists. Writes and queries take an IcsPidMapper from the
 * caller for each call. Each database method catches the Spring/MyBatis exceptions it lists, logs
 * them through CodeCCUtils, and reports failure as false or as an empty collection. add splits
 * large lists into INSERT_MAX-sized inserts and stops at the first slice that fails.
 */
package com.huawei.support.icscbb.hwics.common.icspid.dao;

import com.huawei.support.icscbb.hwics.common.icspid.constant.IcsPidConstants;
import com.huawei.support.icscbb.hwics.common.icspid.dto.IcsPidDo;
import com.huawei.support.icscbb.hwics.common.icspid.mapper.IcsPidMapper;
import com.huawei.support.icscbb.hwics.common.icspid.parse.SaxIcsPid;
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
import java.util.List;
import java.util.Set;

import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.xml.sax.SAXException;

public class IcsPidDaoHandler implements IcsPidConstants{
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsPidDaoHandler.class);

    private IcsPidDaoHandler(){

    }
    /**
     * Holder-class idiom: the JVM creates INSTANCE lazily and thread-safely the first time
     * getInstance touches this class.
     */
    private static class IcsPidDaoHandlerHolder {
        private static final IcsPidDaoHandler INSTANCE = new IcsPidDaoHandler();
    }

    public static IcsPidDaoHandler getInstance(){
        return IcsPidDaoHandlerHolder.INSTANCE;
    }
    
    /**
     * The index is created only if table creation did not throw. An error from either step is
     * logged as a warning, so calling this on every start against an existing table is tolerated.
     */
    public void createTb(IcsPidMapper icsPidMapper) {
        try {
            icsPidMapper.createTb();
            icsPidMapper.createPidTbIndex();
        } catch (DataIntegrityViolationException |MyBatisSystemException |PersistenceException e) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "Table 'ICSPID' already exists or create error.", e);
        }
    }
    
    /**
     * Returns an empty list when the archive has no pid_meta.xml entry (null stream). The list is
     * also empty on a parse error, because addAll runs only after create(is) returns.
     */
    public List<IcsPidDo> create(final IcsBaseDo icsBaseDo){
        List<IcsPidDo> icsPidList = new ArrayList<IcsPidDo>();
        // try-with-resources closes the archive stream even when parsing throws.
        try(InputStream is = ZipFilePool.getInputStream(icsBaseDo.getPath(), LIB_PID_XML))
        {
           if(is != null) {
               icsPidList.addAll(create(is));
               // Copies the base record's shared content from icsBaseDo onto each parsed PID so
               // that the stored rows are linked to their library.
               for(IcsPidDo icsPidDo : icsPidList) {
                   IcsBaseService.setContent(icsPidDo,icsBaseDo);
               }
           }
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG,"zipFile getInputStream error",e);
        } catch (SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "create  SAXException", e);
        }
        return icsPidList;
    }
    
    /**
     * Creates a new SaxIcsPid for each call, so the parsed lists from separate calls never mix.
     */
    public List<IcsPidDo> create(final InputStream inputStream) throws SAXException{
          SaxIcsPid saxParser = new SaxIcsPid();
          SAXParserUtils.parseXml(inputStream, saxParser);
          return saxParser.getIcsPidList();
    }

    /**
     * An empty list goes down the single-call path, because 0 is below INSERT_MAX. Example with
     * 2500 items: slices [0,1000), [1000,2000), [2000,2500). With exactly 2000 items the second
     * pass has 1000 + 1000 not below 2000, so it takes subList(1000, 2000).
     */
    public boolean add(IcsPidMapper icsPidMapper,List<IcsPidDo> icsPidList){
        boolean isAdd = false;
        int listSize = icsPidList.size();
        if(listSize < INSERT_MAX) {
            return addIcsPidList(icsPidMapper,icsPidList);
        }
        // Large lists are inserted in batches of INSERT_MAX; stops at the first failed batch
        for(int num = 0; num < listSize; num += INSERT_MAX) {
            if(num + INSERT_MAX < listSize) {
                isAdd = addIcsPidList(icsPidMapper,icsPidList.subList(num, num + INSERT_MAX));
            }else {
                isAdd = addIcsPidList(icsPidMapper,icsPidList.subList(num, listSize));
            }
            if(!isAdd) {
                CodeCCUtils.INSTANCE.errorLog(LOG, "icsPidList add fail.");
                break;
            }
        }
        return isAdd;
    }
    
    /**
     * Returns false only when one of the listed exceptions is caught. Slices that were inserted
     * earlier stay in the database.
     */
    private boolean addIcsPidList(IcsPidMapper icsPidMapper,List<IcsPidDo> icsPidList) {
        try {
            icsPidMapper.add(icsPidList);
            return true;
        } catch (DataIntegrityViolationException |MyBatisSystemException |BadSqlGrammarException| UncategorizedSQLException |PersistenceException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "add ERROR", e);
        }   
        return false;
    }
    
    /**
     * Removes the rows for docId. Returns true unless one of the caught exception types is thrown.
     */
    public boolean del(IcsPidMapper icsPidMapper,String docId) {
        boolean isDel = true;
        try {
            icsPidMapper.del(docId);
        } catch (DataIntegrityViolationException |MyBatisSystemException |BadSqlGrammarException| UncategorizedSQLException e) {
            isDel = false;
            CodeCCUtils.INSTANCE.errorLog(LOG, "del ERROR", e);
        }
        return isDel;
    }
    
    /**
     * Same pattern as del, but applied to the whole table through the mapper's delAll.
     */
    public boolean delAll(IcsPidMapper icsPidMapper) {
        boolean isDel = true;
        try {
            icsPidMapper.delAll();
        } catch (DataIntegrityViolationException |MyBatisSystemException |BadSqlGrammarException| UncategorizedSQLException e) {
            isDel = false;
            CodeCCUtils.INSTANCE.errorLog(LOG, "IcsPidMapper delAll ERROR", e);
        }
        return isDel;
    }
    
    /**
     * Returns a new list even on failure, so callers never receive null from this method.
     */
    public List<IcsPidDo> get(IcsPidMapper icsPidMapper,String docId) {
        List<IcsPidDo> list = new ArrayList<>();
        try {
            list.addAll(icsPidMapper.get(docId));
        } catch (DataIntegrityViolationException |MyBatisSystemException |BadSqlGrammarException| UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get ERROR", e);
        }
        return list;
    }
    
    public List<IcsPidDo> getbyMetaName(IcsPidMapper icsPidMapper,String docId, String metaName) {
        List<IcsPidDo> list = new ArrayList<>();
        try {
            // The mapper receives the name wrapped in double quotes; for example, os becomes "os".
            // The match is therefore done against the quoted form.
            list.addAll(icsPidMapper.getbyMetaName(docId,"\"" + metaName + "\""));
        } catch (DataIntegrityViolationException |MyBatisSystemException |BadSqlGrammarException| UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getbyMetaName ERROR", e);
        }
        return list;
    }
    
    public List<IcsPidDo> getbyMetaValue(IcsPidMapper icsPidMapper,String docId, String metaValue) {
        List<IcsPidDo> list = new ArrayList<>();
        try {
            // Quotes the value the same way as getbyMetaName before passing it to the mapper.
            list.addAll(icsPidMapper.getbyMetaValue(docId,"\"" + metaValue + "\""));
        } catch (DataIntegrityViolationException |MyBatisSystemException |BadSqlGrammarException| UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getbyMetaValue ERROR", e);
        }
        return list;
    }
    
    public List<IcsPidDo> getAll(IcsPidMapper icsPidMapper,String docId,int start,int len) {
        List<IcsPidDo> list = new ArrayList<>();
        try {
            list.addAll(icsPidMapper.getAll(docId,start,len));
        } catch (DataIntegrityViolationException |MyBatisSystemException |BadSqlGrammarException| UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getAll ERROR", e);
        }
        return list;
    }
    
    /**
     * Collecting into a HashSet keeps each document id once, even if the mapper returns repeats.
     */
    public Set<String> getAllDocId(IcsPidMapper icsPidMapper) {
        Set<String> docidSet = new HashSet<>();
        try {
            docidSet.addAll(icsPidMapper.getAllDocId());
        } catch (DataIntegrityViolationException |MyBatisSystemException |BadSqlGrammarException| UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "getAllDocId ERROR", e);
        }
        return docidSet;
    }

}
