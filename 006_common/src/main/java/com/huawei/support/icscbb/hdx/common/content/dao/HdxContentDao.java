package com.huawei.support.icscbb.hdx.common.content.dao;

import com.huawei.support.icscbb.hdx.common.content.constant.HdxLibraryConstants;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.hdx.common.content.mapper.HdxContentMapper;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 数据库对象
 *
 */
@Component
public class HdxContentDao implements HdxLibraryConstants {

    /**
     * Spring injects the mapper here; the shared handler singleton keeps none, so every database
     * call below passes it in.
     */
    @Autowired
    private HdxContentMapper hdxContentMapper;

    /**
     * 生成文档id
     *
     * @param hdx 基线
     * @return 文档id
     */
    public String createId(HdxContentDo hdx) {
        // Works from hdx alone, with no mapper, so it can be called before the row exists.
        return HdxContentDaoHandler.getInstance().createId(hdx);
    }

    /**
     * 通过文件对象生成基线Hdx文件数据对象
     *
     * @param file 文件对象
     * @return 基线Hdx文件数据对象
     **/
    public HdxContentDo create(File file) {
        // Builds the object from the file only; nothing is written until add is called.
        return HdxContentDaoHandler.getInstance().create(file);
    }

    /**
     * 文档是否存在
     *
     * @param hdx 基线
     * @return boolean
     */
    public boolean findHdx(HdxContentDo hdx) {
        // Existence is checked by building the id from hdx and fetching that row; any non-null
        // result counts as found.
        return HdxContentDaoHandler.getInstance().get(hdxContentMapper, createId(hdx)) != null;
    }

    /**
     * 判断文件是否可以加载
     *
     * @param hdx      Hdx文件数据对象
     * @param fileName 文件名
     * @return boolean
     **/
    public boolean check(HdxContentDo hdx, String fileName) {
        // Unlike checkAtr, this check passes the mapper, so it may consult stored rows as well as
        // hdx and fileName.
        return HdxContentDaoHandler.getInstance().check(hdxContentMapper, hdx, fileName);
    }

    /**
     * hdx文件基本属性是否符合要求
     *
     * @param hdx      hdx文件对象
     * @param fileName 文件名
     * @return boolean
     **/
    public boolean checkAtr(HdxContentDo hdx, String fileName) {
        // Takes no mapper, so this check runs on hdx and fileName alone without touching the
        // database.
        return HdxContentDaoHandler.getInstance().checkAtr(hdx, fileName);
    }

    /**
     * 创建表
     **/
    public void createTb() {
        HdxContentDaoHandler.getInstance().createTb(hdxContentMapper);
    }

    /**
     * 添加Hdx文件对象
     *
     * @param hdx hdx文件对象
     * @return boolean
     **/
    public boolean add(HdxContentDo hdx) {
        return HdxContentDaoHandler.getInstance().add(hdxContentMapper, hdx);
    }

    /**
     * 更新状态
     *
     * @param hdx hdx文件对象
     **/
    public void updateState(HdxContentDo hdx) {
        HdxContentDaoHandler.getInstance().updateState(hdxContentMapper, hdx);
    }

    /**
     * 删除Hdx表中对应hdx数据
     *
     * @param docId 文档id
     * @return 被删除的hdx文件对象
     **/
    public HdxContentDo del(String docId) {
        return HdxContentDaoHandler.getInstance().del(hdxContentMapper, docId);
    }

    /**
     * 获取Hdx文件数据对象
     *
     * @param docId 文档id
     * @return HdxContentDo hdx文件对象
     **/
    public HdxContentDo get(String docId) {
        return HdxContentDaoHandler.getInstance().get(hdxContentMapper, docId);
    }

    /**
     * 通过filePath获取Hdx文件数据对象
     *
     * @param filePath 文件路径
     * @return hdx
     **/
    public HdxContentDo getByPath(String filePath) {
        return HdxContentDaoHandler.getInstance().getByPath(hdxContentMapper, filePath);
    }

    /**
     * 通过产品名和产品版获取Hdx文件数据对象
     *
     * @param productName  产品
     * @param productV 产品版本
     * @return HdxContentDo数据对象
     **/
    public List<HdxContentDo> getByProduct(String productName, String productV) {
        return HdxContentDaoHandler.getInstance().getByProduct(hdxContentMapper, productName, productV);
    }

    /**
     * 获取全部hdx对象
     *
     * @param start 起始
     * @param len   数量
     * @return hdx 列表
     **/
    public List<HdxContentDo> getAll(int start, int len) {
        // start and len page through the rows; hdxSize gives the total for sizing pages.
        return HdxContentDaoHandler.getInstance().getAll(hdxContentMapper, start, len);
    }

    /**
     * 获取HdxContentDo表中的hdx总数
     *
     * @return int
     **/
    public int hdxSize() {
        return HdxContentDaoHandler.getInstance().hdxSize(hdxContentMapper);
    }

    /**
     * 获取Hdx表中所有的docId
     *
     * @return 文档id 列表
     **/
    public List<String> getAllDocId() {
        return HdxContentDaoHandler.getInstance().getAllDocId(hdxContentMapper);
    }

    /**
     * 分页获取旧数据
     *
     * @param start 起始
     * @param len   数量
     * @return List
     **/
    public List<HdxContentDo> getOldData(int start, int len) {
        // Paged the same way as getAll; hdxOldDataSize gives the total.
        return HdxContentDaoHandler.getInstance().getOldData(hdxContentMapper, start, len);
    }

    /**
     * 删除旧数据
     *
     * @param docId 文档id
     * @return boolean
     **/
    public boolean delOldData(String docId) {
        return HdxContentDaoHandler.getInstance().delOldData(hdxContentMapper, docId);
    }

    /**
     * 旧数据大小
     *
     * @return int
     **/
    public int hdxOldDataSize() {
        return HdxContentDaoHandler.getInstance().hdxOldDataSize(hdxContentMapper);
    }

    /**
     * 根据校验值获取Hdx文件数据对象
     *
     * @param verify 校验码
     * @return Hdx
     **/
    public HdxContentDo getByVerify(String verify) {
        return HdxContentDaoHandler.getInstance().getByVerify(hdxContentMapper, verify);
    }

    /**
     * 更新verify标识
     *
     * @param docId  文档id
     * @param verify 校验码
     **/
    public void updateVerify(String docId, String verify) {
        HdxContentDaoHandler.getInstance().updateVerify(hdxContentMapper, docId, verify);
    }

    /**
     * 全部更新verify标识
     *
     * @param newVerify 新的verify
     * @param oldVerify 旧的VERIFY
     **/
    public void updateAllVerify(String oldVerify, String newVerify) {
        // Arguments go oldVerify first, then newVerify, and are passed to the handler in that
        // order.
        HdxContentDaoHandler.getInstance().updateAllVerify(hdxContentMapper, oldVerify, newVerify);
    }
}
