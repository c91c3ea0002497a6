/*
 * Reads resources/navi.xml from the library zip and turns each "topic" element that has a url into
 * an escaped <topic> line of type "0". Each line's topicPath is the chain of txt values from the
 * outermost enclosing topic down to this one. Each url is also added to the bloom filter as a
 * lowercased "resources/" key, which the md5 handler checks. level follows topic nesting: it goes
 * up on each topic start and down on each topic end. naviMap stores the txt for each depth and is
 * overwritten by siblings, so entries above the current level are stale and ignored.
 */
package com.huawei.support.icscbb.commonsearch.index.listener.impl;

import com.huawei.support.icscbb.commonsearch.index.bloom.HdxBloomFilterHandler;
import com.huawei.support.icscbb.commonsearch.index.util.IndexFileUtils;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Navi XML解析类
 */
public class HdxNaviTopicHandler implements EventListener {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HdxNaviTopicHandler.class);

    private static final String TOPIC_NODE_TEMPLATE =
            "<topic id=\"%s\" txt=\"%s\" url=\"%s\" libId=\"%s\" libVersion=\"%s\" topicPath=\"%s\" topicType=\"%s\"></topic>" + System.lineSeparator();

    /**
     * Must not be null, because invoke calls it without a check.
     */
    private final HdxBloomFilterHandler hdxBloomFilterHandler;

    /**
     * Maps depth, counted from 1, to the txt of the most recent topic at that depth.
     */
    private final Map<Integer, String> naviMap = new HashMap<>();

    /**
     * Builds the lines across calls and is never cleared here.
     */
    private final StringBuilder naviTopicBuilder = new StringBuilder(2000);

    private int topicCount;

    /**
     * Current topic nesting depth; 0 outside any topic.
     */
    private int level;

    /**
     * HdxNaviTopicHandler
     *
     * @param bloomFilterHandler bloomFilterHandler
     */
    public HdxNaviTopicHandler(HdxBloomFilterHandler bloomFilterHandler) {
        hdxBloomFilterHandler = bloomFilterHandler;
    }

    /**
     * invoke
     *
     * @param name name
     * @param attributes attributes
     * @param parserContext parserContext
     */
    public void invoke(String name, Attributes attributes, ParserContext parserContext) {
        if (!StringUtils.equals(name, "topic")) {
            return;
        }
        // Depth rises before the url check, so a topic without a url still adds its txt to its
        // children's paths. Its end tag still lowers the depth, which keeps level balanced.
        level++;
        naviMap.put(level, attributes.getValue("txt"));
        String topicId = attributes.getValue("id");
        String url = attributes.getValue("url");
        // Topics without a url are logged and produce no line and no filter entry.
        if (StringUtils.isBlank(url)) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Topic[{0}] url is null.", topicId);
            return;
        }
        // Unlike md5 topics, libId and libVersion are read from the element's own attributes.
        String topicNode = String.format(Locale.ROOT, TOPIC_NODE_TEMPLATE, StringEscapeUtils.escapeXml10(topicId),
                StringEscapeUtils.escapeXml10(attributes.getValue("txt")), StringEscapeUtils.escapeXml10(url),
                StringEscapeUtils.escapeXml10(attributes.getValue("libId")),
                StringEscapeUtils.escapeXml10(attributes.getValue("libVersion")),
                StringEscapeUtils.escapeXml10(getNaviPath()), "0");
        naviTopicBuilder.append(topicNode);
        topicCount++;
        // Must use the same key form as HdxMd5TopicHandler's naviContains check, or duplicates
        // will not be caught.
        hdxBloomFilterHandler.addToNaviBloomFilter("resources/" + StringUtils.toRootLowerCase(url));
    }

    /**
     * invokeAfter
     *
     * @param name name
     * @param parserContext parserContext
     */
    public void invokeAfter(String name, ParserContext parserContext) {
        // Only topic end tags lower the depth, matching the only start tags that raise it.
        if ("topic".equals(name)) {
            level--;
        }
    }

    /**
     * 创建新的NaviXml文件
     *
     * @param parserContext 解析上下文
     */
    public void createNewTopic(ParserContext parserContext) {
        try (InputStream inputStream = ZipFilePool.getInputStream(parserContext.getStringValue("path"),
                "resources/navi.xml")) {
            if (inputStream != null) {
                // Gets a fresh context because invoke reads only attributes; the caller's context
                // supplies just "path" and "savePath".
                XmlSaxParser xmlSaxParser = new XmlSaxParser(this, new ParserContext());
                SAXParserUtils.parseXml(inputStream, xmlSaxParser);
                // Written only after a full parse, so a SAX error writes nothing.
                IndexFileUtils.write(parserContext.getStringValue("savePath"), naviTopicBuilder.toString(), true);
            }
        } catch (IOException | SAXException e) {
            // 重置主题计数
            topicCount = 0;
            // Lines appended before the error stay in the builder.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Create navi topic inputStream error", e);
        }
    }

    /**
     * At level 3 with naviMap {1:"A", 2:"B", 3:"C"}, the loop builds "A>B>C>" and the method
     * returns "A>B>C". A missing txt is appended as the text "null".
     */
    private String getNaviPath() {
        StringBuilder topicPathBuilder = new StringBuilder();
        for (int i = 1; i <= level; i++) {
            topicPathBuilder.append(naviMap.get(i));
            topicPathBuilder.append(">");
        }
        String topicPath = topicPathBuilder.toString();
        // The blank check keeps substring from getting end index -1 when level is 0 and the path
        // is empty.
        return StringUtils.isBlank(topicPath) ? topicPath : topicPath.substring(0, topicPath.length() - 1);
    }

    public HdxBloomFilterHandler getHdxBloomFilterHandler() {
        return hdxBloomFilterHandler;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, String> getNaviMap() {
        return naviMap;
    }

    public StringBuilder getNaviTopicBuilder() {
        return naviTopicBuilder;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public int getLevel() {
        return level;
    }
}
