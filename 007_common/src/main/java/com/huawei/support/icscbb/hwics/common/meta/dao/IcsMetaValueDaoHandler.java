/*
 * Singleton handler for meta-value records: it reads meta_value_list.xml from a document's zip
 * package, parses it with a SAX handler, stamps each record with the source document, and inserts
 * the records through a caller-supplied mapper in chunks of at most 1000. Every method takes the
 * mapper as a parameter, so the handler holds no database state. Two lookups, by meta name id and
 * by meta value id, load all values of a docId through get and filter them in memory. Caught
 * data-access exceptions are logged and returned as false, an empty collection or null.
 */
package com.huawei.support.icscbb.hwics.common.meta.dao;

import com.huawei.support.icscbb.hwics.common.meta.constant.IcsMetaConstants;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueDo;
import com.huawei.support.icscbb.hwics.common.meta.mapper.IcsMetaValueMapper;
import com.huawei.support.icscbb.hwics.common.meta.parse.SaxIcsMetaValue;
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

public class IcsMetaValueDaoHandler implements IcsMetaConstants{
  
  private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsMetaValueDaoHandler.class);

  private static final class IcsMetaValueDaoHandlerHolder {
        private static final IcsMetaValueDaoHandler INSTANCE = new IcsMetaValueDaoHandler();
  }

  public static IcsMetaValueDaoHandler getInstance() {
        return IcsMetaValueDaoHandlerHolder.INSTANCE;
  }   
     
  private IcsMetaValueDaoHandler() {
  }

  public void createTb(IcsMetaValueMapper icsMetaValueMapper){
    try {
      // The index step runs only after createTb succeeds; if the table exists, the caught
      // exception skips it with a warning.
      icsMetaValueMapper.createTb();
      icsMetaValueMapper.createMetaValueTbIndex();
    }catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
      CodeCCUtils.INSTANCE.warnLog(LOG, "Table 'ICSMETAVALUE' already exists or create error.",e);
    }
  }
  
  
  public List<IcsMetaValueDo> create(IcsBaseDo icsBaseDo){
    List<IcsMetaValueDo> icsMetaValueList = new ArrayList<>();
    
    // The stream is closed by try-with-resources; a null stream leaves the result list empty.
    try (InputStream is = ZipFilePool.getInputStream(icsBaseDo.getPath(),"resources/infocenter_service/metadata/meta_value_list.xml");){
      if (null != is) {
        icsMetaValueList.addAll(create(is));
        for(IcsMetaValueDo icsMetaValueDo : icsMetaValueList){
          IcsBaseService.setContent(icsMetaValueDo, icsBaseDo);
        }
      }
    } catch (IOException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "create  IOException", e);
    } catch (SAXException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "create  SAXException", e);
    }
      
    return icsMetaValueList;
  }
  
  /**
   * SAXException propagates to the caller; on success the handler's records are copied into a new
   * list.
   */
  public List<IcsMetaValueDo> create(InputStream is) throws SAXException{
    SaxIcsMetaValue saxParser = new SaxIcsMetaValue();
    SAXParserUtils.parseXml(is, saxParser);
    List<IcsMetaValueDo> icsMetaValueList = new ArrayList<>();
    saxParser.getIcsMetaValue(icsMetaValueList);
    return icsMetaValueList;
  }
  
  
  public boolean add(List<IcsMetaValueDo> icsMetaValueList,IcsMetaValueMapper icsMetaValueMapper){
    boolean isAdd=false;
    int listSize=icsMetaValueList.size();
    // Below 1000 items a single insert is made. From 1000 up, inserts use slices of 1000 plus a
    // final remainder: 1001 items give [0,1000) and then [1000,1001).
    if(listSize<1000){
      return addIcsMetaValueList(icsMetaValueList, icsMetaValueMapper);
    }else{
      for(int num=0;num<listSize;num+=1000){
        if((num + 1000) < listSize){
          isAdd=addIcsMetaValueList(icsMetaValueList.subList(num, num + 1000), icsMetaValueMapper);
        }else{
          isAdd=addIcsMetaValueList(icsMetaValueList.subList(num, listSize), icsMetaValueMapper);
        }
        if(!isAdd){
          CodeCCUtils.INSTANCE.errorLog(LOG, "icsMetaValueList add fail.");
          // The first failed slice ends the loop with false, and earlier slices stay inserted.
          break;
        }
      }
      return isAdd;
    }
  }
  
  
  private boolean addIcsMetaValueList(List<IcsMetaValueDo> icsMetaValueList,IcsMetaValueMapper icsMetaValueMapper){
    try {
      // The mapper receives a subList view, not a copy, when add has split the list.
      icsMetaValueMapper.add(icsMetaValueList);
      return true;
    } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException | PersistenceException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "add ERROR",e);
      return false;
    }
  }
  
  
  public boolean del(String docId,IcsMetaValueMapper icsMetaValueMapper){
    try {
        // Returns true whenever no caught exception occurs, whether or not any row was removed.
        icsMetaValueMapper.del(docId);
        return true;
      } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
        CodeCCUtils.INSTANCE.errorLog(LOG, "del ERROR",e);
        return false;
      }
  }
  
  
  public boolean delAll(IcsMetaValueMapper icsMetaValueMapper){
    try {
      icsMetaValueMapper.delAll();
      return true;
    } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "delAll ERROR",e);
      return false;
    }
  }
  
  
  public List<IcsMetaValueDo> get(String docId,IcsMetaValueMapper icsMetaValueMapper){
    List<IcsMetaValueDo> list = new ArrayList<>();
    try {
      // On a caught error the empty list is returned, which looks the same as a docId with no
      // values.
      list.addAll(icsMetaValueMapper.get(docId));
    } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "get ERROR",e);
    }
    return list;
  }
  
  
  /**
   * All values for docId are loaded through get and filtered here, so each call costs a full
   * per-document query; metaNameId must be non-null because equals is called on it.
   */
  public List<IcsMetaValueDo> getByMetaNameId(String docId, String metaNameId,IcsMetaValueMapper icsMetaValueMapper){
    List<IcsMetaValueDo> list = new ArrayList<>();
    List<IcsMetaValueDo> icsMetaValueList=get(docId,icsMetaValueMapper);
    if(icsMetaValueList!=null){
      for(IcsMetaValueDo icsMetaValue: icsMetaValueList){
        // Every match is kept in stored order; for example, three values of which two carry
        // metaNameId "n1" give a list of those two.
        if(metaNameId.equals(icsMetaValue.getMetaNameId())){
          list.add(icsMetaValue);
        }
      }
    }
    return list;
  }
  
  public Set<String> getAllDocId(IcsMetaValueMapper icsMetaValueMapper) {
    Set<String> docidSet = new HashSet<>();
    try {
      // Collecting into a HashSet removes duplicate docIds.
      docidSet.addAll(icsMetaValueMapper.getAllDocId());
    } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "getAllDocId ERROR",e);
    }
    return docidSet;
  }
  
  
  public IcsMetaValueDo getByDocIdAndMetaValueId(String docId,String metaValueId,IcsMetaValueMapper icsMetaValueMapper){
    IcsMetaValueDo icsMetaValueDo = null;
    List<IcsMetaValueDo> icsMetaValueList=get(docId,icsMetaValueMapper);
    if(icsMetaValueList!=null){
      for(IcsMetaValueDo icsMetaValue: icsMetaValueList){
        // The first value whose metaValueId matches is returned; null means either no match or a
        // failed get, since get yields an empty list on error.
        if(metaValueId.equals(icsMetaValue.getMetaValueId())){
          icsMetaValueDo = icsMetaValue;
          break;
        }
      }
    }
    return icsMetaValueDo;
  }
  
}
