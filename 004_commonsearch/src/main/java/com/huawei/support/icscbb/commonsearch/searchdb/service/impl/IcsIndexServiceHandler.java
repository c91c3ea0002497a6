package com.huawei.support.icscbb.commonsearch.searchdb.service.impl;

import com.huawei.support.icscbb.commonsearch.searchdb.dao.IcsIndexDaoHandler;
import com.huawei.support.icscbb.commonsearch.searchdb.dto.IcsIndexDo;
import com.huawei.support.icscbb.commonsearch.searchdb.mapper.IcsIndexMapper;
import com.huawei.support.icscbb.commonsearch.searchdb.service.IcsIndexService;
import com.huawei.support.icscbb.util.db.DbMapperUtils;

import java.util.List;
import java.util.Set;

/**
 * file IcsIndexServiceHandler
 **/
public class IcsIndexServiceHandler implements IcsIndexService {
    /**
     * Fetched once at class initialisation and shared by every call. If getMapper throws, the
     * class fails to initialise and every later use fails as well.
     */
    private static final IcsIndexMapper ICS_INDEX_MAPPER = DbMapperUtils.getMapper(IcsIndexMapper.class);

    /**
     * Private so getInstance is the only way to reach the single instance.
     */
    private IcsIndexServiceHandler() {
    }

    /**
     * The holder loads only on the first getInstance call, giving lazy, thread-safe creation
     * without locking.
     */
    private static class IcsIndexServiceHandlerHolder {
        private static final IcsIndexServiceHandler INSTANCE = new IcsIndexServiceHandler();
    }

    public static IcsIndexServiceHandler getInstance() {
        return IcsIndexServiceHandlerHolder.INSTANCE;
    }

    /**
     * 创建icsIndex表及其索引
     *
     */
    @Override
    public void createIndexTb() {
        IcsIndexDaoHandler.getInstance().createIndexTb(ICS_INDEX_MAPPER);
    }

    /**
     * 新增索引信息到数据库
     *
     * @param icsIndexDo 待插入的数据
     * @return 插入的记录条数
     */
    @Override
    public int addIndex(IcsIndexDo icsIndexDo) {
        return IcsIndexDaoHandler.getInstance().addIndex(ICS_INDEX_MAPPER, icsIndexDo);
    }

    /**
     * 批量新增索引信息到数据库
     *
     * @param icsIndexDos 待插入的数据
     * @return 是否插入成功
     */
    @Override
    public boolean addBatchIndex(List<IcsIndexDo> icsIndexDos) {
        // The boolean comes from the dao, since the mapper's batch insert returns no row count.
        return IcsIndexDaoHandler.getInstance().addBatchIndex(ICS_INDEX_MAPPER, icsIndexDos);
    }

    /**
     * 新增文档的辅助索引信息到数据库
     * @param icsIndexDo 主索引数据
     * @param refDocIds 新增的辅助文档
     * @return 返回插入的记录条数
     */
    @Override
    public int addIndexRef(IcsIndexDo icsIndexDo, Set<String> refDocIds) {
        // refDocIds is a Set, so repeated ref ids are already collapsed before the dao sees them.
        return IcsIndexDaoHandler.getInstance().addIndexRef(ICS_INDEX_MAPPER, icsIndexDo, refDocIds);
    }

    /**
     * 查询数据库中某个doc_id相关记录
     *
     * @param docId doc_id
     * @return 主索引该docId的信息
     */
    @Override
    public List<IcsIndexDo> selectIndex(String docId) {
        // A list, because one doc_id can match more than one row.
        return IcsIndexDaoHandler.getInstance().select(ICS_INDEX_MAPPER, docId);
    }

    /**
     * 查询某主库索引的相关索引
     *
     * @param docId  doc_id
     * @param refDocId ref_doc_id
     * @return 相关索引信息
     */
    @Override
    public IcsIndexDo selectRef(String docId, String refDocId) {
        // Returns a single record for the docId and refDocId pair, not a list.
        return IcsIndexDaoHandler.getInstance().selectRef(ICS_INDEX_MAPPER, docId, refDocId);
    }

    /**
     * 查询数据库中所有的doc_id
     *
     * @return doc_id集合
     */
    @Override
    public List<String> selectAllIndex() {
        return IcsIndexDaoHandler.getInstance().selectAllIndex(ICS_INDEX_MAPPER);
    }

    /**
     * 从ics_index表中删除某个doc_id对应的记录
     *
     * @param docId 删除某个doc_id下的全部文档索引
     * @return delete nums deleted rows
     */
    @Override
    public int deleteIndex(String docId) {
        // The count is rows removed; 0 means no row matched the doc_id.
        return IcsIndexDaoHandler.getInstance().deleteIndex(ICS_INDEX_MAPPER, docId);
    }

    /**
     * 删除整个索引
     *
     * @return delete nums deleted rows
     */
    @Override
    public int deleteAll() {
        // Removes rows for every doc_id, not just one.
        return IcsIndexDaoHandler.getInstance().deleteAll(ICS_INDEX_MAPPER);
    }

    /**
     * 从数据库中删除某主索引的辅助索引
     *
     * @param docId  待删除的主索引对应的doc_id
     * @param refDocId doc_ref_id
     * @return delete nums deleted rows
     */
    @Override
    public int deleteRefIndex(String docId, String refDocId) {
        // Targets the auxiliary record for the pair, not the main record under docId.
        return IcsIndexDaoHandler.getInstance().deleteRefIndex(ICS_INDEX_MAPPER, docId, refDocId);
    }

    /**
     * 更新数据库中docId对应的 statu和errMsg
     *
     * @param docId          更新的docId
     * @param status         索引状态
     * @param errMsg 失败原因
     * @return update nums updated rows
     */
    @Override
    public int updateIndex(String docId, String status, String errMsg) {
        return IcsIndexDaoHandler.getInstance().updateIndex(ICS_INDEX_MAPPER, docId, status, errMsg);
    }

    /**
     * 更新数据库中docId对应的索引进度
     *
     * @param docId        更新的docId
     * @param rate 进度条
     * @return update nums updated rows
     */
    @Override
    public int updateProgress(String docId, String rate) {
        // Progress is a String, so its format is whatever callers pass; the dao method is named
        // updateProcessrate.
        return IcsIndexDaoHandler.getInstance().updateProcessrate(ICS_INDEX_MAPPER, docId, rate);
    }

    /**
     * 按doc_id集合查询索引记录
     */
    @Override
    public List<IcsIndexDo> selectByDodIds(List<String> docIds) {
        // A null or empty docIds list is passed on unchanged; no check happens here.
        return IcsIndexDaoHandler.getInstance().selectByDodIds(ICS_INDEX_MAPPER, docIds);
    }

    /**
     * 更新索引目录
     */
    @Override
    public int updateIndexDir(String docId, String softVer, List<String> docIds) {
        // All three arguments go to the dao unchanged; the mapper's updateIndexDir takes them as
        // one parameter map.
        return IcsIndexDaoHandler.getInstance().updateIndexDir(ICS_INDEX_MAPPER, docId, softVer, docIds);
    }
}
