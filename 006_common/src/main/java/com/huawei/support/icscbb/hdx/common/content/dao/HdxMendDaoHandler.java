/*
 * Keeps an in-memory index of library records whose libType is "1", keyed by libId, baseLibV and
 * lang joined with underscores, stored in the pool inherited from BasePool. addPool and delPool
 * maintain one list per key. getListByBase takes a record of libType "0" and looks up the key
 * built from its own libId, libV and lang. So a record is returned when its libId equals the base
 * record's libId and its baseLibV equals the base's libV. One shared instance comes from a holder
 * class.
 */
package com.huawei.support.icscbb.hdx.common.content.dao;

import com.huawei.support.icscbb.hdx.common.content.constant.HdxLibraryConstants;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.pool.BasePool;

import java.util.ArrayList;
import java.util.List;

/**
 * 补充相关逻辑类
 *
 */
public class HdxMendDaoHandler extends BasePool<List<HdxContentDo>> implements HdxLibraryConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(HdxMendDaoHandler.class);

    private HdxMendDaoHandler() {
    }

    private static class HdxMendDaoHandlerHolder {
        private static final HdxMendDaoHandler INSTANCE = new HdxMendDaoHandler();
    }

    public static HdxMendDaoHandler getInstance() {
        return HdxMendDaoHandlerHolder.INSTANCE;
    }

    /**
     * This override is empty, so lists are created only when addPool first needs one.
     */
    @Override
    protected void createPool(String key) {
    }

    /**
     * 加入缓存池
     *
     * @param hdx 需要加入缓存池的数据
     */
    public void addPool(HdxContentDo hdx) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "addPool");
        // Only libType "1" records are indexed, and delPool filters the same way.
        if (!"1".equals(hdx.getLibType())) {
            return;
        }
        // 从缓存池中获取list
        String key = getKey(hdx);
        // The base-class lookup is used because the overridden getPool returns an unregistered
        // list for a missing key, which would discard the add.
        List<HdxContentDo> hdxMendList = super.getPool(key);
        if (hdxMendList == null) {
            CodeCCUtils.INSTANCE.debugLog(LOG, "HdxMendDao addPool");
            hdxMendList = new ArrayList<>();
            super.addPool(key, hdxMendList);
        }
        // The same record can be added more than once, and duplicates stay in the list.
        hdxMendList.add(hdx);
    }

    /**
     * 从缓存池中删除
     *
     * @param hdx 需要删除的数据
     */
    public void delPool(HdxContentDo hdx) {
        if (!"1".equals(hdx.getLibType())) {
            return;
        }

        String key = getKey(hdx);
        List<HdxContentDo> hdxList = super.getPool(key);
        if (hdxList == null) {
            CodeCCUtils.INSTANCE.debugLog(LOG, "hdxList isEmpty.");
            return;
        }

        // Only the first element equal to hdx is removed. An emptied list remains in the pool.
        hdxList.remove(hdx);
    }

    /**
     * 获取缓存池中知识库列表
     *
     * @param key 查找的关键字
     * @return List<HdxContentDo>
     */
    @Override
    public List<HdxContentDo> getPool(String key) {
        List<HdxContentDo> hdxList = super.getPool(key);
        if (hdxList == null) {
            CodeCCUtils.INSTANCE.debugLog(LOG, "hdxList isEmpty.");
            // Callers never get null, but this fallback list is not stored in the pool.
            hdxList = new ArrayList<>();
        }
        return hdxList;
    }

    /**
     * 生成缓存池的key
     *
     * @param hdx 需要生成key的实例
     * @return key值
     */
    public String getKey(HdxContentDo hdx) {
        // Unlike the extension handler, the key uses the record's own libId with its baseLibV. For
        // example, libId "L", baseLibV "3" and lang "zh" give "L_3_zh".
        return hdx.getLibId() + "_" + hdx.getBaseLibV() + "_"
                + hdx.getLang();
    }

    /**
     * 生成缓存池的key
     *
     * @param libId    libId
     * @param baseLibV baseLibV
     * @param lang     lang
     * @return key值
     */
    public String getKey(String libId, String baseLibV, String lang) {
        return libId + "_" + baseLibV + "_" + lang;
    }

    /**
     * 获得自有补充库
     *
     * @param hdx hdx基础库
     * @return List
     */
    public List<HdxContentDo> getListByBase(HdxContentDo hdx) {
        if ("0".equals(hdx.getLibType())) {
            // The lookup uses the base record's libV in the baseLibV slot, so it matches the keys
            // addPool built. The result is copied so that callers cannot change the pooled list.
            return new ArrayList<>(getPool(getKey(hdx.getLibId(), hdx.getLibV(), hdx.getLang())));
        }
        return new ArrayList<>();
    }
}
