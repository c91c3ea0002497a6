/*
 * Indexes an Office document through Apache POI's ExtractorFactory as a title field followed by a
 * content field. extract opens the topic stream, and getField lets the factory pick an extractor
 * from the stream contents, then adds the title and the content. When the extractor is an
 * XWPFWordExtractor, the document's headers and footers are cleared before its text is read, so
 * their text is left out of the content.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.msoffice;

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
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFooter;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter;

/**
 * parser office
 *
 */
public class OfficeDocumentParser implements DocumentParser {

    /**
     * logger
     */
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(OfficeDocumentParser.class);

    /**
     * parse topic to fields
     *
     * @param topicUrl topic url
     * @param path attach address
     * @param title title
     * @return parser list
     */
    @Override
    public List<Field> extract(String topicUrl, String path, String title) {
        // The try block closes the stream in every case, and an IOException caught at this level
        // gives an empty list.
        try (InputStream inputStream = DocumentParserUtils.getTopicInputStream(path, topicUrl)) {
            return getField(inputStream, topicUrl, title);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing office.", e);
            return Collections.emptyList();
        }
    }

    /**
     * get field
     *
     * @param inputStream inputStream
     * @param topicUrl topicUrl
     * @param title title
     * @return list
     */
    private List<Field> getField(InputStream inputStream, String topicUrl, String title) {
        List<Field> officeFields = new ArrayList<>();
        if (inputStream == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]topic not exist:{0}.", topicUrl);
            return officeFields;
        }
        // If createExtractor throws IOException, nothing has been added yet and the list comes
        // back empty. The extractor is closed when this block ends, after getText has already run.
        try (POITextExtractor poiTextExtractor = ExtractorFactory.createExtractor(inputStream)) {
            officeFields.add(getTitleField(topicUrl, title));
            officeFields.add(getContentField(poiTextExtractor));
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing office.", e);
        }
        return officeFields;
    }

    /**
     * title field
     *
     * @param topicUrl url
     * @param title title
     * @return field
     */
    private Field getTitleField(String topicUrl, String title) {
        // defaultIfBlank treats null, empty and whitespace-only titles alike, so a title of '  '
        // falls back to the value IndexUtils.getFileNameNotSuffix derives from topicUrl.
        String officeTitle = StringUtils.defaultIfBlank(title, IndexUtils.getFileNameNotSuffix(topicUrl));
        return IndexUtils.getField("t_title", officeTitle, Field.Store.YES,
            TextField.class.getSimpleName());
    }

    /**
     * content field; header and footer of docx documents are cleared first
     *
     * @param poiTextExtractor extract
     * @return content
     */
    private Field getContentField(POITextExtractor poiTextExtractor) {
        String officeContent = "";
        // The clearing must come before getText below, because the extractor reads its text from
        // the same document object; every other extractor type is read unchanged.
        if (poiTextExtractor instanceof XWPFWordExtractor) {
            handlePoiExtractor((XWPFWordExtractor)poiTextExtractor);
        }
        String bodyText = poiTextExtractor.getText();
        // A null or blank text leaves the content as the empty string rather than passing it to
        // replaceSpecialAndBlank, and the content field is still created.
        if (StringUtils.isNotBlank(bodyText)) {
            officeContent = IndexUtils.replaceSpecialAndBlank(bodyText);
        }
        return IndexUtils.getField("t_content", officeContent, Field.Store.YES,
            TextField.class.getSimpleName());
    }

    //clear headers and footers of the word document
    private void handlePoiExtractor(XWPFWordExtractor poiTextExtractor) {
        // This edits the extractor's own document object in memory, and getField closes that
        // object once the text has been taken.
        XWPFDocument xwpfDocument = poiTextExtractor.getDocument();
        List<XWPFHeader> xwpfHeaders = xwpfDocument.getHeaderList();
        xwpfHeaders.forEach(XWPFHeaderFooter::clearHeaderFooter);
        List<XWPFFooter> xwpfFooters = xwpfDocument.getFooterList();
        xwpfFooters.forEach(XWPFHeaderFooter::clearHeaderFooter);
    }
}
