/*
 * Turns a .docx Word document into Lucene title and content fields for the search index. extract
 * opens the topic stream, and getXwpfDocument parses it with POI's XWPF, empties every header and
 * footer, and wraps the document in a text extractor. extract then builds t_title and t_content
 * from that extractor's text. Failures are logged, and a possibly empty list is returned.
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
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFooter;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter;

/**
 * docx内容解析器
 *
 */
public class DocxDocumentParser implements DocumentParser {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(DocxDocumentParser.class);

    @Override
    public List<Field> extract(String topicUrl, String path, String title) {
        List<Field> lucenceField = new ArrayList<>();
        try (InputStream inputStream = DocumentParserUtils.getTopicInputStream(path, topicUrl)) {
            // This inner block closes the extractor before the outer block closes the stream.
            try (XWPFWordExtractor extractor = getXwpfDocument(inputStream)) {
                // getXwpfDocument returns null only for a null stream, meaning the topic was not
                // found.
                if (extractor == null) {
                    CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]topic not exist:{0}.", topicUrl);
                    return lucenceField;
                }
                title = StringUtils.defaultIfBlank(title, IndexUtils.getFileNameNotSuffix(topicUrl));
                lucenceField.add(IndexUtils.getField("t_title", title, Field.Store.YES,
                        TextField.class.getSimpleName()));

                // Blank text becomes the empty string, so t_content is added whenever an extractor
                // exists; other text passes through replaceSpecialCharacter.
                String content = StringUtils.isBlank(extractor.getText()) ? StringUtils.EMPTY :
                        IndexUtils.replaceSpecialCharacter(extractor.getText());
                lucenceField.add(IndexUtils.getField("t_content", content, Field.Store.YES,
                        TextField.class.getSimpleName()));
            }
        } catch (IOException e) {
            // IOExceptions from opening the stream, from parsing in getXwpfDocument, or from
            // closing either resource end here, and the fields added so far are still returned.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing docx.", e);
        }
        return lucenceField;
    }

    /**
     * The XWPFDocument constructor's IOException propagates to extract; a null stream returns null
     * without parsing.
     */
    private XWPFWordExtractor getXwpfDocument(InputStream docxInputStream) throws IOException {
        if (docxInputStream == null) {
            return null;
        }
        // 文档解析
        XWPFDocument xwpfDocument = new XWPFDocument(docxInputStream);
        // Clearing happens before the extractor is built, so header and footer text is kept out of
        // t_content.
        try {
            // 清除页眉页脚
            List<XWPFHeader> xwpfHeaders = xwpfDocument.getHeaderList();
            xwpfHeaders.forEach(XWPFHeaderFooter::clearHeaderFooter);
            List<XWPFFooter> xwpfFooters = xwpfDocument.getFooterList();
            xwpfFooters.forEach(XWPFHeaderFooter::clearHeaderFooter);

            return new XWPFWordExtractor(xwpfDocument);
        } catch (RuntimeException e) {
            // No extractor owns the document yet, so it is closed here before the exception is
            // rethrown.
            xwpfDocument.close();
            throw e;
        }
    }
}
