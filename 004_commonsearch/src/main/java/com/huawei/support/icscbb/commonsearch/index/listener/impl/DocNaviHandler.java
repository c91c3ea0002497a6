/*
 * Parses one document-navigation XML from a library zip with SAX and indexes it in Lucene as one
 * "docNav" document plus one "pid" document per resolved product entry. invoke looks up each start
 * element in a map of handlers, and each handler pushes exactly one label onto navPathStack.
 * invokeAfter pops one label on each closing element, so the stack joined with ">" is always the
 * path to the current element. Static entries resolve one metadata record and dynamic entries
 * expand to many; each becomes a pid document at once. Up to four entries are kept and embedded as
 * JSON in the docNav document, which parser writes only after the whole XML has been read.
 */
package com.huawei.support.icscbb.commonsearch.index.listener.impl;

import com.alibaba.fastjson.JSON;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsLibDo;
import com.huawei.support.icscbb.commonsearch.index.entity.MetaDo;
import com.huawei.support.icscbb.commonsearch.index.entity.MetaExtDo;
import com.huawei.support.icscbb.commonsearch.index.entity.PidDo;
import com.huawei.support.icscbb.commonsearch.index.util.IndexMetaUtils;
import com.huawei.support.icscbb.commonsearch.lucene.index.exception.IndexException;
import com.huawei.support.icscbb.commonsearch.lucene.index.service.IndexManager;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Stack;
import java.util.function.BiConsumer;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 文档创建导航信息
 */
public class DocNaviHandler implements EventListener {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(DocNaviHandler.class);

    private static final String DOC_NAV_PATH_FORMAT = "resources/infocenter_service/metadata/%s.xml";

    private static final String INDEX_DOCUMENT_TYPE = "type";

    /**
     * Caps only how many entries go into the docNav document; pid documents beyond this cap are
     * still indexed on their own.
     */
    private static final int MAX_PID_NUM = 4;

    private final PidMetaHandler pidMetaHandler;

    private final IndexManager indexManager;

    private final HwIcsLibDo hwIcsLibDo;

    /**
     * Holds the first MAX_PID_NUM entries in the order the handlers create them; serialised by
     * getDocNavDocument.
     */
    private final List<PidDo> pidDos = new ArrayList<>();

    /**
     * Bottom-to-top labels of the open mapped elements; the marker "-1" stands for a dynamic node.
     */
    private final Stack<String> navPathStack = new Stack<>();

    private String docNavName;

    /**
     * Set by parser, then replaced by the docNav element's id attribute when that attribute is not
     * blank.
     */
    private String docNavId;

    /**
     * Keys are element names, except that "doc" elements are keyed as "doc" plus their type
     * attribute, which is why "docstatic" and "docdynamic" appear here.
     */
    private final Map<String, BiConsumer<String, Attributes>> nodeBiConsumerMap = getNodeBiConsumerMap();

    /**
     * DocNaviHandler
     *
     * @param pidMetaHandler pidMetaHandler
     * @param indexManager indexManager
     * @param hwIcsLibDo hwIcsLibDo
     */
    public DocNaviHandler(PidMetaHandler pidMetaHandler, IndexManager indexManager, HwIcsLibDo hwIcsLibDo) {
        this.pidMetaHandler = pidMetaHandler;
        this.indexManager = indexManager;
        this.hwIcsLibDo = hwIcsLibDo;
    }

    private Map<String, BiConsumer<String, Attributes>> getNodeBiConsumerMap() {
        Map<String, BiConsumer<String, Attributes>> functionMap = new HashMap<>();
        functionMap.put("docNav", this::parseDocNavNode);
        functionMap.put("navItem", this::parseNavItemNode);
        functionMap.put("docCategory", this::parseDocCategoryNode);
        functionMap.put("docstatic", this::parseDocStaticNode);
        functionMap.put("docdynamic", this::parseDocDynamicNode);
        return functionMap;
    }

    /**
     * A fifth and later entry is dropped silently; the caller has already indexed its pid
     * document.
     */
    private void addPidDo(PidDo pidDo) {
        if (pidDos.size() < MAX_PID_NUM) {
            pidDos.add(pidDo);
        }
    }

    /**
     * parser
     *
     * @param docNavId docNavId
     */
    public void parser(String docNavId) {
        // Stored before parsing so that a docNav element with no id keeps the caller's value.
        this.docNavId = docNavId;
        // For docNavId "abc" the entry read is "resources/infocenter_service/metadata/abc.xml".
        try (InputStream inputStream = ZipFilePool.getInputStream(hwIcsLibDo.getPath(),
                String.format(Locale.ROOT, DOC_NAV_PATH_FORMAT, docNavId))
        ) {
            // A missing entry yields a null stream: nothing is parsed or indexed and nothing is
            // logged.
            if (inputStream != null) {
                // Parsing must finish before getDocNavDocument runs, because the parse callbacks
                // fill docNavName and pidDos.
                XmlSaxParser xmlSaxParser = new XmlSaxParser(this, new ParserContext());
                SAXParserUtils.parseXml(inputStream, xmlSaxParser);
                indexManager.addDocument(getDocNavDocument());
            }
        } catch (SAXException | IOException | IndexException e) {
            // Failures are logged and not rethrown; pid documents added before the failure stay in
            // the index.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Create docNav index error.", e);
        }
    }

    private Document getDocNavDocument() {
        Document document = new Document();
        IndexMetaUtils.addToDocument("t_title", docNavName, document);
        IndexMetaUtils.addToDocument("docnavid", docNavId, document);
        // Each kept entry becomes its own "pIdEntity" field value, so the document has between
        // zero and four of them.
        pidDos.forEach(pidDo -> IndexMetaUtils.addToDocument("pIdEntity", JSON.toJSONString(pidDo), document));
        IndexMetaUtils.addToDocument(INDEX_DOCUMENT_TYPE, "docNav", document);
        IndexMetaUtils.addProfileToDocument(hwIcsLibDo, document);
        return document;
    }

    /**
     * invoke
     *
     * @param name name
     * @param attributes attributes
     * @param parserContext parserContext
     */
    public void invoke(String name, Attributes attributes, ParserContext parserContext) {
        // Keys are built as in these examples: <doc type="dynamic"> gives "docdynamic"; a blank or
        // missing type gives "docstatic"; <doc type="x"> gives "docx", which has no handler and is
        // ignored.
        String consumerKey = name;
        if (StringUtils.equals(name, "doc")) {
            consumerKey += StringUtils.defaultIfBlank(attributes.getValue("type"), "static");
        }
        BiConsumer<String, Attributes> biConsumer = nodeBiConsumerMap.get(consumerKey);
        // Unmapped elements push nothing, but invokeAfter still pops when they close.
        if (biConsumer != null) {
            biConsumer.accept(name, attributes);
        }
    }

    /**
     * invokeAfter
     *
     * @param name name
     * @param parserContext parserContext
     */
    public void invokeAfter(String name, ParserContext parserContext) {
        // The emptiness check stops an extra close from throwing EmptyStackException.
        if (CollectionUtils.isNotEmpty(navPathStack)) {
            navPathStack.pop();
        }
    }

    private void parseDocNavNode(String name, Attributes attributes) {
        // The "type" attribute supplies both the docNav title and the root label of every path.
        docNavName = attributes.getValue("type");
        String docNavIdValue = attributes.getValue("id");
        if (StringUtils.isNotBlank(docNavIdValue)) {
            this.docNavId = docNavIdValue;
        }
        navPathStack.push(docNavName);
    }

    private void parseNavItemNode(String name, Attributes attributes) {
        navPathStack.push(attributes.getValue("value"));
    }

    private void parseDocCategoryNode(String name, Attributes attributes) {
        navPathStack.push(attributes.getValue("name"));
    }

    /**
     * If pidMetaHandler finds no record, only the attribute name is pushed, so the close stays
     * balanced. No pid document is made in that case.
     */
    private void parseDocStaticNode(String name, Attributes attributes) {
        String pid = attributes.getValue("id");
        String pName = attributes.getValue("name");
        Optional<MetaExtDo> metaExtDoOpt = pidMetaHandler.queryExtMetaDo(hwIcsLibDo, pid);
        if (!metaExtDoOpt.isPresent()) {
            navPathStack.push(pName);
            return;
        }
        MetaExtDo metaExtDo = metaExtDoOpt.get();
        // The record's name, when present, replaces the name attribute both in the path and in the
        // pid document.
        Optional<String> nameOpt = Optional.ofNullable(metaExtDo.getMetaDo()).map(MetaDo::getName);
        if (nameOpt.isPresent()) {
            pName = nameOpt.get();
        }
        // Pushed before createNavPath so the path ends with this entry, e.g.
        // "Guide>Install>Router".
        navPathStack.push(pName);
        PidDo pidDo = new PidDo(pid, pName, createNavPath(), hwIcsLibDo.getDocId(), metaExtDo.getDocId());
        createPidDocument(pidDo, metaExtDo.getMetaDo());
        addPidDo(pidDo);
    }

    private void createPidDocument(PidDo pidDo, MetaDo metaDo) {
        Document pidDocument = getPidDocument(pidDo, metaDo);
        try {
            indexManager.addDocument(pidDocument);
        } catch (IndexException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Create pid index error.", e);
        }
    }

    private Document getPidDocument(PidDo pidDo, MetaDo metaDo) {
        Document document = new Document();
        IndexMetaUtils.addToDocument("p_id", pidDo.getId(), document);
        IndexMetaUtils.addToDocument("t_title", pidDo.getName(), document);
        IndexMetaUtils.addToDocument("t_topicpath", pidDo.getNavPath(), document);
        // The related document id is written under both "s_reldocid" and "refflag".
        IndexMetaUtils.addToDocument("s_reldocid", pidDo.getRefDocId(), document);
        // 添加关联资料ID
        IndexMetaUtils.addToDocument("refflag", pidDo.getRefDocId(), document);
        IndexMetaUtils.addToDocument(INDEX_DOCUMENT_TYPE, "pid", document);
        IndexMetaUtils.addProfileToDocument(hwIcsLibDo, document);
        if (metaDo != null) {
            // Property fields are added after the fixed ones, so a property key equal to a fixed
            // key adds a second value to that field.
            metaDo.getPropertyDoList().forEach(property -> IndexMetaUtils.addToDocument(property.getKey(), property.getValue(), document));
        }
        return document;
    }

    /**
     * Expands one dynamic node into a pid document for each metadata record found by its
     * semicolon-separated meta value ids.
     */
    private void parseDocDynamicNode(String name, Attributes attributes) {
        String includeMetaValueIds = attributes.getValue("includemetavalueid");
        // Pushes only the marker, so the closing pop removes it rather than the parent.
        if (StringUtils.isBlank(includeMetaValueIds)) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "Includemetavalueid is null.");
            navPathStack.push("-1");
            return;
        }
        // StringUtils.split drops empty tokens, so "a;;b;" yields ["a", "b"].
        String[] bigTypeMetaValues = StringUtils.split(includeMetaValueIds, ";");
        List<MetaDo> metaDoList = pidMetaHandler.queryPidByMetaValue(bigTypeMetaValues, Integer.MAX_VALUE);
        // Records are handled last-first, so when more than four are found, the four kept for the
        // docNav document are the last four the query returned.
        Collections.reverse(metaDoList);
        for (MetaDo metaDo : metaDoList) {
            // Each name is pushed and popped around its own path, so siblings do not nest under
            // each other; every path ends with one record's name.
            navPathStack.push(metaDo.getName());
            PidDo pidDo = new PidDo(metaDo.getId(), metaDo.getName(), createNavPath(), hwIcsLibDo.getDocId(), metaDo.getDocId());
            createPidDocument(pidDo, metaDo);
            addPidDo(pidDo);
            navPathStack.pop();
        }
        // 动态导航目录才有此标记
        navPathStack.push("-1");
    }

    /**
     * Stack iterates from bottom to top, so ["Guide", "Install"] joins to "Guide>Install".
     * Elements nested inside a dynamic node get "-1" in their path.
     */
    private String createNavPath() {
        return String.join(">", navPathStack);
    }
}
