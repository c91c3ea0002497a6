package com.huawei.support.icscbb.commonsearch.index.parser.html;

import com.huawei.support.icscbb.commonsearch.index.parser.hdxmeta.factory.HdxMetaContext;
import com.huawei.support.icscbb.commonsearch.index.parser.util.DocumentParserUtils;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * abstract html document parser.
 * When add new html parser, just extend from this class.
 */
public abstract class AbstractHtmlDocumentParser {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(AbstractHtmlDocumentParser.class);

    /**
     * Class values whose elements are stripped from the body before its text is indexed. Jsoup
     * compares the whole class attribute value, so "footerNavBar clearfix" only matches an element
     * whose class is exactly that string.
     */
    private static final List<String> REDUNDANT_ELEMENT_ATTR_LIST = Collections.unmodifiableList(
            Arrays.asList("ulchildlink", "reltasks", "relref", "relconcepts", "relinfo", "hwcopyright", "footerNavBar clearfix"));

    /**
     * extract icscbb and hdx html document field.
     *
     * @param topicUrl topic url
     * @param path     path
     * @param title    title
     * @return {@link List} of {@link Field}
     */
    protected List<Field> extractField(final String topicUrl, final String path, final String title) {
        List<Field> textFields = new ArrayList<>();
        try (InputStream hdxIs = DocumentParserUtils.getTopicInputStream(path, topicUrl)) {
            // A null charset lets Jsoup detect the encoding from the byte order mark or a meta
            // charset. topicUrl serves as the base URI for resolving relative links.
            final Document hdxDocument = Jsoup.parse(hdxIs, null, topicUrl);
            textFields.add(getTitleField(title, topicUrl, hdxDocument));
            // getContentField removes nodes from the parsed document itself, so addTopicMeta
            // afterwards works on the cleaned tree.
            textFields.add(getContentField(hdxDocument));
            addTopicMeta(hdxDocument, textFields);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Html parse occurred io error.", e);
        }
        return textFields;
    }

    /**
     * get title field.
     *
     * @param title    title
     * @param topicUrl topic url
     * @param document document
     * @return title field
     */
    protected abstract Field getTitleField(String title, String topicUrl, Document document);

    protected void addTopicMeta(Document document, List<Field> textFields) {
        addKeywordsField(document, textFields);
        addDefaultDocMeta(document, textFields);
    }

    /**
     * get content field without html label tags.
     *
     * @param document the document
     * @return content field
     */
    private Field getContentField(Document document) {
        Element body = document.body();
        cleanTag(body);
        String elementText = IndexUtils.getElementText(body);
        // Null or blank text becomes "", so the content field always has a value.
        return IndexUtils.getField("t_content",
                                   StringUtils.defaultIfBlank(StringUtils.trim(elementText), ""),
                                   Field.Store.YES, TextField.class.getSimpleName()
        );
    }

    private void addKeywordsField(Element element, List<Field> htmlFields) {
        Elements elements = element.getElementsByAttributeValue("name",
                                                                "keywords"
        );
        if (CollectionUtils.isEmpty(elements)) {
            return;
        }
        // The HashSet merges duplicates across all keywords tags, and the joined order is not
        // fixed. A fullwidth comma is turned into an ASCII comma before splitting, so "a，b,a"
        // gives "a, b". The parts are not trimmed, so " b" and "b" count separately. If every tag
        // is blank, a field with "" is still added.
        Set<String> keywords = new HashSet<>();
        for (Element node : elements) {
            String value = StringUtils.trim(node.attr("content"));
            if (StringUtils.isBlank(value)) {
                continue;
            }
            String[] arr = StringUtils.replace(value, "，", ",").split(",");
            keywords.addAll(Arrays.stream(arr).collect(Collectors.toSet()));
        }
        String mergeKeywords = String.join(", ", keywords);
        htmlFields.add(IndexUtils.getField("tp_keywords",
                                           mergeKeywords,
                                           Field.Store.YES, TextField.class.getSimpleName()
        ));
    }

    private void addDefaultDocMeta(Document document, List<Field> textFields) {
        Elements metas = document.getElementsByTag("meta");
        if (CollectionUtils.isEmpty(metas)) {
            return;
        }
        // One context per document. Every meta tag goes through it in document order with the
        // shared field list, so a strategy can see and replace fields added by earlier tags.
        HdxMetaContext hdxMetaContext = new HdxMetaContext();
        metas.forEach(element -> hdxMetaContext.process(element, textFields));
    }

    private void cleanTag(Element tagNode) {
        // A missing body leaves nothing to clean.
        if (tagNode == null) {
            return;
        }
        REDUNDANT_ELEMENT_ATTR_LIST.forEach(attrValue -> removeNodeByAttr(
                tagNode,
                attrValue
        ));
    }

    private void removeNodeByAttr(Element element, String attrValue) {
        Elements elements = element.getElementsByAttributeValue("class",
                                                                attrValue);
        // Removing a node also removes its descendants, so nested matches disappear with their
        // parent.
        elements.forEach(Node::remove);
    }
}
