/*
 * Routes an HTML meta element to a handler chosen by its name attribute, lowercased with the root
 * locale; names without a registered handler are ignored.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.hdxmeta.factory;

import com.huawei.support.icscbb.commonsearch.index.parser.hdxmeta.strategy.Strategy;
import com.huawei.support.icscbb.commonsearch.index.parser.hdxmeta.strategy.impl.InfoTypeStrategy;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.jsoup.nodes.Element;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按meta的name选择处理策略
 */
public class HdxMetaContext {
    /**
     * key: 小写的meta name
     */
    private static final Map<String, Strategy> STRATEGY_MAP = new HashMap<>();

    static {
        // Both infotype and documentname map to InfoTypeStrategy; the map is filled once here and
        // only read afterwards.
        STRATEGY_MAP.put("infotype", new InfoTypeStrategy());
        STRATEGY_MAP.put("documentname", new InfoTypeStrategy());
    }

    /**
     * 处理一个meta元素，没有对应策略的忽略
     *
     * @param element    meta元素
     * @param textFields 文档字段
     */
    public void process(Element element, List<Field> textFields) {
        // A name such as "InfoType" matches the "infotype" entry, while a missing or unknown name
        // finds no strategy.
        Strategy strategy = STRATEGY_MAP.get(StringUtils.toRootLowerCase(element.attr("name")));
        if (strategy != null) {
            strategy.process(element, textFields);
        }
    }
}
