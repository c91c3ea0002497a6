/*
 * Turns an Excel workbook into a title field and a content field for Lucene. extract opens the
 * topic stream, and getField buffers it and adds the title before the content. getContentField has
 * EasyExcel feed the header and body rows of at most five sheets into an ExcelListener, which
 * keeps the non-blank cell strings. Those strings are joined with spaces and cleaned by
 * IndexUtils.replaceSpecialCharacter. The workbook format comes from the constructor, not from the
 * stream.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.msexcel;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelReader;
import com.alibaba.excel.read.metadata.ReadSheet;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.huawei.support.icscbb.commonsearch.index.parser.DocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.util.DocumentParserUtils;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;

/**
 * parser excel to field
 *
 */
public class ExcelDocumentParser implements DocumentParser {
    /**
     * logger
     */
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(ExcelDocumentParser.class);

    /**
     * maximum number of work sheet index
     */
    private static final int SHEET_MAX_NUM = 5;

    /**
     * Passed to every reader this instance builds, so the default constructor makes every input be
     * read as XLS.
     */
    private final ExcelTypeEnum excelTypeEnum;


    //parse excel documents as xls by default
    public ExcelDocumentParser() {
        this.excelTypeEnum = ExcelTypeEnum.XLS;
    }


    //parse excel documents of the given type
    public ExcelDocumentParser(ExcelTypeEnum excelTypeEnum) {
        this.excelTypeEnum = excelTypeEnum;
    }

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
        // The try block closes the stream whether parsing succeeds or fails, and an IOException
        // caught at this level turns into an empty list.
        try (InputStream inputStream = DocumentParserUtils.getTopicInputStream(path, topicUrl)) {
            return getField(inputStream, topicUrl, title);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing excel.", e);
            return Collections.emptyList();
        }
    }

    /**
     * parser excel to field
     *
     * @param inputStream inputStream
     * @param topicUrl url
     * @param title title
     * @return parser list
     */
    private List<Field> getField(InputStream inputStream, String topicUrl, String title) {
        List<Field> textFields = new ArrayList<>();
        // A null stream counts as a missing topic: it is logged and an empty list is returned,
        // without even a title field.
        if (inputStream == null) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]topic not exist:{0}.", topicUrl);
            return textFields;
        }
        try (BufferedInputStream bis = new BufferedInputStream(inputStream)) {
            textFields.add(getTitleField(topicUrl, title));
            textFields.add(getContentField(bis));
        } catch (IOException e) {
            // Only closing the buffered stream can reach this catch, because neither helper
            // declares IOException, so both fields are already in the returned list.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing excel.", e);
        }
        return textFields;
    }

    /**
     * title field
     *
     * @param topicUrl url
     * @param title title
     * @return field
     */
    private Field getTitleField(String topicUrl, String title) {
        String txtTitle = StringUtils.defaultIfBlank(title, IndexUtils.getFileNameNotSuffix(topicUrl));
        return IndexUtils.getField("t_title", txtTitle, Field.Store.YES, TextField.class.getSimpleName());
    }

    /**
     * content field
     *
     * @param excelIs excel Stream
     * @return field
     */
    private Field getContentField(InputStream excelIs) {
        ExcelListener excelListener = new ExcelListener();
        ExcelReader build = EasyExcel.read(excelIs, excelListener).excelType(this.excelTypeEnum).build();
        try {
            // Sheets are read by index up to the capped count: a workbook with 8 sheets gives
            // min(8, 5) = 5 and reads indices 0 to 4, while one with 3 sheets reads 0 to 2.
            int num = build.excelExecutor().sheetList().size();
            num = Math.min(num, SHEET_MAX_NUM);
            for (int index = 0; index < num; index++) {
                ReadSheet readSheet = EasyExcel.readSheet(index).build();
                build.read(readSheet);
            }
        } finally {
            // finish runs even when a sheet read throws, and the exception still reaches the
            // caller.
            build.finish();
        }
        // Every read sheet fed the same listener, so the values appear in sheet order; cells
        // 'Name' and 'Price' become 'Name Price', and an empty workbook still yields a content
        // field holding an empty string.
        String excelContent = String.join(" ", excelListener.getContentList());
        String excelContents = IndexUtils.replaceSpecialCharacter(excelContent);
        return IndexUtils.getField("t_content", excelContents, Field.Store.YES, TextField.class.getSimpleName());
    }
}
