/*
 * Hdx variant of the HTML parser. The title comes from the page's own title element, falling back
 * to the file name without its suffix taken from topicUrl; the caller's title is ignored. After
 * the shared keyword and meta fields, a "summary" field is added from the description tag.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.html;

import com.huawei.support.icscbb.commonsearch.index.parser.DocumentParser;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * hdx html doc parser.
 */
public class HdxHtmlDocumentParser extends AbstractHtmlDocumentParser implements DocumentParser {
    private static final String TAG_ATTR_NAME_CONTENT = "content";

    private static final String TAG_ATTR_NAME_NAME = "name";

    @Override
    public List<Field> extract(String topicUrl, String path, String title) {
        return this.extractField(topicUrl, path, title);
    }

    @Override
    protected Field getTitleField(String title, String topicUrl, Document document) {
        String hdxTitle = StringUtils.defaultIfBlank(document.title(), IndexUtils.getFileNameNotSuffix(topicUrl));
        return IndexUtils.getField("t_title",
                                   hdxTitle, Field.Store.YES,
                                   TextField.class.getSimpleName()
        );
    }

    @Override
    protected void addTopicMeta(Document document, List<Field> textFields) {
        super.addTopicMeta(document, textFields);
        // handleSummary runs after super, so the summary field comes after the keyword and meta
        // fields in the list.
        this.handleSummary(document, textFields);
    }

    private void handleSummary(Element element, List<Field> textFields) {
        Elements summaryElements = element.getElementsByAttributeValue(TAG_ATTR_NAME_NAME, "description");
        // Starting from "" means a summary field is added even without a description. The lookup
        // matches any element whose name attribute is "description", not only meta tags, and only
        // the first match is used.
        String summary = "";
        if (CollectionUtils.isNotEmpty(summaryElements)) {
            summary = summaryElements.get(0).attr(TAG_ATTR_NAME_CONTENT);
        }
        textFields.add(IndexUtils.getField("summary", summary, Field.Store.YES,
                                           TextField.class.getSimpleName()
        ));
    }
}
