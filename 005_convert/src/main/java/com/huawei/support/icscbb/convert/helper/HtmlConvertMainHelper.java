/*
 * Prepares the save options and worker thread that turn topic HTML into a Word, PDF or HTML
 * output. getSaveOptions picks options by SaveFormat code and, for each supported format, passes
 * the shared DocumentBuilder to a WordDocumentUtils contents routine; for PDF it also returns
 * bookmark outline levels. getConvertThread wraps the handling data in an HtmlConvertThread,
 * copying it into an HtmlHandlePdfDto for PDF so that the thread gets those outline levels. For
 * PDF the options must therefore be built first. Unsupported formats get an empty options holder
 * and a thread made with no arguments.
 */
package com.huawei.support.icscbb.convert.helper;

import com.aspose.words.BookmarksOutlineLevelCollection;
import com.aspose.words.DocSaveOptions;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.HtmlSaveOptions;
import com.aspose.words.PdfSaveOptions;
import com.aspose.words.SaveFormat;
import com.aspose.words.SaveOptions;
import com.huawei.support.icscbb.convert.dto.HtmlConvertDto;
import com.huawei.support.icscbb.convert.dto.HtmlHandleBaseDto;
import com.huawei.support.icscbb.convert.dto.HtmlHandlePdfDto;
import com.huawei.support.icscbb.convert.dto.HtmlSaveOptionsDto;
import com.huawei.support.icscbb.convert.thread.HtmlConvertThread;
import com.huawei.support.icscbb.convert.util.WordDocumentUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

public class HtmlConvertMainHelper {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HtmlConvertMainHelper.class);


    public static HtmlSaveOptionsDto getSaveOptions(HtmlConvertDto convertDto, DocumentBuilder builder,
            int saveFormatType) {
        // Only the exact code "zh" gives the Chinese contents title; any other value, including
        // null, gives "Contents".
        String contentsName = StringUtils.equals(convertDto.getLang(), "zh") ? "目录" : "Contents";
        if (saveFormatType == SaveFormat.DOCX || saveFormatType == SaveFormat.DOC) {
            return getWordSaveOptionDto(saveFormatType, builder, contentsName);
        } else if (saveFormatType == SaveFormat.PDF) {
            return getPdfSaveOptionDto(builder, contentsName);
        } else if (saveFormatType == SaveFormat.HTML) {
            return getHtmlSaveOptionDto(saveFormatType, builder, contentsName);
        }
        // Any other format code gets an empty holder, with no options set and no contents routine
        // run.
        return new HtmlSaveOptionsDto();
    }

    public static HtmlConvertThread getConvertThread(CountDownLatch countDownLatch, int saveFormatType,
            HtmlHandleBaseDto htmlHandleBaseDto, HtmlSaveOptionsDto saveOptionsDto) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Html convert get convert thread");
        // Word and HTML share the base handling data unchanged.
        if (saveFormatType == SaveFormat.DOCX || saveFormatType == SaveFormat.DOC
                || saveFormatType == SaveFormat.HTML) {
            return new HtmlConvertThread(countDownLatch, htmlHandleBaseDto);
        } else if (saveFormatType == SaveFormat.PDF) {
            // The copy carries over the base properties, such as builder, document and progress
            // file, so the PDF thread works on the same document objects.
            HtmlHandlePdfDto handleHtmlPdfDto = new HtmlHandlePdfDto();
            // 复制拷⻉基本变量
            BeanUtils.copyProperties(htmlHandleBaseDto, handleHtmlPdfDto);
            // 自定义的变量
            handleHtmlPdfDto.setOutlineLevelCollection(saveOptionsDto.getOutlineLevels());
            return new HtmlConvertThread(countDownLatch, handleHtmlPdfDto);
        }
        // Unsupported formats get a thread built with no latch or handling data.
        return new HtmlConvertThread();
    }


    private static HtmlSaveOptionsDto getWordSaveOptionDto(int saveFormatType, DocumentBuilder builder,
            String contentsName) {
        // DOCX options come from the factory method, while DOC uses DocSaveOptions directly.
        SaveOptions options =
                saveFormatType == SaveFormat.DOCX ? SaveOptions.createSaveOptions(SaveFormat.DOCX) :
                        new DocSaveOptions();
        options.setSaveFormat(saveFormatType);
        options.setMemoryOptimization(true);
        // 创建目录
        WordDocumentUtils.generateContents(builder, contentsName);
        HtmlSaveOptionsDto contentExdDto = new HtmlSaveOptionsDto();
        contentExdDto.setSaveOptions(options);
        return contentExdDto;
    }

    // 创建书签，生成导航树
    private static HtmlSaveOptionsDto getPdfSaveOptionDto(DocumentBuilder builder, String contentsName) {
        PdfSaveOptions pdfSaveOptions = new PdfSaveOptions();
        pdfSaveOptions.setSaveFormat(SaveFormat.PDF);
        pdfSaveOptions.setMemoryOptimization(true);
        // The returned collection is later handed to the PDF thread through getConvertThread, so
        // that topic bookmarks can be added at the right outline levels.
        BookmarksOutlineLevelCollection outlineLevels =
                WordDocumentUtils.generateContentsBookmark(builder, pdfSaveOptions, contentsName);

        HtmlSaveOptionsDto contentExdDto = new HtmlSaveOptionsDto();
        contentExdDto.setSaveOptions(pdfSaveOptions);
        contentExdDto.setOutlineLevels(outlineLevels);
        return contentExdDto;
    }

    private static HtmlSaveOptionsDto getHtmlSaveOptionDto(int saveFormatType, DocumentBuilder builder,
            String contentsName) {
        HtmlSaveOptions saveOptions = new HtmlSaveOptions();
        saveOptions.setSaveFormat(saveFormatType);
        // Linked images keep their original URLs in the HTML output.
        saveOptions.setExportOriginalUrlForLinkedImages(true);
        saveOptions.setMemoryOptimization(true);

        // 开启高质量图片渲染
        saveOptions.setUseHighQualityRendering(true);
        // 开启抗锯齿图片
        saveOptions.setUseAntiAliasing(true);
        // Rendered images are produced at 512 dpi.
        saveOptions.setImageResolution(512);

        // 创建目录
        WordDocumentUtils.generateContents(builder, contentsName);
        HtmlSaveOptionsDto contentExdDto = new HtmlSaveOptionsDto();
        contentExdDto.setSaveOptions(saveOptions);
        return contentExdDto;
    }

}
