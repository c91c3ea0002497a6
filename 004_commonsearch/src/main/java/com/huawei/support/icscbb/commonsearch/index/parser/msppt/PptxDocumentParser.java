/*
 * Indexes an XML-based PowerPoint presentation through Apache POI, the same way the binary parser
 * does but with XMLSlideShow in place of HSLFSlideShow. getField wraps the slide show in a
 * SlideShowExtractor and adds a title field, then a content field taken from the extractor's text.
 * extract owns the input stream, and getField owns the slide show and extractor, each closed by
 * its own try block.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.msppt;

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
import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;

/**
 * parse pptx to field
 *
 */
public class PptxDocumentParser implements DocumentParser {

    /**
     * logger
     */
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(PptxDocumentParser.class);

    /**
     * parse topic to fields
     *
     * @param topicUrl topicUrl
     * @param path attach address
     * @param title title
     * @return parser to field
     */
    @Override
    public List<Field> extract(String topicUrl, String path, String title) {
        // An IOException that reaches this catch produces an empty list instead of propagating.
        try (InputStream inputStream = DocumentParserUtils.getTopicInputStream(path, topicUrl)) {
            return getField(inputStream, topicUrl, title);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing pptx.", e);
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
        List<Field> textFields = new ArrayList<>();
        // A missing topic shows up as a null stream; it is logged and the empty list is returned.
        if (inputStream == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]topic not exist:{0}.", topicUrl);
            return textFields;
        }
        // The extractor is closed before the slide show. An IOException thrown while XMLSlideShow
        // reads the stream happens before any field is added, so the caller gets an empty list.
        try (SlideShow<XSLFShape, XSLFTextParagraph> slideshow = new XMLSlideShow(inputStream);
             SlideShowExtractor<XSLFShape, XSLFTextParagraph> slideShowExtractor =
                 new SlideShowExtractor<>(slideshow)
        ) {
            // Comments, master slide text and notes are switched on here, before getText, so the
            // content holds more than the slide bodies.
            slideShowExtractor.setCommentsByDefault(true);
            slideShowExtractor.setMasterByDefault(true);
            slideShowExtractor.setNotesByDefault(true);
            //build title
            String pptxTitle = StringUtils.defaultIfBlank(title, IndexUtils.getFileNameNotSuffix(topicUrl));
            // A blank or null title is replaced by the value IndexUtils.getFileNameNotSuffix gives
            // for topicUrl.
            textFields.add(IndexUtils.getField("t_title", pptxTitle, Field.Store.YES,
                    TextField.class.getSimpleName()));
            //build content
            String pptxContents = IndexUtils.replaceSpecialCharacter(slideShowExtractor.getText());
            // The whole presentation text comes from a single getText call and passes through
            // replaceSpecialCharacter before it becomes the stored content field.
            textFields.add(IndexUtils.getField("t_content", pptxContents, Field.Store.YES,
                    TextField.class.getSimpleName()));
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing pptx.", e);
        }
        return textFields;
    }
}
