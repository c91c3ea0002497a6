/*
 * Turns a legacy binary Word document into Lucene fields for the search index. extract opens the
 * topic stream and passes it to getField, which parses it with POI's HWPF and builds a t_title
 * field and a t_content field from the document's text pieces. Both methods log failures and
 * return a list rather than throwing.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.msword;

import com.huawei.support.icscbb.commonsearch.index.parser.DocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.util.DocumentParserUtils;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;

/**
 * doc file content parser
 *
 */
public class DocDocumentParser implements DocumentParser {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(DocDocumentParser.class);

    @Override
    public List<Field> extract(String topicUrl, String path, String title) {
        // getField catches its own parse IOExceptions, so the catch here only sees those from
        // obtaining or closing the stream.
        try (InputStream inputStream = DocumentParserUtils.getTopicInputStream(path, topicUrl)) {
            return getField(inputStream, topicUrl, title);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing doc.", e);
            return Collections.emptyList();
        }
    }

    /**
     * @param inputStream 文件流
     * @param topicUrl 文件path
     * @param title 标题
     * @return java.util.List<org.apache.lucene.document.Field>
     */
    public List<Field> getField(InputStream inputStream, String topicUrl, String title) {
        List<Field> lucenceField = new ArrayList<>();
        // A null stream is logged as a missing topic and yields an empty, mutable list.
        if (inputStream == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]topic not exist:{0}.", topicUrl);
            return lucenceField;
        }
        try (HWPFDocument document = new HWPFDocument(inputStream);
                WordExtractor extractor = new WordExtractor(document)) {
            // A blank title, e.g. null or "  ", is replaced by the value
            // IndexUtils.getFileNameNotSuffix derives from topicUrl.
            title = StringUtils.defaultIfBlank(title, IndexUtils.getFileNameNotSuffix(topicUrl));
            lucenceField.add(
                    IndexUtils.getField("t_title", title, Field.Store.YES, TextField.class.getSimpleName()));

            // Blank extracted text is stored as the empty string, so t_content is added whenever
            // parsing succeeds; other text goes through IndexUtils.replaceSpecialCharacter.
            String content = StringUtils.isBlank(extractor.getTextFromPieces()) ? StringUtils.EMPTY :
                    IndexUtils.replaceSpecialCharacter(extractor.getTextFromPieces());
            lucenceField.add(IndexUtils.getField("t_content", content, Field.Store.YES,
                    TextField.class.getSimpleName()));
        } catch (IOException e) {
            // The caller still gets a list: empty if the document could not be read, otherwise
            // holding the fields added before the failure.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing doc.", e);
        }
        return lucenceField;
    }

}
