/*
 * Singleton service that answers version-relation queries and edits by passing two shared mappers,
 * one for group rows and one for product rows, into singleton DAO handlers. Table creation and
 * whole-document add and delete pass both mappers. Every lookup reads only the group mapper.
 * Deleting a docId first clears its entry in the docId pool handler and then deletes its relation
 * rows. Lookups that check their input log an error and return an empty list or null on empty
 * input instead of querying.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.service.impl;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.dao.IcsRelationDocIdPoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dao.IcsVersionRelationDaoHandler;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dao.IcsVersionRelationGroupDaoHandler;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dao.IcsVersionRelationProductDaoHandler;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationGroupDo;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper.IcsVersionRelationGroupMapper;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper.IcsVersionRelationProductMapper;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.service.IcsVersionRelationService;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.db.DbMapperUtils;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class IcsVersionRelationPoolServiceHandler implements IcsVersionRelationService{

  private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsVersionRelationPoolServiceHandler.class);
       
  /**
   * Both mappers are static, so they are obtained once when the class loads and every call on the
   * singleton shares them.
   */
  private static final IcsVersionRelationGroupMapper ICS_VERSION_RELATION_GROUP_MAPPER = DbMapperUtils.getMapper(IcsVersionRelationGroupMapper.class);
    
  private static final IcsVersionRelationProductMapper ICS_VERSION_RELATION_PRODUCT_MAPPER = DbMapperUtils.getMapper(IcsVersionRelationProductMapper.class);
    
  private IcsVersionRelationPoolServiceHandler() {} 

  /**
   * Holder idiom: the JVM creates INSTANCE on the first getInstance call and runs that class
   * initialisation once, so no locking is needed.
   */
  private static class IcsVersionRelationPoolServiceHolder {
        private static final IcsVersionRelationPoolServiceHandler INSTANCE = new IcsVersionRelationPoolServiceHandler();
  }

  public static IcsVersionRelationPoolServiceHandler getInstance() {
        return IcsVersionRelationPoolServiceHolder.INSTANCE;
  }   
  
  @Override 
  public void createTb() {
    CodeCCUtils.INSTANCE.debugLog(LOG, "createTb");
    // Creates the group table first, then the product table, each through its own DAO handler.
    IcsVersionRelationGroupDaoHandler.getInstance().createTb(ICS_VERSION_RELATION_GROUP_MAPPER);
    IcsVersionRelationProductDaoHandler.getInstance().createTb(ICS_VERSION_RELATION_PRODUCT_MAPPER);
  }

  @Override     
  public boolean add(IcsBaseDo icsBaseDo){
    // Both mappers go to the relation DAO, and the boolean it reports is returned unchanged.
    return IcsVersionRelationDaoHandler.getInstance().add(ICS_VERSION_RELATION_GROUP_MAPPER,ICS_VERSION_RELATION_PRODUCT_MAPPER,icsBaseDo);
  }  
  
  @Override   
  public boolean del(String docId){
    CodeCCUtils.INSTANCE.debugLog(LOG, "del, docId: "+docId);
    // The pool entry is removed before the row delete and is not restored if that delete fails;
    // the result reflects only the row delete.
    IcsRelationDocIdPoolServiceHandler.getInstance().delPool(docId);
    return IcsVersionRelationDaoHandler.getInstance().del(ICS_VERSION_RELATION_GROUP_MAPPER,ICS_VERSION_RELATION_PRODUCT_MAPPER, docId) ;  
  }
 
  @Override  
  public boolean delAllGroup(){
    return IcsVersionRelationGroupDaoHandler.getInstance().delAll(ICS_VERSION_RELATION_GROUP_MAPPER);
  }
  
  @Override 
  public boolean delAllProduct(){
    return IcsVersionRelationProductDaoHandler.getInstance().delAll(ICS_VERSION_RELATION_PRODUCT_MAPPER);
  }
  
  @Override 
  public List<String> getRelationDocIcList(String docId){
    List<String> docIdList=new ArrayList<>();
    // isEmpty treats null and "" alike, so the caller still gets a non-null empty list without a
    // query being made.
    if(StringUtils.isEmpty(docId)){
      CodeCCUtils.INSTANCE.errorLog(LOG, "getRelationDocIcList , docId is empty");
      return docIdList;
    }
    // Results are copied into a list created here, so the caller owns the returned list rather
    // than the DAO's.
    docIdList.addAll(IcsVersionRelationGroupDaoHandler.getInstance().getDocidList(ICS_VERSION_RELATION_GROUP_MAPPER, docId));
    return docIdList;
  }
  
  @Override 
  public String getMainDocId(String docId){
    String mainDocId=null;
    if(StringUtils.isEmpty(docId)){
      CodeCCUtils.INSTANCE.errorLog(LOG, "getMainDocId , docId is empty");
      return mainDocId;
    }
    List<IcsVersionRelationGroupDo> icsVersionRelationGroupDos=IcsVersionRelationGroupDaoHandler.getInstance().get(ICS_VERSION_RELATION_GROUP_MAPPER, docId);
    // The method returns the given docId itself when at least one group row exists for it, and
    // null otherwise; for example, "A" with two group rows gives "A".
    if(CollectionUtils.isNotEmpty(icsVersionRelationGroupDos)){
      //get the main docid 
      mainDocId =  docId;
    }
    return mainDocId;
  }

  @Override 
  public List<IcsVersionRelationGroupDo> getVersionRelationsByDocId(String docId){
    return null;
  }  
  
  @Override 
  public List<IcsVersionRelationGroupDo> getListByProjectIdAndLang(String projectId, String language){
    return null;
  }

  @Override
  public Set<String> getAllDocId() {
    Set<String> docidSet = new HashSet<>();
    // Copying into a HashSet drops any repeated docIds returned by the DAO.
    docidSet.addAll(IcsVersionRelationGroupDaoHandler.getInstance().getAllDocId(ICS_VERSION_RELATION_GROUP_MAPPER));
    return docidSet;
  }

  @Override
  public void delVersionRelationPool(String docId) {
    CodeCCUtils.INSTANCE.debugLog(LOG, "delVersionRelationPool, docId: "+docId);
    // Only null is rejected here, so an empty docId still reaches delPool, unlike the lookups
    // above that reject empty strings.
    if(docId ==null){
    	CodeCCUtils.INSTANCE.errorLog(LOG, "docId is null.");
    	return;
    }
    IcsRelationDocIdPoolServiceHandler.getInstance().delPool(docId);
  }

  @Override
  public List<String> getMainDocIdList(String docId) {
    List<String> docIdList = new ArrayList<>();
    Set<String> set = IcsVersionRelationGroupDaoHandler.getInstance().getMainDocIdList(ICS_VERSION_RELATION_GROUP_MAPPER,docId);
    // A null or empty set leaves the list empty; otherwise the order follows the set's iteration
    // order.
    if(CollectionUtils.isNotEmpty(set)){
    	docIdList.addAll(set);
    }
    return docIdList;
  }

  @Override
  public List<String> getDocIdByProjectidAndVer(String relationProjectid, String version, String language) {
    List<String> docIdList = new ArrayList<>();
    // isAnyBlank rejects null, empty or whitespace-only values in any of the three arguments; a
    // version of " " returns the empty list without a query.
    if(StringUtils.isAnyBlank(version, relationProjectid, language)){
      CodeCCUtils.INSTANCE.errorLog(LOG, "getDocIdByProjectidAndVer , version or relationProjectid  or language is empty");
      return docIdList;
    }
    docIdList.addAll(IcsVersionRelationGroupDaoHandler.getInstance().getByDocIdProjectidAndVer(ICS_VERSION_RELATION_GROUP_MAPPER, relationProjectid,version,language));
    return docIdList;
  }
}
