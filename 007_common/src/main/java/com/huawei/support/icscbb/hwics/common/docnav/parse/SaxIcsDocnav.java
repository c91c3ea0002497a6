/*
 * SAX handler that turns one docnav XML into an IcsDocnavDo. A docNav start creates the object, a
 * filter start opens an attribute map that metaList elements extend, and the filter end attaches
 * that map; each filterwithrelation adds its own map. getIcsDocnav must be called after parsing,
 * because it turns both lists into JSON at that point.
 */
package com.huawei.support.icscbb.hwics.common.docnav.parse;

import com.alibaba.fastjson.JSON;
import com.huawei.support.icscbb.hwics.common.docnav.constant.IcsDocnavConstants;
import com.huawei.support.icscbb.hwics.common.docnav.dto.IcsDocnavDo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * docnav xml与docnav对象的对应关系：docNav 的 id/type，filters 与 filterwithrelations 存为 JSON（键为属性名），
 * 导航树本身不存储。id 已被先解析的文件占用时不取，调用方改用文件名
 */
public class SaxIcsDocnav extends DefaultHandler implements IcsDocnavConstants {
    /**
     * Ids claimed by files parsed earlier; it is only read here, and adding the new id is left to
     * the caller.
     */
    private final List<String> docnaviIdList;

    /**
     * Null until a docNav element appears; a second docNav replaces it and drops the filters
     * gathered so far.
     */
    private IcsDocnavDo icsDocnav;

    /**
     * The filter being read; it is null between filters, so a metaList outside a filter is
     * ignored.
     */
    private Map<String, String> filter;

    public SaxIcsDocnav(List<String> docnaviIdList) {
        this.docnaviIdList = docnaviIdList;
    }

    @Override
    public void startElement(String uri, String name, String nodeName, Attributes atts) {
        switch (nodeName) {
            case DOCNAV:
                icsDocnav = new IcsDocnavDo();
                String id = atts.getValue(DOCNAV_ID);
                // A missing or already taken id leaves docnavId unset.
                if (id != null && !docnaviIdList.contains(id)) {
                    icsDocnav.setDocnavId(id);
                }
                icsDocnav.setDocnavName(atts.getValue(DOCNAV_NAME));
                break;
            case FILTER:
                // Only the listed attributes are copied, in this order, and the JSON keys follow
                // it.
                filter = toMap(atts, FILTER_METANAME_ID, FILTER_NAME, FILTER_TOPICFILTER, FILTER_NOMETANAMEPOLICY);
                break;
            case META_LIST:
                String values = atts.getValue(FILTER_METAVALUEIDLIST);
                if (filter != null && values != null) {
                    // Several metaList values in one filter are joined: "a" then "b" give "a", the
                    // delimiter, then "b"; the first value is stored as it is.
                    filter.merge(FILTER_METAVALUEIDLIST, values, (a, b) -> a + FILTER_METAVALUEIDLIST_DELIMITER + b);
                }
                break;
            case FILTER_WITH_RELATION:
                if (icsDocnav != null) {
                    // A filterwithrelation before any docNav element is dropped.
                    icsDocnav.getFilterRelationsList().add(toMap(atts, TITLE, META_NAME_ID, META_VALUE_ID_LIST));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void endElement(String uri, String name, String nodeName) {
        if (FILTER.equals(nodeName) && icsDocnav != null && filter != null) {
            icsDocnav.getFilterList().add(filter);
            // Cleared so that a metaList after this point is not merged into a filter already
            // stored.
            filter = null;
        }
    }

    /**
     * Absent attributes are left out rather than stored as null, so the JSON omits them.
     */
    private static Map<String, String> toMap(Attributes atts, String... keys) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String key : keys) {
            if (atts.getValue(key) != null) {
                map.put(key, atts.getValue(key));
            }
        }
        return map;
    }

    /**
     * 解析结果；文件中没有 docNav 元素时为 null
     */
    public IcsDocnavDo getIcsDocnav() {
        // Rebuilds both JSON strings from the current lists on each call.
        if (icsDocnav != null) {
            icsDocnav.setFilterJson(JSON.toJSONString(icsDocnav.getFilterList()));
            icsDocnav.setFilterRelationsJson(JSON.toJSONString(icsDocnav.getFilterRelationsList()));
        }
        return icsDocnav;
    }
}
