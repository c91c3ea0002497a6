/*
 * Keeps pid metadata read from each library's pid_meta.xml. parse sets the docId and the pp_, pt_
 * and pr_relation prefixes in the context and registers this object as the SAX listener. invoke
 * forwards start events to the inherited dispatch, and add stores each pid MetaDo in metaMap under
 * docId@id. Lookups go by docId and id, by metadata values, or through the main library and then
 * the related ones, returning the MetaExtDo with that library's docId and path.
 */
package com.huawei.support.icscbb.commonsearch.index.listener.impl;

import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsRelationDo;
import com.huawei.support.icscbb.commonsearch.index.entity.MetaDo;
import com.huawei.support.icscbb.commonsearch.index.entity.MetaExtDo;
import com.huawei.support.icscbb.commonsearch.index.entity.PropertyDo;
import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

/**
 * 解析pid metadata.xml
 **/
public class PidMetaHandler extends MetaHandler implements EventListener {
    /**
     * pid.xml路径
     */
    private static final String PID_META_PATH = "resources/infocenter_service/metadata/pid_meta.xml";

    /**
     * <key,MetaDo>
     */
    private final Map<String, MetaDo> metaMap = new HashMap<>();

    @Override
    public MetaDo query(String docId, String id) {
        // Returns null when the docId@id pair was not loaded.
        return metaMap.get(getUniqueKey(docId, id));
    }

    @Override
    protected void parse(String docId, String path) {
        parse(path, PID_META_PATH, this,
                new ParserContext().add("docId", docId).add("propertyStart", "pp_").add("tagStart", "pt_")
                        .add("relationStart", "pr_relation"));
    }

    /**
     * metaMap中过滤查询此Meta的pid对象
     *
     * @param bigTypeMetaValues bigTypeMetaValues
     * @param limit             limit
     * @return 一个或多个或空 MetaDo
     */
    public List<MetaDo> queryPidByMetaValue(String[] bigTypeMetaValues, int limit) {
        // metaMap is a HashMap, so which matches fall within limit follows its iteration order.
        return metaMap.values().stream().filter(metaDo -> isFullMatch(bigTypeMetaValues, metaDo.getPropertyDoList()))
                .limit(limit).collect(Collectors.toList());
    }

    /**
     * 是否全匹配
     *
     * @param bigTypeMetaValues bigTypeMetaValues
     * @param propertyDoList    propertyDoList
     * @return boolean
     */
    private boolean isFullMatch(String[] bigTypeMetaValues, List<PropertyDo> propertyDoList) {
        // Every given string must contain, ignoring case, the value of at least one property; for
        // example "ABC,DEF" matches a property value "abc". An empty array matches every entry.
        for (String metaValueIds : bigTypeMetaValues) {
            if (propertyDoList.stream().noneMatch(propertyDo -> StringUtils.containsIgnoreCase(metaValueIds, propertyDo.getValue()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 查询MetaExtDo
     *
     * @param hwIcsLibDo 主知识库
     * @param id         id
     * @return MetaExtDo
     */
    public Optional<MetaExtDo> queryExtMetaDo(HwIcsLibDo hwIcsLibDo, String id) {
        // 优先查询主库，在查询副库
        Optional<MetaExtDo> metaExtDo = getMetaExtDoFromMainLib(hwIcsLibDo, id);
        // The main library takes precedence; related libraries are only consulted on a miss.
        if (metaExtDo.isPresent()) {
            return metaExtDo;
        }
        return getMetaExtDoFromRelationLib(hwIcsLibDo, id);
    }

    private Optional<MetaExtDo> getMetaExtDoFromRelationLib(HwIcsLibDo hwIcsLibDo, String id) {
        // A null library or a null related list yields an empty result.
        List<HwIcsRelationDo> relationLibInfos = Optional.ofNullable(hwIcsLibDo).map(HwIcsLibDo::getRelationLibInfos).orElse(new ArrayList<>());
        for (HwIcsRelationDo relationLibInfo : relationLibInfos) {
            MetaDo metaDo = query(relationLibInfo.getDocId(), id);
            if (metaDo != null) {
                return Optional.of(new MetaExtDo(metaDo, relationLibInfo.getDocId(), relationLibInfo.getPath()));
            }
        }
        return Optional.empty();
    }

    private Optional<MetaExtDo> getMetaExtDoFromMainLib(HwIcsLibDo hwIcsLibDo, String id) {
        return Optional.ofNullable(hwIcsLibDo).map(icsLibDo -> query(icsLibDo.getDocId(), id))
                .map(metaDo -> new MetaExtDo(metaDo, hwIcsLibDo.getDocId(), hwIcsLibDo.getPath()));
    }

    @Override
    protected void add(String key, MetaDo metaDo) {
        // A repeated key replaces the earlier MetaDo, so the last one parsed wins.
        metaMap.put(key, metaDo);
    }

    @Override
    public void invoke(String name, Attributes attributes, ParserContext parserContext) {
        parseAttributes(name, attributes, parserContext);
    }

    /**
     * End tags carry no data for pid metadata.
     */
    @Override
    public void invokeAfter(String name, ParserContext parserContext) {
        // 不处理
    }

}
