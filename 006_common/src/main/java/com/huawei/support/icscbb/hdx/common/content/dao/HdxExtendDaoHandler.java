/*
 * Keeps an in-memory index of library records whose libType is "2", keyed by baseLibId, baseLibV
 * and lang joined with underscores, stored in the pool inherited from BasePool. addPool and
 * delPool maintain one list per key, and the lists are mutated in place. getListByBase takes a
 * record of libType "0" and gathers the entries filed under its libId with its libV, and under its
 * libId with an empty version. One shared instance comes from a holder class.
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
 * 继承相关逻辑类
 *
 */
public class HdxExtendDaoHandler extends BasePool<List<HdxContentDo>> implements HdxLibraryConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(HdxExtendDaoHandler.class);

    private HdxExtendDaoHandler() {
    }

    private static class HdxExtendDaoHandlerHolder {
        private static final HdxExtendDaoHandler INSTANCE = new HdxExtendDaoHandler();
    }

    public static HdxExtendDaoHandler getInstance() {
        return HdxExtendDaoHandlerHolder.INSTANCE;
    }

    /**
     * This override is empty, so lists are created only on demand in addPool.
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
        // Records of any other libType are ignored, as delPool also does.
        if (!"2".equals(hdx.getLibType())) {
            CodeCCUtils.INSTANCE.debugLog(LOG, "bPool is false or LibType is not 2");
            return;
        }
        // 从缓存池中获取list
        String key = getKey(hdx);
        // super.getPool is used because the overridden getPool returns an unregistered empty list
        // when the key is missing. Entries added to that list would be lost.
        List<HdxContentDo> hdxExtendList = super.getPool(key);
        if (hdxExtendList == null) {
            CodeCCUtils.INSTANCE.debugLog(LOG, "HdxExtendDao addPool");
            hdxExtendList = new ArrayList<>();
            // The new list is registered before the add, so later calls with the same key append
            // to this same list.
            super.addPool(key, hdxExtendList);
        }
        // Duplicates are not checked, so adding the same record twice stores it twice.
        hdxExtendList.add(hdx);

    }

    /**
     * 从缓存池中删除
     *
     * @param hdx 需要删除的数据
     */
    public void delPool(HdxContentDo hdx) {
        if (!"2".equals(hdx.getLibType())) {
            return;
        }
        String key = getKey(hdx);
        List<HdxContentDo> hdxList = super.getPool(key);
        if (hdxList != null) {
            // remove relies on HdxContentDo equality and drops only the first match. An emptied
            // list stays registered under its key.
            hdxList.remove(hdx);
        }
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
            // A missing key yields a new empty list, so callers never get null, but that list is
            // not stored in the pool.
            return new ArrayList<>();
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
        // For example, baseLibId "B", baseLibV "2" and lang "en" give the key "B_2_en". A null
        // part becomes "null".
        return hdx.getBaseLibId() + "_" + hdx.getBaseLibV() + "_" + hdx.getLang();
    }

    /**
     * 生成缓存池的key
     *
     * @param baseLibId baseLibId
     * @param baseLibV  baseLibV
     * @param lang      lang
     * @return key值
     */
    public String getKey(String baseLibId, String baseLibV, String lang) {
        return baseLibId + "_" + baseLibV + "_" + lang;
    }

    /**
     * 获得基础库对应的继承库
     *
     * @param hdx hdx基础库
     * @return List
     */
    public List<HdxContentDo> getListByBase(HdxContentDo hdx) {
        if ("0".equals(hdx.getLibType())) {
            // For a base record with libId "L", libV "3" and lang "zh", this collects the lists
            // under "L_3_zh" and then "L__zh". The copy keeps callers from changing the pooled
            // lists.
            List<HdxContentDo> hdxList = new ArrayList<>(getPool(getKey(hdx.getLibId(), hdx.getLibV(), hdx.getLang())));
            hdxList.addAll(getPool(getKey(hdx.getLibId(), "", hdx.getLang())));
            return hdxList;
        }
        return new ArrayList<>();
    }
}
