/*
 * Singleton handler for meta-name records that turns a document package into rows and manages them
 * through a mapper the caller passes to each method, so it keeps no database state of its own. The
 * usual flow is createTb, then create to read meta_name_list.xml from the package's zip and parse
 * it with a SAX handler, then add to insert the result in chunks of at most 1000. The caught
 * Spring and MyBatis exceptions are logged and turned into false, an empty collection or a
 * warning, so failures reach callers only through those values.
 */
package com.huawei.support.icscbb.hwics.common.meta.dao;

import com.huawei.support.icscbb.hwics.common.meta.constant.IcsMetaConstants;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaNameDo;
import com.huawei.support.icscbb.hwics.common.meta.mapper.IcsMetaNameMapper;
import com.huawei.support.icscbb.hwics.common.meta.parse.SaxIcsMetaName;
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

public class IcsMetaNameDaoHandler implements IcsMetaConstants{
  
  private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsMetaNameDaoHandler.class);

  private static final class IcsMetaNameDaoHandlerHolder {
        private static final IcsMetaNameDaoHandler INSTANCE = new IcsMetaNameDaoHandler();
  }

  public static IcsMetaNameDaoHandler getInstance() {
        return IcsMetaNameDaoHandlerHolder.INSTANCE;
  }   
     
  private IcsMetaNameDaoHandler() {
  }

  public void createTb(IcsMetaNameMapper metaNameMapper){
    try {
      // The index is created only if table creation did not throw; when the table already exists,
      // the exception skips the index step and logs only a warning.
      metaNameMapper.createTb();
      metaNameMapper.createMetaNameTbIndex();
    }catch (DataIntegrityViolationException | MyBatisSystemException | PersistenceException e) {
      CodeCCUtils.INSTANCE.warnLog(LOG, "Table 'ICSMETANAME' already exists or create error.",e);
    }
  }
  
  
  public List<IcsMetaNameDo> create(IcsBaseDo icsBaseDo){
    List<IcsMetaNameDo> icsMetaNameList = new ArrayList<>();
    
    // try-with-resources closes the entry stream; when getInputStream returns null, the empty list
    // is returned.
    try (InputStream is = ZipFilePool.getInputStream(icsBaseDo.getPath(),"resources/infocenter_service/metadata/meta_name_list.xml");){
      if (null != is) {
        icsMetaNameList.addAll(create(is));
        // Each parsed record is passed to IcsBaseService.setContent together with the source
        // document before the list is returned.
        for(IcsMetaNameDo icsMetaNameDo : icsMetaNameList){
          IcsBaseService.setContent(icsMetaNameDo, icsBaseDo);
        }
      }
    } catch (IOException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "create  IOException", e);
    } catch (SAXException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "create  SAXException", e);
    }
      
    return icsMetaNameList;
  }
  
  
  public List<IcsMetaNameDo> create(InputStream is) throws SAXException{
    SaxIcsMetaName saxParser = new SaxIcsMetaName();
    // The whole stream is parsed first, and only then does the handler copy its collected records
    // into the new list.
    SAXParserUtils.parseXml(is, saxParser);
    List<IcsMetaNameDo> icsMetaNameList = new ArrayList<>();
    saxParser.getIcsMetaName(icsMetaNameList);
    return icsMetaNameList;
  }
    
    
  public boolean add(List<IcsMetaNameDo> metaNameList,IcsMetaNameMapper metaNameMapper){
    int listSize=metaNameList.size();
    boolean isAdd=false;
    // Lists under 1000 go in one insert. Larger lists are cut into subList views: 2500 items give
    // [0,1000), [1000,2000), [2000,2500), and exactly 1000 gives the single view [0,1000).
    if(listSize<1000){
      return addIcsMetaNameList(metaNameList, metaNameMapper);
    }else{
      for(int num=0;num<listSize;num+=1000){
        if((num + 1000) < listSize){
          isAdd=addIcsMetaNameList(metaNameList.subList(num, num + 1000), metaNameMapper);
        }else{
          isAdd=addIcsMetaNameList(metaNameList.subList(num, listSize), metaNameMapper);
        }
        if(!isAdd){
          CodeCCUtils.INSTANCE.errorLog(LOG, "icsMetaValueList add fail.");
          // Stops at the first failing chunk and returns false; chunks already inserted are not
          // removed by this method.
          break;
        }
      }
      return isAdd;
    }
  }
  
  
  private boolean addIcsMetaNameList(List<IcsMetaNameDo> metaNameList,IcsMetaNameMapper metaNameMapper){
    try {
      metaNameMapper.add(metaNameList);
      return true;
    } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException | PersistenceException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "add ERROR",e);
      return false;
    }
  }
  
  
  public boolean del(String docId,IcsMetaNameMapper metaNameMapper){
    try {
      // True means only that the mapper call did not throw, even if no row matched docId.
      metaNameMapper.del(docId);
      return true;
    } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "del ERROR",e);
      return false;
    }
  }
  
  
  public boolean delAll(IcsMetaNameMapper metaNameMapper){
    try {
      metaNameMapper.delAll();
      return true;
    } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "delAll ERROR",e);
      return false;
    }
  }
  
  
  public List<IcsMetaNameDo> get(String docId,IcsMetaNameMapper metaNameMapper){
    List<IcsMetaNameDo> list = new ArrayList<>();
    try {
      list.addAll(metaNameMapper.get(docId));
    } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
      // An empty list is returned both on error and when no rows exist, so callers cannot tell the
      // two apart.
      CodeCCUtils.INSTANCE.errorLog(LOG, "get ERROR",e);
    }
    return list;
  }
  

  public Set<String> getAllDocId(IcsMetaNameMapper metaNameMapper) {
    Set<String> docidSet = new HashSet<>();
    try {
      // The HashSet keeps one copy of each docId the mapper returns.
      docidSet.addAll(metaNameMapper.getAllDocId());
    } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException | UncategorizedSQLException e) {
      CodeCCUtils.INSTANCE.errorLog(LOG, "getAllDocId ERROR",e);
    }
    return docidSet;
  }
  
}
