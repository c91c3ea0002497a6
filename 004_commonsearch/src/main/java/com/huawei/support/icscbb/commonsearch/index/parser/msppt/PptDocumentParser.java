/*
 * Indexes a binary PowerPoint presentation through Apache POI. getField loads the stream as an
 * HSLFSlideShow, wraps it in a SlideShowExtractor, and adds a title field and then a content field
 * built from the extractor's text. extract owns the input stream, getField owns the slide show and
 * extractor, and each is closed by its own try block.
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
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.sl.usermodel.SlideShow;

/**
 * parse ppt to field
 *
 */
public class PptDocumentParser implements DocumentParser {

    /**
     * logger
     */
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(PptDocumentParser.class);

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
        // An IOException that reaches this catch gives an empty list.
        try (InputStream inputStream = DocumentParserUtils.getTopicInputStream(path, topicUrl)) {
            return getField(inputStream, topicUrl, title);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing ppt.", e);
            return Collections.emptyList();
        }
    }

    /**
     * get field
     *
     * @param inputStream inputStream
     * @param topicUrl url
     * @param title title
     * @return list
     */
    private List<Field> getField(InputStream inputStream, String topicUrl, String title) {
        List<Field> pptFields = new ArrayList<>();
        // A null stream means the topic was not found, so it is logged and no fields are returned.
        if (inputStream == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]topic not exist:{0}.", topicUrl);
            return pptFields;
        }
        // The resources close in reverse order, extractor before slide show. If building the slide
        // show throws IOException, no field has been added and the list comes back empty.
        try (SlideShow<HSLFShape, HSLFTextParagraph> slideshow = new HSLFSlideShow(inputStream);
             SlideShowExtractor<HSLFShape, HSLFTextParagraph> slideShowExtractor =
                 new SlideShowExtractor<>(slideshow)
        ) {
            // These flags are set before getText so that comments, master slide text and speaker
            // notes are included along with the slide text.
            slideShowExtractor.setCommentsByDefault(true);
            slideShowExtractor.setMasterByDefault(true);
            slideShowExtractor.setNotesByDefault(true);
            //build title
            String pptTitle = StringUtils.defaultIfBlank(title, IndexUtils.getFileNameNotSuffix(topicUrl));
            // A null, empty or whitespace-only title falls back to the value
            // IndexUtils.getFileNameNotSuffix derives from topicUrl.
            pptFields.add(IndexUtils.getField("t_title", pptTitle, Field.Store.YES,
                    TextField.class.getSimpleName()));
            //build content
            String pptContents = IndexUtils.replaceSpecialCharacter(slideShowExtractor.getText());
            // All the text comes from one getText call and is cleaned by replaceSpecialCharacter,
            // the same cleaning the Excel parser applies.
            pptFields.add(IndexUtils.getField("t_content", pptContents, Field.Store.YES,
                    TextField.class.getSimpleName()));
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing ppt.", e);
        }
        return pptFields;
    }
}
