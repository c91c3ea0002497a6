/*
 * Turns each topic of a conversion job into sanitized HTML and inserts it into the Aspose Words
 * document being built. handleHtmlListMain walks the job's document list in order. For each entry
 * it resolves the zip and topic path, reads and sanitizes that topic from the zip, derives a
 * heading level from its navigation position, and inserts it, with bookmarks when the handling
 * data is the PDF variant. After every topic it bumps the finished count in the progress file and
 * may pause while system CPU load is above the configured threshold. Once all topics are in, it
 * applies the final styles and, for PDF, replaces symbol fonts.
 */
package com.huawei.support.icscbb.convert.helper;

import com.huawei.support.icscbb.convert.dto.HtmlConvertDto;
import com.huawei.support.icscbb.convert.dto.HtmlCreateDto;
import com.huawei.support.icscbb.convert.dto.HtmlDocumentDto;
import com.huawei.support.icscbb.convert.dto.HtmlHandleBaseDto;
import com.huawei.support.icscbb.convert.dto.HtmlHandlePdfDto;
import com.huawei.support.icscbb.convert.util.CssUtils;
import com.huawei.support.icscbb.convert.util.ProgressPropertyUtils;
import com.huawei.support.icscbb.convert.util.WordDocumentUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.zipfile.ZipFileUtils;
import com.sun.management.OperatingSystemMXBean;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class HtmlConvertHelper {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HtmlConvertHelper.class);
    private static final int DECIMAL_SCALE = 2;
    private static final int PERCENTAGE = 100;

    /**
     * The com.sun subtype is needed for getSystemCpuLoad, which the java.lang.management interface
     * lacks; the cast assumes a JVM that provides that type.
     */
    private static final OperatingSystemMXBean OPERATING_SYSTEM_MX_BEAN =
            (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

    private HtmlConvertHelper() {
    }

    /**
     * Returns the sanitized HTML of one topic. It returns an empty string when the dto is null,
     * either path is blank, or the zip cannot be read, and callers get no other sign of failure.
     */
    private static String getNewHtmlStr(HtmlCreateDto htmlCreateDto) {
        if (htmlCreateDto == null || StringUtils.isAnyBlank(htmlCreateDto.getZipFilePath(),
                htmlCreateDto.getTopicUrl())) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,
                    "Failed to create new html string,because zipFilePath or topicUrl is empty.");
            return "";
        }
        // Normalizing collapses '.' and '..' segments and separator forms. The result is stored
        // back so that the zip lookup and the sanitizer both see the same name.
        String normalizedTopicUrl = FilenameUtils.normalize(htmlCreateDto.getTopicUrl());
        htmlCreateDto.setTopicUrl(normalizedTopicUrl);
        // Both resources close as soon as sanitizing returns, so the ZipFile stored on the dto is
        // only usable inside sanitizeHtml.
        try (ZipFile zipFile = new ZipFile(htmlCreateDto.getZipFilePath());
             InputStream inputStream =
                     new BufferedInputStream(ZipFileUtils.getInput(zipFile, htmlCreateDto.getTopicUrl()))) {
            htmlCreateDto.setZipFile(zipFile);
            return HtmlSanitizeHelper.sanitizeHtml(inputStream, htmlCreateDto);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Failed to create temp html.", e);
        }
        return "";
    }

    /**
     * The topic's own zip wins over the job-wide zip when it is not blank, and the job's css wins
     * over the customized default. Images go to the image subfolder that ConvertPathHelper creates
     * under the job temp directory.
     */
    private static HtmlCreateDto getInitCreateHtmlDto(HtmlHandleBaseDto htmlHandleBaseDto,
            HtmlDocumentDto htmlDocumentDto) {
        HtmlCreateDto htmlCreateDto = new HtmlCreateDto();
        htmlCreateDto.setZipFilePath(
                StringUtils.defaultIfBlank(htmlDocumentDto.getTopicZipFilePath(),
                        htmlHandleBaseDto.getHtmlConvertDto().getZipFilePath()));
        htmlCreateDto.setTopicUrl(htmlDocumentDto.getDocRelativeName());
        htmlCreateDto.setImageFolder(
                ConvertPathHelper.getImageTempDir(htmlHandleBaseDto.getHtmlConvertDto().getTempDirectory()));
        String css = StringUtils.defaultIfBlank(htmlHandleBaseDto.getHtmlConvertDto().getCss(),
                CssUtils.getCustomizedCss());
        htmlCreateDto.setCssContent(css);
        return htmlCreateDto;
    }

    /**
     * 处理HTML列表
     */
    public static void handleHtmlListMain(HtmlHandleBaseDto htmlHandleBaseDto) throws Exception {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Html convert start handle son html list.");
        // A null job or job dto ends the method with nothing inserted and no progress written.
        if (htmlHandleBaseDto == null || htmlHandleBaseDto.getHtmlConvertDto() == null) {
            return;
        }
        HtmlConvertDto convertDto = htmlHandleBaseDto.getHtmlConvertDto();
        for (HtmlDocumentDto htmlDocumentDto : convertDto.getDocumentDtoList()) {
            HtmlCreateDto htmlDto = getInitCreateHtmlDto(htmlHandleBaseDto, htmlDocumentDto);
            // On a failed read this is an empty string, which is still inserted.
            String newHtmlStr = getNewHtmlStr(htmlDto);
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "Get new html string.");
            // 获取当前目录树的级别
            int headingLevel = ConvertPathHelper.getDocumentBreakType(htmlDocumentDto.getNaviPosition());
            if (htmlHandleBaseDto instanceof HtmlHandlePdfDto) {
                HtmlHandlePdfDto handleHtmlPdfDto = (HtmlHandlePdfDto) htmlHandleBaseDto;
                // pdf需要生成书签
                WordDocumentUtils.insertDocumentWithBookmark(handleHtmlPdfDto.getBuilder(),
                        handleHtmlPdfDto.getOutlineLevelCollection(), htmlDocumentDto, headingLevel, newHtmlStr);
                CodeCCUtils.INSTANCE.infoLog(LOGGER, "Pdf insert son document.");
            } else {
                WordDocumentUtils.insertDocument(htmlHandleBaseDto.getBuilder(), htmlDocumentDto, headingLevel,
                        newHtmlStr);
                CodeCCUtils.INSTANCE.infoLog(LOGGER, "Word insert son document.");
            }
            // Progress is updated once per topic, so the finished count also advances for topics
            // whose HTML came back empty. The CPU check that follows runs after the update.
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "Handled topic html.");
            // 已完成数量
            ProgressPropertyUtils.updateFinishedNum(htmlHandleBaseDto.getProgressFileName());
            // CPU休眠
            cpuSleep(htmlHandleBaseDto.getCpuSleepTime(), htmlHandleBaseDto.getCpuMaxThreshold());
        }
        // Runs once, after the loop. The last argument is false only when the save name ends with
        // the exact lowercase suffix .html; every other name, including null, gives true.
        WordDocumentUtils.setCompleteStyle(convertDto.getFileName(), htmlHandleBaseDto.getDocument(),
                htmlHandleBaseDto.getBuilder(),
                !StringUtils.endsWith(convertDto.getSaveFileName(), ".html"));
        // Symbol-font replacement runs only for the PDF handling variant, and only after styles
        // are set.
        if (htmlHandleBaseDto instanceof HtmlHandlePdfDto) {
            WordDocumentUtils.replaceSymbolFontForPdf(htmlHandleBaseDto.getDocument());
        }
    }

    /**
     * Rounds the system load fraction to two decimals before scaling, so 0.756 becomes 0.76 and
     * then 76. Going through String.valueOf avoids the long binary expansion of the double. A
     * negative load, reported when no value is available, gives -100, so no pause happens.
     */
    private static int getCpuUsage() {
        BigDecimal cpuLoadRate = new BigDecimal(String.valueOf(OPERATING_SYSTEM_MX_BEAN.getSystemCpuLoad()));
        return cpuLoadRate.setScale(DECIMAL_SCALE, RoundingMode.HALF_UP).multiply(new BigDecimal(PERCENTAGE))
                .intValue();
    }

    /**
     * Pauses once per topic, only when usage is strictly above the threshold. With defaults, 76
     * sleeps 50 ms and 75 does not. An interruption ends the pause and stays set on the thread.
     */
    private static void cpuSleep(int cpuSleepTime, int cpuMaxThreshold) {
        if (getCpuUsage() <= cpuMaxThreshold) {
            return;
        }
        try {
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "Convert Cpu exceed threshold.");
            TimeUnit.MILLISECONDS.sleep(cpuSleepTime);
        } catch (InterruptedException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Convert Cpu Sleep error.", e);
            Thread.currentThread().interrupt();
        }
    }

}
