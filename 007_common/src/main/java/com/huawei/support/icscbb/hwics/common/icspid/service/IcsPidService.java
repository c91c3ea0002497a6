package com.huawei.support.icscbb.hwics.common.icspid.service;

import com.huawei.support.icscbb.hwics.common.icspid.constant.IcsPidConstants;
import com.huawei.support.icscbb.hwics.common.icspid.dto.IcsPidDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;

import java.util.List;
import java.util.Set;

/**
 * PID数据服务
 */
public interface IcsPidService extends IcsPidConstants {
    /**
     * 创建PID表
     */
    void createTb();

    /**
     * 创建PID
     * @param icsBaseDo 信息中心基础数据
     * @return List
     */
    List<IcsPidDo> create(IcsBaseDo icsBaseDo);

    /**
     * 写入PID列表
     * @param icsPidList IcsPidDo的列表
     * @return true -- success flase -- fail
     */
    boolean add(List<IcsPidDo> icsPidList);

    /**
     * 删除PID列表，按信息中心
     * @param docId String
     * @return true -- success flase -- fail
     */
    boolean del(String docId);

    /**
     * 删除pid表所有数据
     * @return true -- success flase -- fail
     */
    boolean delAll();

    /**
     * 获取PID列表
     * @param docId 资料ID
     * @return List
     */
    List<IcsPidDo> get(String docId);

    /**
     * 获取PID
     * @param docId String
     * @param pidId String
     * @return IcsPidDo
     */
    IcsPidDo getOne(String docId, String pidId);

    /**
     * 按属性名查询PID，按信息中心
     * @param docId String
     * @param metaName 属性名
     * @return List
     */
    List<IcsPidDo> getbyMetaName(String docId, String metaName);

    /**
     * 按属性值查询PID，按信息中心
     * @param docId String
     * @param metaValue 属性值
     * @return List
     */
    List<IcsPidDo> getbyMetaValue(String docId, String metaValue);

    /**
     * 获取PID列表，区间
     * @param docId String
     * @param start 下标，0开始，小于0时使用0
     * @param len PID的数量，小于等于0时使用10，大于100使用10
     * @return List
     */
    List<IcsPidDo> getAll(String docId, int start, int len);

    /**
     * 获取现有pid资料名称的列表
     * @return Set
     */
    Set<String> getAllDocId();
}
