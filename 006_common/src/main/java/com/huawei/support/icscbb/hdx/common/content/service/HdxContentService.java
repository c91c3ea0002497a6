package com.huawei.support.icscbb.hdx.common.content.service;

import com.huawei.support.icscbb.hdx.common.content.constant.HdxLibraryConstants;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxOldContentDo;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Extends the library constants interface so implementations can use the constants without a
 * prefix.
 */
public interface HdxContentService extends HdxLibraryConstants {
    

    /**
     * 创建数据库表
     */
    void createTb();

    /**
     * Creates the table used by addOldBatch and by the old-data migration in updateHdxLibData.
     */
    void createOldTb();

    /**
     * 创建Hdx文件
     *
     * @param file 文件
     * @return 创建以后的 HdxDo，失败则为null
     */
    HdxContentDo create(File file);

    /**
     * 验证是否已存在相同的hdx
     *
     * @param hdx hdx
     * @return true 存在 false 不存在
     */
    boolean findHdx(HdxContentDo hdx);

    /**
     * 校验hdx文件属性，且不存在相同的hdx
     *
     * @param hdx hdx
     * @return true 校验通过 false 校验不通过
     */
    boolean check(HdxContentDo hdx, String fileName);

    /**
     * 校验hdx文件属性
     *
     * @param hdx hdx
     * @return true 校验通过 false 校验不通过
     */
    boolean checkAtr(HdxContentDo hdx, String fileName);

    /**
     * 加
     *
     * @param hdx hdx
     * @return true 成功 false 失败
     */
    boolean add(HdxContentDo hdx);

    /**
     * The pool-backed implementation only writes to the database; unlike add, it does not fill the
     * caches.
     */
    boolean addBatch(List<HdxContentDo> hdxContentDos);

    /**
     * Writes to the old-data table only; the rows are picked up later by updateHdxLibData.
     */
    boolean addOldBatch(List<HdxOldContentDo> hdxContentDos);

    /**
     * 更新库中dto状态
     *
     * @param hdx hdx
     */
    void update(HdxContentDo hdx);

    /**
     * 根据id删除dto
     *
     * @param docId id
     * @return 删除以后的 HdxDo ,失败为null
     */
    HdxContentDo del(String docId);

    /**
     * 清除库中所有dto
     *
     * @return true 成功 false 失败
     */
    boolean delAll();

    /**
     * 清除库中原所有dto
     *
     * @return true 成功 false 失败
     */
    boolean delOldAll();

    /**
     * 根据id获取对应dto
     *
     * @param docId id
     * @return HdxDo
     */
    HdxContentDo get(String docId);

    /**
     * 根据路径获取hdx
     *
     * @param filePath Hdx 文件路径
     * @return 对应的 HdxDo
     */
    HdxContentDo getByPath(String filePath);

    /**
     * 分页获取旧版本Hdx库数据
     *
     * @param start 起址
     * @param len   长度
     * @return 旧版本Hdx库数据
     */
    List<HdxContentDo> getAllOld(int start, int len);

    /**
     * 缓存库池数量
     *
     * @return 缓存库池数量
     */
    int size();

    /**
     * 旧库池数量
     *
     * @return 旧库池数量
     */
    int oldSize();

    /**
     * @return 所有hdx文档库的唯一标识
     */
    Set<String> getAllDocId();

    /**
     * @param productType 产品名称
     * @param productV    产品版本
     * @return hdx
     */
    List<HdxContentDo> getAll(String productType, String productV);

    /**
     * @param docId   hdx文档库的唯一标识
     * @param bUpdate hdx更新状态
     */
    boolean setUpdate(String docId, boolean bUpdate);
}
