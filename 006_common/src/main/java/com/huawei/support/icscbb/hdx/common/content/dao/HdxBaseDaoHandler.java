/*
 * Keeps an in-memory, two-level index of HdxContentDo records whose libType is "0": the outer pool
 * key joins libId and lang, and the inner map is keyed by libV. addPool and delPool maintain the
 * index, while getByExtend and getByMend use another record's fields to find entries in it. One
 * shared instance is reached through getInstance. The overridden getPool never returns null; for
 * an unknown or empty group it returns a new, unregistered LinkedHashMap.
 */
package com.huawei.support.icscbb.hdx.common.content.dao;

import com.huawei.support.icscbb.hdx.common.content.constant.HdxLibraryConstants;
import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.pool.BasePool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

/**
 * 基线Hdx文件数据对象
 *
 */
public class HdxBaseDaoHandler extends BasePool<Map<String, HdxContentDo>> implements HdxLibraryConstants {

    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(HdxBaseDaoHandler.class);

    private HdxBaseDaoHandler() {
    }

    private static class HdxBaseDaoHandlerHolder {
        /**
         * The holder idiom creates the instance on the first getInstance call, and JVM class
         * initialisation makes that creation thread-safe.
         */
        private static final HdxBaseDaoHandler INSTANCE = new HdxBaseDaoHandler();
    }

    public static HdxBaseDaoHandler getInstance() {
        return HdxBaseDaoHandlerHolder.INSTANCE;
    }

    /**
     * 创建基线
     **/
    @Override
    protected void createPool(String key) {

    }

    /**
     * 将基线Hdx文件数据加入基线Map中
     *
     * @param hdx 基线
     **/
    public void addPool(HdxContentDo hdx) {
        CodeCCUtils.INSTANCE.debugLog(LOG, "addPool");
        // Records with any other libType are ignored, so getByExtend and getByMend can never
        // return them.
        if (!"0".equals(hdx.getLibType())) {
            return;
        }
        String key = getKey(hdx);
        // This calls the base getPool rather than the override, because the override hands back an
        // unregistered empty map for a missing group and puts into it would be lost.
        Map<String, HdxContentDo> baseList = super.getPool(key);
        if (baseList == null) {
            CodeCCUtils.INSTANCE.debugLog(LOG, "HdxBaseDao addPool");
            baseList = new HashMap<>();
            super.addPool(key, baseList);
        }
        // A record with the same libV replaces the earlier one. For example, libId "A", lang "en",
        // libV "1.0" is stored under "A_en", then "1.0".
        baseList.put(getSecondKey(hdx), hdx);
    }

    /**
     * 通过库id和支持的语言在基线Map中删除基线
     *
     * @param hdx 基线
     **/
    public void delPool(HdxContentDo hdx) {
        // For a missing group, getPool returns a throwaway empty map, so the removal below does
        // nothing.
        if (!"0".equals(hdx.getLibType())) {
            return;
        }
        // Removes only hdx's libV from its libId_lang group; other versions stay.
        getPool(getKey(hdx)).remove(getSecondKey(hdx));
    }

    /**
     * 通过两个字段获取基线
     *
     * @param libId  库id
     * @param lang   支持的语言
     * @return 基线
     **/
    private List<HdxContentDo> getAll(String libId, String lang) {
        // The values are copied into a new list, so callers can change it without touching the
        // pool. The order follows HashMap iteration and is not defined.
        return new ArrayList<>(getPool(getKey(libId, lang)).values());
    }

    /**
     * 通过基线库ID、基线版本和库的支持语言获取基线Hdx文件数据对象
     *
     * @param libId  库id
     * @param libV   库版本
     * @param lang   支持的语言
     * @return 基线
     **/
    private HdxContentDo getOne(String libId, String libV, String lang) {
        Map<String, HdxContentDo> baseMap = getPool(getKey(libId, lang));
        // This test catches the fresh empty map that getPool returns for an unknown group.
        if (MapUtils.isEmpty(baseMap)) {
            CodeCCUtils.INSTANCE.debugLog(LOG, "baseMap isEmpty.");
            return null;
        }
        return baseMap.get(libV);
    }

    /**
     * 通过 库id+库的支持语言 获取基线
     *
     * @param key key
     * @return 基线
     **/
    @Override
    public Map<String, HdxContentDo> getPool(String key) {
        Map<String, HdxContentDo> baseMap = super.getPool(key);
        // An empty registered group is treated like a missing one, and a new map is built on each
        // such call.
        if (MapUtils.isEmpty(baseMap)) {
            CodeCCUtils.INSTANCE.debugLog(LOG, "baseMap is null");
            return new LinkedHashMap<>();
        }
        return baseMap;
    }

    /**
     * 通过两个字段指定第一个key
     *
     * @param libId  库id
     * @param lang   支持的语言
     * @return 第一个key
     **/
    private String getKey(String libId, String lang) {
        // This must build the same "libId_lang" form as getKey(hdx), for example "A" and "en" give
        // "A_en", or lookups miss stored groups.
        return libId + "_" + lang;
    }

    /**
     * 获取基线库的第一个key
     *
     * @param hdx 基线库
     * @return 第一个key
     **/
    private String getKey(HdxContentDo hdx) {
        return hdx.getLibId() + "_" + hdx.getLang();
    }

    /**
     * 获取基线库的第二个key
     *
     * @param hdx 基线库
     * @return 第二个key
     **/
    private String getSecondKey(HdxContentDo hdx) {
        return hdx.getLibV();
    }

    /**
     * 通过扩展库获取基线
     *
     * @param extendHdx 扩展库
     * @return 基线
     **/
    public List<HdxContentDo> getByExtend(HdxContentDo extendHdx) {
        List<HdxContentDo> baseList = new ArrayList<>();
        String baseLibId = extendHdx.getBaseLibId();
        String baseLibV = extendHdx.getBaseLibV();
        String lang = extendHdx.getLang();
        String versionAvailability = extendHdx.getVersionAvailability();
        //需从库中查询，然后添加
        if ("0".equals(versionAvailability)) {
            // When versionAvailability is "0", every stored version for baseLibId and lang is
            // returned, and baseLibV is ignored.
            baseList.addAll(getAll(baseLibId, lang));
        } else {
            // Otherwise only the baseLibV entry is used. If it is absent, an empty list is
            // returned instead of a list holding null.
            if (getOne(baseLibId, baseLibV, lang) == null) {
                return baseList;
            }
            baseList.add(getOne(baseLibId, baseLibV, lang));
        }
        return baseList;
    }

    /**
     * 通过 基线库id+基线库版本+库支持语言 获取基线
     *
     * @param mendHdx mend配置库
     * @return 基线
     **/
    public HdxContentDo getByMend(HdxContentDo mendHdx) {
        // This uses the mend record's own libId, not a base id, paired with its baseLibV. It
        // returns null when nothing matches.
        String libId = mendHdx.getLibId();
        String baseLibV = mendHdx.getBaseLibV();
        String lang = mendHdx.getLang();
        return getOne(libId, baseLibV, lang);
    }
}
