/*
 * ICS variant of the HTML parser. It reuses the shared extraction unchanged and only chooses the
 * title: the one passed by the caller, or the page's title element when that is blank.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.html;

import com.huawei.support.icscbb.commonsearch.index.parser.DocumentParser;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.jsoup.nodes.Document;

/**
 * hwics html doc parser.
 */
public class IcsHtmlDocumentParser extends AbstractHtmlDocumentParser implements DocumentParser {
    @Override
    public List<Field> extract(String topicUrl, String path, String title) {
        return this.extractField(topicUrl, path, title);
    }

    @Override
    protected Field getTitleField(String title, String topicUrl, Document document) {
        // When both are blank, document.title() yields an empty string, which becomes the field
        // value.
        String htmlTitle = StringUtils.defaultIfBlank(title, document.title());
        return IndexUtils.getField("t_title", htmlTitle,
                                   Field.Store.YES, TextField.class.getSimpleName()
        );
    }
}
