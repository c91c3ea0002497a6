/*
 * Declares the service layer over the content mapper: table creation, single and batch import into
 * the main, old and temporary tables, deletion, lookups and verify updates. Write operations
 * return a boolean where the matching mapper methods return void. getAll receives its offset and
 * length as strings while the mapper's getAll takes ints, so implementations must convert them.
 * getAllDocId returns a set where the mapper returns a list, so duplicate ids collapse.
 * getAllProduct returns nothing and fills the map passed in, so the caller creates and owns that
 * map.
 */
package com.huawei.support.icscbb.hwics.common.content.service;

import com.huawei.support.icscbb.hwics.common.content.constant.IcsLibraryConstants;
import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.libentity.dto.IcsContentQueryDto;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extending IcsLibraryConstants makes its constants available to implementations and callers
 * through this interface's name.
 */
public interface IcsContentService extends IcsLibraryConstants {

    //创建ics数据表
    void createTb();


    //创建老库的数据表
    void createOldTb();


    //创建临时库的数据表
    void createLastOldTb();


    //通过ICS文件生成ICS对象
    IcsContentDo create(final File icsFile);


    //导入ICS内容
    boolean add(final IcsContentDo dbRecord);


    //批量导入数据
    boolean addBatch(final List<IcsContentDo> dbRecords);


    //批量导入老数据
    boolean addOldBatch(final List<IcsContentDo> dbRecords);


    //批量导入数据
    boolean addLastOldBatch(final List<IcsContentDo> dbRecords);


    //根据projectid与version查询
    boolean findIcs(final IcsBaseDo baseDo);


    //根据docId删除
    boolean del(final String docId);


    //清除所有数据
    boolean delAll();


    //清除所有老库数据
    boolean delOldAll();


    //清除所有临时库数据
    boolean delLastOldAll();


    //根据docId获取数据
    IcsContentDo get(final String docId);


    //根据path获取数据
    IcsContentDo getByPath(final String path);


    //根据projectid获取所有数据
    List<IcsContentDo> getByProjectid(final String projectid, final String lang);


    //根据projectid和版本获取所有数据
    List<IcsContentDo> getByProjectidAndVer(final String projectid, final String productV, final String lang);


    //获取所有数据
    List<IcsContentDo> getAll(final String start, final String len);


    //获取老库所有数据
    List<IcsContentDo> getOldAll(final int start, final int len);


    //获取与产品有关的数据量
    int icsSize(final String productName, final String productVer);


    //获取老库数据量
    int icsOldSize();


    //获取所有产品
    void getAllProduct(Map<String, Set<String>> allProductMap);


    //获取所有数据文档id
    Set<String> getAllDocId();


    // 查询属性
    boolean checkAtr(final IcsContentDo ics, final String keyword);


    // 查询接口
    List<IcsContentDo> getList(IcsContentQueryDto icsContentResultDto);


    // 设置更新标记
    boolean setUpdate(final String docId, final boolean update);


    /**
     * 根据配置文件更新ICS数据数据
     */
    void updateIcsLibData();

    // 更新数据库中的verify字段
    void updateVerify(String docId, String verify);


    // 通过verify查询数据
    IcsContentDo getByVerify(String verify);


    // 更新所有的verify，从oldVerify 到 newVerify
    void updateAllVerify(String oldVerify, String newVerify);

    /**
     * 根据定位字段查询ICS库中的文档信息
     *
     * @param list 只包含定位字段的ICS对象列表
     * @return ics库中包含文档信息
     */
    List<IcsContentDo> getIcsList(List<IcsContentDo> list);


    /**
     *  设置配置文件的hdx产品包名称
     */
    boolean setProfileHdxProp(String docId, String hdx);

}
