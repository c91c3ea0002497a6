package com.huawei.support.icscbb.hdx.common.navi.dao;

import com.huawei.support.icscbb.hdx.common.navi.dto.NaviBaseDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviContentDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviExpandDo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.springframework.stereotype.Component;

/**
 * HDX naviContent元数据访问类
 */
@Component
public class HdxNaviContentDao {
    /**
     * Each method passes its arguments unchanged to the static method of the same name on
     * HdxNaviContentDaoHandler. This bean holds no fields of its own.
     */
    public InputStream getNaviXmlInputStream(String docPath) throws IOException {
        return HdxNaviContentDaoHandler.getNaviXmlInputStream(docPath);
    }

    /**
     * Unlike getNaviXmlInputStream, which is given the extraction directory, this takes the path
     * of the xml file itself.
     */
    public InputStream getNewNaviXmlInputStream(String xmlPath) throws IOException {
        return HdxNaviContentDaoHandler.getNewNaviXmlInputStream(xmlPath);
    }
    /**
     * 获取构建导航所依赖的xml文档对象
     *
     * @param docPath 解压目录
     * @return 可能为空
     */
    public Document getNaviXmlDocument(String docPath) {
        // Callers must handle a null result, as the Javadoc states the document may be absent.
        return HdxNaviContentDaoHandler.getNaviXmlDocument(docPath);
    }

    /**
     * 初始化一个全新的导航实例
     *
     * @param baseLib 基线信息
     * @return 导航Xml文档
     */
    public Document init(NaviBaseDo baseLib) {
        return HdxNaviContentDaoHandler.init(baseLib);
    }

    /**
     * 导航实例制作差异文档/合成文档时的初始化
     */
    public Document initPatch(NaviBaseDo baseLib, NaviBaseDo patchLib, List<NaviExpandDo> expandLibs){
        // patchLib is passed separately from baseLib. init, by contrast, takes only the base
        // library and no expansions.
        return HdxNaviContentDaoHandler.initPatch(baseLib, patchLib, expandLibs);
    }
    /**
     * 初始化与扩展
     *
     * @param savePath 保存路径
     * @param baseLib 扩库补丁基线信息
     * @param expandLibs 增量补丁
     * @return 处理结果
     */
    public int initAndExpand(String savePath, NaviBaseDo baseLib, List<NaviExpandDo> expandLibs) {
        return HdxNaviContentDaoHandler.initAndExpand(savePath, baseLib, expandLibs);
    }

    /**
     * 更新实例
     *
     * @param savePath 保存路径
     * @param baseLib 全量补丁基线信息
     * @param expandLibs 增量补丁
     * @return 处理结果
     */
    public int update(String savePath, NaviBaseDo baseLib, List<NaviExpandDo> expandLibs) {
        return HdxNaviContentDaoHandler.update(savePath, baseLib, expandLibs);
    }
    /**
     * 以补丁信息更新导航实例
     */
    public int updatePatch(String savePath, NaviBaseDo baseLib, NaviBaseDo patchLib, List<NaviExpandDo> expandLibs){
        // This is the same as update, plus the patch library.
        return  HdxNaviContentDaoHandler.updatePatch(savePath, baseLib, patchLib, expandLibs);

    }
    /**
     * 删除一个导航文件
     *
     * @param path 保存路径
     * @return 处理结果
     */
    public int remove(String path) {
        return HdxNaviContentDaoHandler.remove(path);
    }

    /**
     * @param path 保存路径
     * @return 文内跳转到本地文件时，在文件路径后面追加的url
     */
    public String getFirstFloor(String path){
        return  HdxNaviContentDaoHandler.getFirstFloor(path);
    }
    /**
     * 根据主题ID获取主题
     *
     * @param topicId 主题ID
     * @param path 保存路径
     * @return 主题显示的url，不含前缀地址、产品名称、文档类型、文档版本
     */
    public String getByTopicId(String topicId, String path) {
        return HdxNaviContentDaoHandler.getByTopicId(topicId, path);
    }
    /**
     * 根据主题ID获取主题，忽略大小写
     *
     * @param topicId 主题ID
     * @param path 保存路径
     * @return 主题显示的url，不含前缀地址、产品名称、文档类型、文档版本
     */
    public String getByTopicIdIgnoreCase(String topicId, String path) {
        // This differs from getByTopicId only in matching topicId without regard to case.
        return HdxNaviContentDaoHandler.getByTopicIdIgnoreCase(topicId, path);
    }
    /**
     * 根据主题URL获取主题
     *
     * @param topicUrl 主题URL
     * @param path 保存路径
     * @return 新URL
     */
    public String getByTopicUrl(String topicUrl, String path) {
        return HdxNaviContentDaoHandler.getByTopicUrl(topicUrl, path);
    }

    /**
     * 根据页号获取主题
     *
     * @param pageNum 页号
     * @param path 保存路径
     * @return 主题显示的url，不含前缀地址、产品名称、文档类型、文档版本
     */
    public String getByPageNum(String pageNum, String path) {
        return HdxNaviContentDaoHandler.getByPageNum(pageNum, path);
    }

    /**
     * 获取子节点
     *
     * @param position 文档区位置标识
     * @param path 保存路径
     * @return 文档区下一层的目录树，展现topicid、topicurl、name、position、txt
     */
    public String getChilds(String position, String path) {
        return HdxNaviContentDaoHandler.getChilds(position, path);
    }

        /**
         * 获取前后节点名
         *
         * @param position 文档区位置标识
         * @param path 保存路径
         * @return 文档区之前或之后的名
         */
        public Map<String, String> getUpDownName(String position, String path) {
        return HdxNaviContentDaoHandler.getUpDownName(position, path);
    }
    /**
     * 获取合集内主题数量
     *
     * @param path 保存路径
     * @return 实例内主题总数
     */
    public int getTotal(String path) {
        return HdxNaviContentDaoHandler.getTotal(path);
    }
    /**
     * 根据主题URL及库信息获取目录树
     *
     * @param path 保存路径
     * @return 展现docId、topicId、topicUrl、txt、name、position、topicDocId
     */
    public String getTreeByTopicUrlWithLib(String path, String topicUrl, String libId, String libV) {
        return HdxNaviContentDaoHandler.getTreeByTopicUrlWithLib(path, topicUrl, libId, libV);
    }

    /**
     * 通过Position信息获取导航
     */
    public List<NaviContentDo> getNaviByPosition(String naviXmlPath, String naviPositions) {
        return HdxNaviContentDaoHandler.getNaviByPosition(naviXmlPath, naviPositions);
    }

    public int getCountByPosition(String naviXmlPath, String naviPositions) {
        return HdxNaviContentDaoHandler.getCountByPosition(naviXmlPath, naviPositions);
    }
}
