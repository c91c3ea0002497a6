/*
 * Turns a PDF into Lucene fields for the search index. extract opens the topic stream, getField
 * buffers it and parses it with PDFBox, and getPdfFieldList strips the text into t_title and
 * t_content. It also adds summary and tp_keywords from the document information when that is
 * present. Each step catches its own IOException, logs it, and returns an empty or partly filled
 * list instead of throwing.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.pdf;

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
import org.apache.pdfbox.io.RandomAccessBuffer;
import org.apache.pdfbox.io.RandomAccessRead;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * pdf内容解析器
 *
 */
public class PdfDocumentParser implements DocumentParser {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(PdfDocumentParser.class);

    @Override
    public List<Field> extract(String topicUrl, String path, String title) {
        // getField handles parse errors itself, so only IOExceptions from opening or closing the
        // stream reach this catch.
        try (InputStream inputStream = DocumentParserUtils.getTopicInputStream(path, topicUrl)) {
            return getField(inputStream, topicUrl, title);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Pdf:{0} create pdfParser occurred io exception.", e, topicUrl);
            return Collections.emptyList();
        }
    }

    private List<Field> getField(InputStream inputStream, String topicUrl, String title) {
        // A null stream is treated as a missing topic, and the result is the immutable empty list.
        if (inputStream == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]topic not exist:{0}.", topicUrl);
            return Collections.emptyList();
        }
        // RandomAccessBuffer reads the stream into memory so PDFParser can seek in it. The buffer
        // stays open until getPdfFieldList has finished with the document.
        try (RandomAccessRead buffer = new RandomAccessBuffer(inputStream)) {
            PDFParser parser = new PDFParser(buffer);
            // parse() must run before getPdfFieldList calls getPDDocument.
            parser.parse();
            return getPdfFieldList(parser, topicUrl, title);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Pdf:{0} create pdfParser occurred io exception.", e, topicUrl);
            return Collections.emptyList();
        }
    }

    /**
     * Works on a parser that has already parsed its input, and closes the PDDocument before
     * returning.
     */
    private List<Field> getPdfFieldList(PDFParser parser, String topicUrl, String title) {
        List<Field> lucenceField = new ArrayList<>();
        try (PDDocument document = parser.getPDDocument()) {
            if (document == null) {
                CodeCCUtils.INSTANCE.infoLog(LOGGER, "[index]Pdf:{0} parse fail.", topicUrl);
                return lucenceField;
            }
            PDFTextStripper pdfTextStripper = new PDFTextStripper();
            // Text comes from all pages with the stripper's default settings. Unlike the Word
            // parsers, it is stored without a blank check or replaceSpecialCharacter.
            String content = pdfTextStripper.getText(document);
            // A blank title falls back to the value IndexUtils.getFileNameNotSuffix derives from
            // topicUrl.
            title = StringUtils.defaultIfBlank(title, IndexUtils.getFileNameNotSuffix(topicUrl));
            lucenceField.add(IndexUtils.getField("t_title", title, Field.Store.YES,
                    TextField.class.getSimpleName()));
            lucenceField.add(IndexUtils.getField("t_content", content, Field.Store.YES,
                    TextField.class.getSimpleName()));
            // summary and tp_keywords are added only when the document information dictionary is
            // available, using its subject and keywords as returned.
            PDDocumentInformation pdfInfo = document.getDocumentInformation();
            if (pdfInfo != null) {
                lucenceField.add(
                        IndexUtils.getField("summary", pdfInfo.getSubject(), Field.Store.YES, TextField.class.getSimpleName()));
                lucenceField.add(
                        IndexUtils.getField("tp_keywords", pdfInfo.getKeywords(), Field.Store.YES, TextField.class.getSimpleName()));
            }
        } catch (IOException e) {
            // Returns the fields added before the failure, possibly none.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing pdf.", e);
        }
        return lucenceField;
    }
}
