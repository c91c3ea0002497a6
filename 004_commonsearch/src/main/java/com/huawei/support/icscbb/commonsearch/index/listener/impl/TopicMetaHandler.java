/*
 * Loads topic metadata from a fixed path inside a library and keeps the parsed records in memory
 * for lookup by docId and id. parse hands the file to the inherited parser with this object as the
 * event listener, and each element event goes to the inherited parseAttributes. metaMap is written
 * only in add and read only in query, both with the same unique key.
 */
package com.huawei.support.icscbb.commonsearch.index.listener.impl;

import com.huawei.support.icscbb.commonsearch.index.entity.MetaDo;
import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;

import org.xml.sax.Attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析topic metadata.xml
 **/
public class TopicMetaHandler extends MetaHandler implements EventListener {
    /**
     * topic_meta.xml路径
     */
    private static final String TOPIC_META_PATH = "resources/infocenter_service/metadata/topic_meta.xml";

    /**
     * <key,MetaDo>
     */
    private final Map<String, MetaDo> metaMap = new HashMap<>();

    @Override
    public MetaDo query(String docId, String id) {
        // Returns null when no record was stored under the key built from this docId and id.
        return metaMap.get(getUniqueKey(docId, id));
    }

    @Override
    protected void parse(String docId, String path) {
        // Passes the owning docId and the key prefixes for properties (tp_), tags (tt_) and
        // relations (tr_relation) in the parser context.
        parse(path, TOPIC_META_PATH, this,
                new ParserContext().add("docId", docId).add("propertyStart", "tp_").add("tagStart", "tt_")
                        .add("relationStart", "tr_relation"));
    }

    @Override
    protected void add(String key, MetaDo metaDo) {
        metaMap.put(key, metaDo);
    }

    @Override
    public void invoke(String name, Attributes attributes, ParserContext parserContext) {
        parseAttributes(name, attributes, parserContext);
    }

    @Override
    public void invokeAfter(String name, ParserContext parserContext) {
        // 不处理
    }
}
