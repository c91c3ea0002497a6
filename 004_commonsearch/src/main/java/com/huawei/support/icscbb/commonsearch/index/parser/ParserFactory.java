/*
 * Maps a lower-cased file suffix to a shared DocumentParser. Office, pdf and text suffixes are
 * looked up directly. For .html and .htm the suffix is prefixed with the task type, so task
 * "hdxtask" with suffix ".HTM" becomes "hdxtask.htm" and gets the hdx parser. The macro-enabled
 * Office suffixes all share the generic office parser. The single factory instance and the map are
 * built once, at class load.
 */
package com.huawei.support.icscbb.commonsearch.index.parser;

import com.alibaba.excel.support.ExcelTypeEnum;
import com.huawei.support.icscbb.commonsearch.index.parser.html.HdxHtmlDocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.html.IcsHtmlDocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.msexcel.ExcelDocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.msoffice.OfficeDocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.msppt.PptDocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.msppt.PptxDocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.msword.DocDocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.msword.DocxDocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.pdf.PdfDocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.txt.TxtDocumentParser;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * create document parser according document type.
 */
public class ParserFactory {
    private static final ParserFactory PARSER_FACTORY = new ParserFactory();

    /**
     * Each parser is created once and reused for every document, so one instance serves all
     * callers of get. The map is only written in the static block.
     */
    private static final Map<String, DocumentParser> PARSER_MAP = new HashMap<>();

    static {
        PARSER_MAP.put("hwicstask.html", new IcsHtmlDocumentParser());
        PARSER_MAP.put("hwicstask.htm", new IcsHtmlDocumentParser());
        PARSER_MAP.put("hdxtask.html", new HdxHtmlDocumentParser());
        PARSER_MAP.put("hdxtask.htm", new HdxHtmlDocumentParser());
        PARSER_MAP.put(".txt", new TxtDocumentParser());
        PARSER_MAP.put(".doc", new DocDocumentParser());
        PARSER_MAP.put(".docm", new OfficeDocumentParser());
        PARSER_MAP.put(".docx", new DocxDocumentParser());
        PARSER_MAP.put(".xls", new ExcelDocumentParser(ExcelTypeEnum.XLS));
        PARSER_MAP.put(".xlsm", new OfficeDocumentParser());
        PARSER_MAP.put(".xlsx", new ExcelDocumentParser(ExcelTypeEnum.XLSX));
        PARSER_MAP.put(".ppt", new PptDocumentParser());
        PARSER_MAP.put(".pptm", new OfficeDocumentParser());
        PARSER_MAP.put(".pptx", new PptxDocumentParser());
        PARSER_MAP.put(".pdf", new PdfDocumentParser());
    }

    private ParserFactory() {
    }

    public static ParserFactory getInstance() {
        return PARSER_FACTORY;
    }

    /**
     * get the document parser.
     *
     * @param taskType            taskType
     * @param indexDocumentSuffix document type: extension + dot
     * @return the document parser
     */
    public DocumentParser get(String taskType, String indexDocumentSuffix) {
        // toRootLowerCase uses the root locale, so ".PDF" matches ".pdf" whatever the default
        // locale is. A null suffix stays null and finds nothing in the map.
        String actualDocType = StringUtils.toRootLowerCase(indexDocumentSuffix);
        if (StringUtils.equalsAny(actualDocType, ".html", ".htm")) {
            // A null or unknown taskType gives a key such as "null.html", which is not in the map,
            // so the lookup returns null.
            actualDocType = taskType + actualDocType;
        }
        // Unsupported suffixes return null, so callers must handle a missing parser.
        return PARSER_MAP.get(actualDocType);
    }
}
