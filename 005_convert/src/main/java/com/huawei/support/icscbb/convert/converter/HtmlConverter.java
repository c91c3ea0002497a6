/*
 * Turns a list of HTML documents into one DOC, DOCX, PDF or HTML file with Aspose.Words, picking
 * the format from the save file's extension. It styles a main document, then splits the HTML list
 * into chunks of up to 1,000,000 entries. Each chunk is rendered into its own sub-document by an
 * HtmlConvertThread on a shared pool while the caller waits on a latch. The sub-documents are
 * merged behind the main document, with an optional cover and statement in front, then global
 * fixes are applied and the file is saved. A success or fail flag is written to a progress
 * property file in the temp directory.
 */
package com.huawei.support.icscbb.convert.converter;

import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.FontSettings;
import com.aspose.words.ImportFormatMode;
import com.aspose.words.License;
import com.aspose.words.MsWordVersion;
import com.aspose.words.NodeType;
import com.aspose.words.Run;
import com.aspose.words.SaveFormat;
import com.aspose.words.SaveOptions;
import com.huawei.support.icscbb.convert.config.ConvertConfigHandler;
import com.huawei.support.icscbb.convert.config.ConvertResourceHandler;
import com.huawei.support.icscbb.convert.constant.ConvertConstants;
import com.huawei.support.icscbb.convert.dto.HtmlConvertDto;
import com.huawei.support.icscbb.convert.dto.HtmlHandleBaseDto;
import com.huawei.support.icscbb.convert.dto.HtmlSaveOptionsDto;
import com.huawei.support.icscbb.convert.entity.ConvertConfigDo;
import com.huawei.support.icscbb.convert.helper.ConvertPathHelper;
import com.huawei.support.icscbb.convert.helper.HtmlConvertMainHelper;
import com.huawei.support.icscbb.convert.helper.StatementHelper;
import com.huawei.support.icscbb.convert.thread.HtmlConvertThread;
import com.huawei.support.icscbb.convert.util.AsposeInitUtils;
import com.huawei.support.icscbb.convert.util.ProgressPropertyUtils;
import com.huawei.support.icscbb.convert.util.StyleUtils;
import com.huawei.support.icscbb.convert.util.WordDocumentUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.file.IcsFileUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

/**
 * HTML Converter, which contains all static method to convert HTMLs to doc, docx, pdf, html etc.
 *
 */
public class HtmlConverter {
    /**
     * Shared by every static method here.
     */
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HtmlConverter.class);

    /**
     * Maps a lower-case extension without its dot to an Aspose SaveFormat. It is filled once in
     * the static block and only read afterwards.
     */
    private static final Map<String, Integer> HTML_SAVE_FORMAT_MAP = new HashMap<>();

    static {
        // The license is loaded before the format map is filled. A license failure is only logged,
        // so the class still loads and the map is still filled.
        initializeAsposeLicense();
        initSaveFormatMap();
    }

    /**
     * do not create instance
     */
    private HtmlConverter() {
    }

    /**
     * Load the Aspose license
     */
    private static void initializeAsposeLicense() {
        // The license text comes back as a string and is fed to License as UTF-8 bytes.
        // Try-with-resources closes the stream on success and on failure.
        try (InputStream inputStream = new ByteArrayInputStream(
                AsposeInitUtils.getLicenseContent(ConvertConstants.LICENSE_SIGNATURE).getBytes(StandardCharsets.UTF_8))) {
            new License().setLicense(inputStream);
        } catch (Exception e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Load Aspose License error.", e);
        }
    }

    /**
     * Only these four keys exist, so an "htm" target or an upper-case one such as "PDF" has no
     * entry.
     */
    private static void initSaveFormatMap() {
        HTML_SAVE_FORMAT_MAP.put(ConvertConstants.DOC_FILE_SUFFIX, SaveFormat.DOC);
        HTML_SAVE_FORMAT_MAP.put(ConvertConstants.DOCX_FILE_SUFFIX, SaveFormat.DOCX);
        HTML_SAVE_FORMAT_MAP.put(ConvertConstants.PDF_FILE_SUFFIX, SaveFormat.PDF);
        HTML_SAVE_FORMAT_MAP.put(ConvertConstants.HTML_FILE_SUFFIX, SaveFormat.HTML);
    }

    /**
     * convert html to doc, docx, pdf, html etc.
     * with all external resources include js,css,image,font-family etc.
     *
     * @param convertDto convertDto
     */
    public static void htmlConvert(HtmlConvertDto convertDto) {
        // Runs with a default, non-null config.
        htmlConvert(convertDto, new ConvertConfigDo());
    }

    /**
     * convert html to doc, docx, pdf, html etc.
     * with all external resources include js,css,image,font-family etc.
     *
     * @param convertDto      convertDto
     * @param convertConfigDo task config
     */
    public static void htmlConvert(HtmlConvertDto convertDto, ConvertConfigDo convertConfigDo) {
        // A null DTO, an empty document list, or a blank zip path, save name, temp directory or
        // language ends the call after a log line. No progress flag is written in that case.
        if (convertDto == null || CollectionUtils.isEmpty(convertDto.getDocumentDtoList()) || StringUtils.isAnyBlank(
                convertDto.getZipFilePath(), convertDto.getSaveFileName(), convertDto.getTempDirectory(),
                convertDto.getLang())) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Html convert fail, the params is not enough.");
            return;
        }

        // The temp directory must be ready before any work, because the progress file name is
        // derived from it.
        if (!ConvertPathHelper.isInitTempDir(convertDto.getTempDirectory())) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER,
                    "Html convert failed, the temp directory and file create failed.");
            return;
        }

        // Custom fonts are applied only when the folder exists. The setting changes the
        // process-wide default FontSettings instance, so it also affects other conversions in the
        // same JVM.
        if (IcsFileUtils.isExist(convertDto.getFontsDirectory())) {
            FontSettings.getDefaultInstance().setFontsFolder(convertDto.getFontsDirectory(), false);
        }

        // getExtension keeps the case and drops the dot: "out/report.docx" gives "docx", but
        // "report.DOCX" gives "DOCX", which is not a key.
        String fileSuffix = FilenameUtils.getExtension(convertDto.getSaveFileName());
        // An extension missing from the map returns silently, with no conversion and no progress
        // flag.
        if (HTML_SAVE_FORMAT_MAP.containsKey(fileSuffix)) {
            executeHtmlConvert(convertDto, convertConfigDo, HTML_SAVE_FORMAT_MAP.get(fileSuffix));
        }
    }

    /**
     * Any exception from styling, the sub-tasks or saving is caught here and recorded only as the
     * fail flag in the progress file.
     */
    private static void executeHtmlConvert(final HtmlConvertDto convertDto,
            final ConvertConfigDo convertConfigDo, final int saveFormatType) {
        try {
            // 构造任务基础信息
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "Html convert task start.");
            Document doc = new Document();
            WordDocumentUtils.setHeadingStyle(doc);
            DocumentBuilder builder = new DocumentBuilder(doc);
            // The last argument is true unless the save name, lower-cased, ends in ".html". For
            // example, "a.HTML" gives false.
            WordDocumentUtils.setCompleteStyle(convertDto.getFileName(), doc, builder,
                    !StringUtils.endsWith(convertDto.getSaveFileName().toLowerCase(Locale.ROOT),
                            ConvertConstants.HTML_FILE_SUFFIX_WITH_DOT));
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "Html convert set complete style for main document.");
            // The save options are built once and shared by every sub-task and by the final save.
            HtmlSaveOptionsDto saveOptionsDto = HtmlConvertMainHelper.getSaveOptions(convertDto, builder,
                    saveFormatType);
            // 多线程处理子任务
            List<Document> subDocumentList = executeAllTasks(convertDto, convertConfigDo, saveFormatType,
                    saveOptionsDto);
            // The sub-documents are merged only after executeAllTasks has returned, which means
            // the latch reached zero.
            createDocument(doc, convertDto, saveOptionsDto.getSaveOptions(), saveFormatType, subDocumentList);
            // 修改任务状态
            setConvertTaskSuccessFlag(
                    ConvertPathHelper.getProgressFileName(convertDto.getTempDirectory()));
        } catch (Exception e) {
            setConvertTaskFailFlag(ConvertPathHelper.getProgressFileName(convertDto.getTempDirectory()));
        }
    }

    /**
     * When a cover document exists, it becomes the returned document and the main document is
     * appended behind it. Otherwise the main document itself is returned. Either way the result
     * has already been saved once.
     */
    private static Document saveFileWithCoverAndStatement(final Document mainDoc, final HtmlConvertDto convertDto,
            final SaveOptions saveOptions, final int saveFormatType) throws Exception {
        Optional<Document> optionalDoc = StatementHelper.generateCoverAndStatement(convertDto);
        final Document finalDoc;
        if (optionalDoc.isPresent()) {
            finalDoc = optionalDoc.get();
            finalDoc.appendDocument(mainDoc, ImportFormatMode.KEEP_DIFFERENT_STYLES);
        } else {
            finalDoc = mainDoc;
        }
        // Saves the result before returning, so the caller can add more content and save again.
        updateSaveDocument(convertDto, saveOptions, saveFormatType, finalDoc);
        return finalDoc;
    }

    private static void setConvertTaskSuccessFlag(String progressFileName) {
        ProgressPropertyUtils.updateConvertProgressProperty(progressFileName,
                ConvertConstants.CONVERT_SUCCESS_FLAG_KEY_NAME, ConvertConstants.CONVERT_FLAG_SUCCESS);
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Html convert task save file success.");
    }

    private static void setConvertTaskFailFlag(String progressFileName) {
        ProgressPropertyUtils.updateConvertProgressProperty(progressFileName,
                ConvertConstants.CONVERT_SUCCESS_FLAG_KEY_NAME, ConvertConstants.CONVERT_FLAG_FAIL);
        CodeCCUtils.INSTANCE.errorLog(LOGGER, "Html convert task save file fail.");
    }

    /**
     * Returns the sub-documents in chunk order, whatever order the threads finish in. This order
     * is what the later merge uses.
     */
    private static List<Document> executeAllTasks(final HtmlConvertDto convertDto,
            final ConvertConfigDo convertConfigDo, final int saveFormatType, final HtmlSaveOptionsDto saveOptionsDto)
            throws Exception {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Html convert start execute all son tasks.");

        int htmlNumber = convertDto.getDocumentDtoList().size();
        // With 2,500,000 HTML entries, taskNum is 3.
        ConvertResourceHandler resourceHandler = getResourceHandler(convertConfigDo, htmlNumber);
        CountDownLatch countDownLatch = resourceHandler.getCountDownLatch();
        ThreadPoolExecutor threadPool = resourceHandler.getThreadPool();
        List<Document> subDocumentList = new ArrayList<>();
        int taskNum = resourceHandler.getTaskNum();

        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Html convert construct son document,the task num is {0}.", taskNum);
        // Each chunk gets a new empty document with heading styles, which its thread fills.
        for (int i = 0; i < taskNum; i++) {
            // 构造文档基础信息
            Document sonDocument = new Document();
            DocumentBuilder sonDocumentBuilder = new DocumentBuilder(sonDocument);
            WordDocumentUtils.setHeadingStyle(sonDocument);

            // 构造子任务基础信息
            int startIndex = i * 1000000;
            // For 2,500,000 entries, the chunks cover [0,1M), [1M,2M) and [2M,2.5M).
            int endIndex = Math.min((i + 1) * 1000000, htmlNumber);
            HtmlConvertDto htmlConvertDto = constructSplitConvertDto(convertDto, startIndex, endIndex);
            HtmlHandleBaseDto htmlHandleBaseDto = constructHandleDto(htmlConvertDto, convertConfigDo,
                    sonDocument, sonDocumentBuilder);

            // 线程池处理子任务
            HtmlConvertThread htmlConvertThread = HtmlConvertMainHelper.getConvertThread(countDownLatch, saveFormatType,
                    htmlHandleBaseDto, saveOptionsDto);
            // The same latch goes to every thread through getConvertThread.
            threadPool.execute(htmlConvertThread);

            // 保存子任务处理信息
            subDocumentList.add(sonDocument);
        }
        // This waits up to 180 minutes for the latch to reach zero. A timeout stops the pool and
        // ends the conversion with an exception.
        boolean awaitResult = countDownLatch.await(ConvertConstants.CONVERT_PROCESS_TIMEOUT, TimeUnit.MINUTES);
        // On a timeout the running tasks are interrupted and an exception is thrown. The caller
        // then writes the fail flag.
        if (!awaitResult) {
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "Html convert task await timeout.");
            threadPool.shutdownNow();
            throw new IllegalStateException("Html convert task await timeout.");
        }
        // At this point every countdown has happened, so shutdownNow only stops idle workers.
        threadPool.shutdownNow();
        return subDocumentList;
    }

    /**
     * build the handle dto for a son task
     *
     * @param convertDto      convertDto
     * @param convertConfigDo convertConfigDo
     * @param sonDocument     sonDocument
     * @param sonDocumentBuilder sonDocumentBuilder
     * @return HtmlHandleBaseDto
     */
    private static HtmlHandleBaseDto constructHandleDto(final HtmlConvertDto convertDto,
            final ConvertConfigDo convertConfigDo, final Document sonDocument,
            final DocumentBuilder sonDocumentBuilder) {
        // Every sub-task gets the same progress file name and CPU throttle values. A null config
        // falls back to a default ConvertConfigDo.
        String progressFileName = ConvertPathHelper.getProgressFileName(convertDto.getTempDirectory());
        int cpuSleepTime = ConvertConfigHandler.getCpuSleepTime(convertConfigDo);
        int cpuMaxThreshold = ConvertConfigHandler.getCpuMaxThreshold(convertConfigDo);
        return new HtmlHandleBaseDto().setHtmlConvertDto(convertDto).setProgressFileName(progressFileName)
                .setDocument(sonDocument).setBuilder(sonDocumentBuilder).setCpuSleepTime(cpuSleepTime)
                .setCpuMaxThreshold(cpuMaxThreshold);
    }

    /**
     * split htmlConvertDto to son dto.
     *
     * @param convertDto convertDto
     * @param startIndex startIndex
     * @param endIndex   endIndex
     * @return son dto
     */
    private static HtmlConvertDto constructSplitConvertDto(final HtmlConvertDto convertDto, final int startIndex,
            final int endIndex) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER,
                "Html convert construct son convertDto,the startIndex is {0},the endIndex is {1}.",
                startIndex, endIndex);
        HtmlConvertDto subConvertDto = new HtmlConvertDto();
        // The copy is shallow, so the sub-DTO shares every field value with the parent except the
        // document list.
        BeanUtils.copyProperties(convertDto, subConvertDto);
        // subList is a view backed by the parent list, so the parent list must not change size
        // while threads read the view.
        subConvertDto.setDocumentDtoList(convertDto.getDocumentDtoList().subList(startIndex, endIndex));
        return subConvertDto;
    }

    private static ConvertResourceHandler getResourceHandler(final ConvertConfigDo convertConfigDo,
            final int htmlNumber) {
        // The thread count is the processor count capped at 16 when the mode is "1", and 1
        // otherwise.
        int threadNum = ConvertConfigHandler.getThreadNum(Optional.ofNullable(convertConfigDo) // 获取转换线程数
                .orElse(new ConvertConfigDo()));
        // Ceiling division: 1,000,000 gives 1, 1,000,001 gives 2. The empty-list check earlier
        // guarantees at least one task.
        int taskNum = htmlNumber % 1000000 == 0 ? htmlNumber / 1000000 : htmlNumber / 1000000 + 1;
        return new ConvertResourceHandler(taskNum, threadNum);
    }

    /**
     * PDF output is merged completely and saved once. Other formats are saved, then grown and
     * saved again in steps.
     */
    private static void createDocument(final Document mainDoc, final HtmlConvertDto convertDto,
            final SaveOptions saveOptions, final int saveFormatType, final List<Document> subDocumentList)
            throws Exception {
        if (saveFormatType == SaveFormat.PDF) {
            appendSubDocList(subDocumentList, mainDoc);
            saveFileWithCoverAndStatement(mainDoc, convertDto, saveOptions, saveFormatType);
        } else {
            saveDocumentInBatches(mainDoc, convertDto, saveOptions, saveFormatType, subDocumentList);
        }
    }

    /**
     * 合并所有子文档，并插入主文档
     *
     * @param subDocumentList 子文档列表
     * @param mainDoc         总文档
     */
    private static void appendSubDocList(final List<Document> subDocumentList, final Document mainDoc)
            throws Exception {
        // The sub-documents are first gathered into one document, then that document is appended
        // to the main one in a single step.
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Html convert build son document list.");
        Document allDocument = new Document();
        DocumentBuilder allDocumentBuilder = new DocumentBuilder(allDocument);
        // insertDocument adds each sub-document at the builder's cursor, keeping list order.
        subDocumentList.forEach(document -> allDocumentBuilder.insertDocument(document,
                ImportFormatMode.KEEP_SOURCE_FORMATTING));
        mainDoc.appendDocument(allDocument, ImportFormatMode.KEEP_SOURCE_FORMATTING);
    }

    /**
     * 分批次保存文档
     *
     * @param mainDoc         主文档
     * @param convertDto      convertDto
     * @param saveOptions     saveOptions
     * @param saveFormatType  saveFormatType
     * @param subDocumentList 子文档列表
     * @throws Exception 异常
     */
    private static void saveDocumentInBatches(final Document mainDoc, final HtmlConvertDto convertDto,
            final SaveOptions saveOptions, final int saveFormatType, final List<Document> subDocumentList)
            throws Exception {
        // Only the first sub-document goes into the initial save. index 0 always exists because
        // taskNum is at least 1.
        mainDoc.appendDocument(subDocumentList.get(0), ImportFormatMode.KEEP_SOURCE_FORMATTING);
        Document dstDocument = saveFileWithCoverAndStatement(mainDoc, convertDto, saveOptions, saveFormatType);

        // If the first save left no file, the remaining sub-documents are skipped and the method
        // returns normally.
        if (!FileUtils.getFile(convertDto.getSaveFileName()).exists()) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Html convert create document with cover and statement fail.");
            return;
        }
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Html convert create document in batches.");
        // After each further sub-document is appended, the whole growing document is saved again,
        // overwriting the same file.
        for (int i = 1; i < subDocumentList.size(); i++) {
            dstDocument.appendDocument(subDocumentList.get(i), ImportFormatMode.KEEP_SOURCE_FORMATTING);
            updateSaveDocument(convertDto, saveOptions, saveFormatType, dstDocument);
        }
    }

    /**
     * Applies the same global fixes before every save, so each batch save reprocesses the entire
     * document.
     */
    private static void updateSaveDocument(final HtmlConvertDto convertDto, final SaveOptions saveOptions,
            final int saveFormatType, final Document finalDoc) throws Exception {
        // 设置目录全局样式
        StyleUtils.setTocStyle(finalDoc,
                StringUtils.endsWith(convertDto.getSaveFileName(), ConvertConstants.HTML_FILE_SUFFIX_WITH_DOT));
        // 设置文档全局适配性能
        finalDoc.getCompatibilityOptions().optimizeFor(MsWordVersion.WORD_2019);
        // 设置全局字体
        if (saveFormatType == SaveFormat.DOCX || saveFormatType == SaveFormat.DOC || saveFormatType == SaveFormat.HTML) {
            // The deep search finds every text run, including the cover and earlier batches, and
            // sets it to the configured font. PDF output keeps its original fonts.
            for (Run run : (Iterable<Run>) finalDoc.getChildNodes(NodeType.RUN, true)) {
                run.getFont().setName(convertDto.getFontName());
            }
        }
        // 设置表格跨页重复标题行
        if (saveFormatType != SaveFormat.HTML) {
            // Repeated header rows are set for DOC, DOCX and PDF only.
            WordDocumentUtils.setRepeatedTableHead(finalDoc);
        }
        // 调整表格中的图片尺寸
        WordDocumentUtils.resizeImgForCells(finalDoc);
        // 处理表格边框下划线加粗问题
        WordDocumentUtils.resetBottomLineForCells(finalDoc);
        // 更新目录
        finalDoc.updateFields();
        // 更新页码
        finalDoc.updatePageLayout();
        // 保存文档
        finalDoc.save(convertDto.getSaveFileName(), saveOptions);
    }
}
