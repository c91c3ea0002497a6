/*
 * Loads meta XML files from a main library and its related libraries into MetaDo entries, each
 * with a list of PropertyDo. init clears the shared property cache and calls the subclass parse
 * once for the main doc and once for each related library. The subclass forwards SAX start events
 * to parseAttributes, which picks a consumer by element name. A pid or topic element creates
 * currentMetaDo and registers it through add. Later property, tag, relation and content elements
 * change that object, so each must follow a pid or topic element in document order. PropertyDo
 * instances are shared through get, one per key@value pair.
 */
package com.huawei.support.icscbb.commonsearch.index.listener.impl;

import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.MetaDo;
import com.huawei.support.icscbb.commonsearch.index.entity.PropertyDo;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.pool.ZipFilePool;
import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;
import com.huawei.support.icscbb.util.xml.sax.XmlSaxParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析meta信息 元数据
 **/
public abstract class MetaHandler {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(MetaHandler.class);
    /**
     * property
     */
    protected static final String META_KEY_START_PROPERTY = "propertyStart";
    /**
     * mete tag前缀
     */
    protected static final String META_KEY_START_TAG = "tagStart";
    /**
     * mete 关系前缀
     */
    protected static final String META_KEY_START_RELATION = "relationStart";
    /**
     * 关系模板
     */
    private static final String RELATION_TEMPLATE = "%s,%s,%s";
    /**
     * Used both as the attribute name read in getRelation and as the type label written into the
     * relation string.
     */
    private static final String XML_ATTR_PID = "pid_id";
    private static final String XML_ATTR_TOPIC_ID = "topic_id";

    /**
     * 当前正在解析MetaDO对象
     */
    private MetaDo currentMetaDo;
    /**
     * property meta
     */
    private final Map<String, PropertyDo> propertyMap = new ConcurrentHashMap<>();
    /**
     * Starts a new current MetaDo; a blank type attribute becomes "pid". It is registered under
     * docId@id, so the same id in two libraries gives two entries, and what a duplicate id within
     * one library does depends on the subclass add.
     */
    private final BiConsumer<Attributes, ParserContext> pidOrTopicNodeConsumer = (attributes, parserContext) -> {
        String id = attributes.getValue("id");
        String docName = attributes.getValue("name");
        String url = attributes.getValue("url");
        String type = StringUtils.defaultIfBlank(attributes.getValue("type"), "pid");

        // docId is not an XML attribute; it comes from the ParserContext that the subclass parse
        // builds for each library.
        String docId = parserContext.getStringValue("docId");
        currentMetaDo = new MetaDo(id, docName, type, url, docId);
        add(getUniqueKey(docId, id), currentMetaDo);
    };
    /**
     * Key is the context prefix plus the lowercased key attribute: with prefix "pp_", key="Model"
     * value="X1" yields the shared PropertyDo (pp_model, X1).
     */
    private final BiConsumer<Attributes, ParserContext> propertyNodeConsumer = (attributes, parserContext) -> {
        PropertyDo property = getProperty(attributes, "key", "value", parserContext.getStringValue(META_KEY_START_PROPERTY));
        currentMetaDo.getPropertyDoList().add(property);
    };
    /**
     * Same scheme as property, but it reads the metanameid and valueid attributes and uses the
     * tagStart prefix.
     */
    private final BiConsumer<Attributes, ParserContext> tagNodeConsumer = (attributes, parserContext) -> currentMetaDo.getPropertyDoList()
            .add(getProperty(attributes, "metanameid", "valueid", parserContext.getStringValue(META_KEY_START_TAG)));
    /**
     * The key is the relationStart value itself and the value is the formatted relation, which may
     * be an empty string.
     */
    private final BiConsumer<Attributes, ParserContext> relationNodeConsumer = (attributes, parserContext) -> currentMetaDo.getPropertyDoList()
            .add(get(parserContext.getStringValue(META_KEY_START_RELATION), getRelation(attributes)));
    /**
     * Overwrites the url taken from the pid/topic element; an absent url attribute makes it null.
     */
    private final BiConsumer<Attributes, ParserContext> contentNodeConsumer =
            (attributes, parserContext) -> currentMetaDo.setUrl(attributes.getValue("url"));
    /**
     * Field initializers run in textual order, so this must stay below the consumer fields or the
     * map would hold nulls.
     */
    private final Map<String, BiConsumer<Attributes, ParserContext>> functionMap = initFunction();

    private Map<String, BiConsumer<Attributes, ParserContext>> initFunction() {
        Map<String, BiConsumer<Attributes, ParserContext>> initFunctionMap = new HashMap<>();
        initFunctionMap.put("pid", pidOrTopicNodeConsumer);
        initFunctionMap.put("topic", pidOrTopicNodeConsumer);
        initFunctionMap.put("property", propertyNodeConsumer);
        initFunctionMap.put("tag", tagNodeConsumer);
        initFunctionMap.put("relation", relationNodeConsumer);
        initFunctionMap.put("content", contentNodeConsumer);
        return initFunctionMap;
    }

    /**
     * 初始化
     *
     * @param hwIcsLibDo 主知识库
     */
    public void init(HwIcsLibDo hwIcsLibDo) {
        // Only the property cache is reset here; entries stored by the subclass add are left as
        // they are.
        propertyMap.clear();
        parse(hwIcsLibDo.getDocId(), hwIcsLibDo.getPath());
        // The main library is parsed first; a null related-library list is treated as empty.
        Optional.ofNullable(hwIcsLibDo.getRelationLibInfos()).orElse(new ArrayList<>()).forEach(
                hwIcsRelationDo -> parse(hwIcsRelationDo.getDocId(), hwIcsRelationDo.getPath())
        );
    }

    /**
     * 获取或创建共享的PropertyDo
     *
     * @param key   key
     * @param value value
     * @return PropertyDo
     */
    protected PropertyDo get(String key, String value) {
        // computeIfAbsent returns the existing instance for a repeated key@value, so equal
        // properties across many MetaDo objects are one object.
        return propertyMap.computeIfAbsent(getUniqueKey(key, value), v -> new PropertyDo(key, value));
    }

    /**
     * 获取唯一key
     *
     * @param key   key
     * @param value value
     * @return key@value
     */
    protected String getUniqueKey(String key, String value) {
        // For example key "pp_model" and value "X1" give "pp_model@X1"; docId@id keys for MetaDo
        // use the same form.
        return key + "@" + value;
    }

    /**
     * 解析文件
     *
     * @param path           path
     * @param metaFilePath   metaFilePath
     * @param eventListener  eventListener
     * @param parserContext  parserContext
     */
    protected void parse(String path, String metaFilePath, EventListener eventListener, ParserContext parserContext) {
        // try-with-resources closes the stream from the pool; when the pool gives null, the
        // library is skipped without error.
        try (InputStream inputStream = ZipFilePool.getInputStream(path, metaFilePath)) {
            if (inputStream == null) {
                return;
            }
            XmlSaxParser xmlSaxParser = new XmlSaxParser(eventListener, parserContext);
            SAXParserUtils.parseXml(inputStream, xmlSaxParser);
        } catch (SAXException | IOException e) {
            // Errors are logged and swallowed, so init moves on to the next library; entries added
            // before the failure remain.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Meta file parse error.", e);
        }
    }

    /**
     * 处理当前节点attributes
     *
     * @param name          name
     * @param attributes    attributes
     * @param parserContext parserContext
     */
    protected void parseAttributes(String name, Attributes attributes, ParserContext parserContext) {
        // Element names without a consumer are ignored.
        BiConsumer<Attributes, ParserContext> biConsumer = functionMap.get(name);
        if (biConsumer != null) {
            biConsumer.accept(attributes, parserContext);
        }
    }

    /**
     * 获取property对象
     *
     * @param attributes attributes
     * @param keyName    keyName
     * @param valueName  valueName
     * @param keyStart   key前缀
     * @return PropertyDo
     */
    private PropertyDo getProperty(Attributes attributes, String keyName, String valueName, String keyStart) {
        // A missing key attribute gives a null from toRootLowerCase, and concatenation then turns
        // it into the prefix followed by "null".
        String propertyName = keyStart + StringUtils.toRootLowerCase(attributes.getValue(keyName));
        return get(propertyName, attributes.getValue(valueName));
    }

    /**
     * 读取关系
     *
     * @param attributes attributes
     * @return 类型，id，名称
     */
    private String getRelation(Attributes attributes) {
        // Priority is pid_id, then topic_id, then url; for example pid_id="P1" with no name gives
        // "pid_id,P1,".
        String pidId = attributes.getValue(XML_ATTR_PID);
        String name = StringUtils.defaultIfBlank(attributes.getValue("name"), StringUtils.EMPTY);
        if (StringUtils.isNotBlank(pidId)) {
            return String.format(Locale.ENGLISH, RELATION_TEMPLATE, XML_ATTR_PID, pidId, name);
        }
        String topicId = attributes.getValue(XML_ATTR_TOPIC_ID);
        if (StringUtils.isNotBlank(topicId)) {
            return String.format(Locale.ENGLISH, RELATION_TEMPLATE, XML_ATTR_TOPIC_ID, topicId, name);
        }
        String url = attributes.getValue("url");
        // The url form needs both url and name to be non-blank; otherwise the relation is the
        // empty string.
        if (StringUtils.isAnyBlank(url, name)) {
            return StringUtils.EMPTY;
        }
        return String.format(Locale.ENGLISH, RELATION_TEMPLATE, "url", url, name);
    }

    /**
     * 查询MetaDo
     *
     * @param docId docId
     * @param id    id
     * @return MetaDo
     */
    public abstract MetaDo query(String docId, String id);

    /**
     * 添加MetaDo
     *
     * @param key    key
     * @param metaDo metaDo
     */
    protected abstract void add(String key, MetaDo metaDo);

    /**
     * 解析文件
     *
     * @param docId docId
     * @param path  path
     */
    protected abstract void parse(String docId, String path);
}
