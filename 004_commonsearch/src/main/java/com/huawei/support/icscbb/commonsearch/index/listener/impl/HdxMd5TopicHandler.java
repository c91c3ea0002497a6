/*
 * Reads resources/md5.xml from the library zip named by the context's "path" value. Each usable
 * "item" element becomes one escaped <topic> line with topicType "1". All lines are written to
 * "savePath" once parsing ends. Items are skipped when the url is blank, when ParserFactory has no
 * "hdxtask" parser for its document type, or when the shared bloom filter's naviContains matches
 * the same lowercased "resources/" key that HdxNaviTopicHandler registers, so running navigation
 * first lets items it already covers be left out.
 */
package com.huawei.support.icscbb.commonsearch.index.listener.impl;

import com.huawei.support.icscbb.commonsearch.index.bloom.HdxBloomFilterHandler;
import com.huawei.support.icscbb.commonsearch.index.parser.ParserFactory;
import com.huawei.support.icscbb.commonsearch.index.util.IndexFileUtils;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;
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
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * MD5文档Handler
 */
public class HdxMd5TopicHandler implements EventListener {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HdxMd5TopicHandler.class);

    /**
     * Seven placeholders; this handler leaves txt and topicPath empty and uses type "1", while
     * navigation topics use "0".
     */
    private static final String TOPIC_NODE_TEMPLATE =
            "<topic id=\"%s\" txt=\"%s\" url=\"%s\" libId=\"%s\" libVersion=\"%s\" topicPath=\"%s\" topicType=\"%s\"></topic>" + System.lineSeparator();

    /**
     * Never cleared, so it holds every topic appended over this object's life.
     */
    private final StringBuilder md5TopicBuilder = new StringBuilder(1000);

    private final HdxBloomFilterHandler hdxBloomFilterHandler;

    /**
     * Counts appended topics; set back to 0 when reading or parsing fails.
     */
    private int topicCount;

    /**
     * HdxMd5TopicHandler
     *
     * @param hdxBloomFilterHandler hdxBloomFilterHandler
     */
    public HdxMd5TopicHandler(HdxBloomFilterHandler hdxBloomFilterHandler) {
        this.hdxBloomFilterHandler = hdxBloomFilterHandler;
    }

    /**
     * invoke
     *
     * @param name name
     * @param attributes attributes
     * @param parserContext parserContext
     */
    public void invoke(String name, Attributes attributes, ParserContext parserContext) {
        if (!StringUtils.equals(name, "item")) {
            return;
        }
        String topicId = attributes.getValue("id");
        String topicUrl = attributes.getValue("url");
        if (StringUtils.isBlank(topicUrl)) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Topic[{0}] url is null.", topicId);
            return;
        }
        // 验证文档类型
        if (ParserFactory.getInstance().get("hdxtask", IndexUtils.getDocType(topicUrl)) == null) {
            // Reached when the url's document type, as taken from IndexUtils.getDocType, has no
            // "hdxtask" parser.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Topic[{0}] url[{1}] is illegal.", topicId, topicUrl);
            return;
        }
        // For example "Docs/A.HTML" becomes "resources/docs/a.html", the key form used by the
        // navigation handler.
        String resourceUrl = "resources/" + StringUtils.toRootLowerCase(topicUrl);
        // 布隆过滤器验证文档是否存在
        if (hdxBloomFilterHandler != null && hdxBloomFilterHandler.naviContains(resourceUrl)) {
            // A null filter handler disables this check, and then every valid item is emitted.
            return;
        }
        // libId and libVersion come from the parser context, not from the item, which is why
        // createNewTopic passes the caller's context to the parser.
        String topicNode = String.format(Locale.ROOT, TOPIC_NODE_TEMPLATE, StringEscapeUtils.escapeXml10(topicId),
                StringEscapeUtils.escapeXml10(""), StringEscapeUtils.escapeXml10(topicUrl),
                StringEscapeUtils.escapeXml10(parserContext.getStringValue("libId")),
                StringEscapeUtils.escapeXml10(parserContext.getStringValue("libVersion")), "", "1");
        md5TopicBuilder.append(topicNode);
        topicCount++;
    }

    /**
     * invokeAfter
     *
     * @param name name
     * @param parserContext parserContext
     */
    public void invokeAfter(String name, ParserContext parserContext) {
    }

    /**
     * 创建新的MD5xml文件
     *
     * @param parserContext 解析上下文
     */
    public void createNewTopic(ParserContext parserContext) {
        try (InputStream inputStream = ZipFilePool.getInputStream(parserContext.getStringValue("path"),
                "resources/md5.xml")) {
            // A missing md5.xml yields null: nothing is written and the count is unchanged.
            if (inputStream != null) {
                XmlSaxParser xmlSaxParser = new XmlSaxParser(this, parserContext);
                SAXParserUtils.parseXml(inputStream, xmlSaxParser);
                // Runs only after the whole file has been parsed, so a SAX error writes nothing.
                IndexFileUtils.write(parserContext.getStringValue("savePath"), md5TopicBuilder.toString(), true);
            }
        } catch (IOException | SAXException e) {
            // 重置主题计数
            topicCount = 0;
            // Only the count is reset; topics appended before the error stay in the builder.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Create md5 topic inputStream error", e);
        }
    }

    /**
     * Returns the live builder, not a copy.
     */
    public StringBuilder getMd5TopicBuilder() {
        return md5TopicBuilder;
    }

    public HdxBloomFilterHandler getHdxBloomFilterHandler() {
        return hdxBloomFilterHandler;
    }

    public int getTopicCount() {
        return topicCount;
    }
}
