package com.huawei.support.icscbb.convert.helper;

import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.huawei.support.icscbb.convert.builder.ParagraphBuilder;
import com.huawei.support.icscbb.convert.constant.StatementConstants;
import com.huawei.support.icscbb.convert.dto.HtmlConvertDto;
import com.huawei.support.icscbb.convert.dto.ParagraphDto;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.ClassPathResource;

/**
 * Helper class for generating cover page and statements.
 */
public class StatementHelper {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(StatementHelper.class);

    /**
     * Maps a language code to its statement properties path. Only "zh" and "en" are mapped; any other
     * language takes the English file.
     */
    private static final Map<String, String> STATEMENT_PATH_MAP = new HashMap<>();

    static {
        STATEMENT_PATH_MAP.put("zh", StatementConstants.STATEMENT_FILE_PATH_ZH);
        STATEMENT_PATH_MAP.put("en", StatementConstants.STATEMENT_FILE_PATH_EN);
    }

    private StatementHelper() {
    }

    /**
     * Generate cover page and statement page of docx document.
     *
     * @param htmlConvertDto htmlConvertDto
     * @return docx document with cover page and statement page.
     */
    public static Optional<Document> generateCoverAndStatement(HtmlConvertDto htmlConvertDto) throws Exception {
        // A missing file and a read failure both leave the Properties empty, so this one check
        // covers both; the document is built only when at least one key was loaded.
        Properties statementProp = getStatementProperties(htmlConvertDto.getLang());
        if (statementProp.isEmpty()) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Statement properties file is empty.");
            return Optional.empty();
        }

        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Generate cover page and statement page starts.");

        Document doc = new Document();
        DocumentBuilder documentBuilder = new DocumentBuilder(doc);
        setPageLayout(documentBuilder);

        ParagraphBuilder paragraphBuilder = new ParagraphBuilder(documentBuilder);
        addCoverPage(paragraphBuilder, htmlConvertDto, statementProp);
        // new-page section break
        documentBuilder.insertBreak(5);

        //section layout separator
        documentBuilder.getCurrentSection().getPageSetup().clearFormatting();
        // clearFormatting resets the new section's page setup, so the page size and margins must
        // be applied again here before the numbering settings are changed.
        setPageLayout(documentBuilder);
        //restart page numbering for the statement section
        documentBuilder.getCurrentSection().getPageSetup().setSectionStart(2);
        documentBuilder.getCurrentSection().getPageSetup().setRestartPageNumbering(true);
        documentBuilder.getCurrentSection().getPageSetup().setPageStartingNumber(0);

        addStatementPage(paragraphBuilder, htmlConvertDto, statementProp);
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Generate cover page and statement page success.");
        return Optional.ofNullable(doc);
    }

    /**
     * Unknown codes fall back to the English file, and so does a null code, since HashMap accepts
     * a null key. The UTF-8 reader matters because Properties.load on a raw stream assumes
     * ISO-8859-1 and would garble text such as that in the zh file. On IOException the error is
     * logged and the empty Properties is returned.
     */
    private static Properties getStatementProperties(String lang) {
        Properties prop = new Properties();
        String propPath = STATEMENT_PATH_MAP.getOrDefault(lang, StatementConstants.STATEMENT_FILE_PATH_EN);

        ClassPathResource classPathResource = new ClassPathResource(propPath);
        try (InputStream in = classPathResource.getInputStream();
             InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            prop.load(reader);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Load statement properties file failed.", e);
        }
        return prop;
    }

    /**
     * Add cover page into docx file.
     */
    private static void addCoverPage(ParagraphBuilder paragraphBuilder, HtmlConvertDto htmlConvertDto,
            Properties statementProp) {
        //product full name
        paragraphBuilder.insertTextParagraph(new ParagraphDto()
                .setText(htmlConvertDto.getProductName())
                .setLeftIndent(20.0)
                .setSpaceBefore(90.0)
                .setLineSpacing(12.0)
                .setFontSize(20.0)
                .setBold(true));

        //product version
        paragraphBuilder.insertTextParagraph(new ParagraphDto()
                .setText(htmlConvertDto.getProductVersion())
                .setLeftIndent(20.0)
                .setLineSpacing(10.0)
                .setFontSize(20.0)
                .setBold(true));

        //file name
        paragraphBuilder.insertTextParagraph(new ParagraphDto()
                .setText(htmlConvertDto.getFileName())
                .setLeftIndent(20.0)
                .setSpaceBefore(5.0)
                .setLineSpacing(12.0)
                .setFontSize(25.0)
                .setBold(true));

        //issue date
        paragraphBuilder.insertTextParagraph(new ParagraphDto()
                .setText(htmlConvertDto.getIssueDate())
                .setLeftIndent(20.0)
                .setSpaceBefore(60.0)
                .setLineSpacing(12.0)
                .setFontSize(12.0)
                .setBold(true)
        );

        //insert world image
        InputStream earthImageIs = StatementHelper.class.getClassLoader().getResourceAsStream("cover.png");
        // The cover picture is 595 wide, matching the page width set in setPageLayout; if the
        // resource is absent, getResourceAsStream returns null and that null is what insertImage
        // receives.
        paragraphBuilder.insertImage(earthImageIs,
                -40.0,
                350.0,
                595.0,
                268.2);

        //insert logo image
        InputStream hwLogoImageIs = StatementHelper.class.getClassLoader().getResourceAsStream("hwlogo.png");
        paragraphBuilder.insertImage(hwLogoImageIs,
                380.0,
                700.0,
                70.0,
                71.32);

        //company name
        String companyName = StringUtils.defaultIfBlank(
                htmlConvertDto.getCoverCompanyName(),
                statementProp.getProperty("cover.company"));
        // A non-blank company name from the DTO wins; otherwise the cover.company property is
        // used.
        paragraphBuilder.writeCompany(companyName);
    }

    /**
     * Add statement page into docx file.
     */
    private static void addStatementPage(ParagraphBuilder paragraphBuilder, HtmlConvertDto htmlConvertDto,
            Properties statementProp) {
        // Task type is matched exactly and case-sensitively; a null or any other value only logs,
        // so the section after the break stays blank.
        if (StringUtils.equals(htmlConvertDto.getTaskType(), "pid")) {
            addPidStatements(paragraphBuilder, htmlConvertDto, statementProp);
        } else if (StringUtils.equals(htmlConvertDto.getTaskType(), "customize")) {
            addCustomizationStatements(paragraphBuilder, htmlConvertDto, statementProp);
        } else {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Unsupported task type.");
        }
    }

    private static void addPidStatements(
            ParagraphBuilder paragraphBuilder,
            HtmlConvertDto htmlConvertDto,
            Properties statementProp) {
        //Copyright
        String currentYear = new SimpleDateFormat("yyyy").format(new Date());
        // The title is p1, then the four-digit current year from the server clock, then p2, so the
        // year is not stored in the properties file.
        String copyrightStatementTitle = statementProp.getProperty("copyright.statement.title.p1") +
                currentYear + statementProp.getProperty("copyright.statement.title.p2");
        paragraphBuilder.insertLeftAlignedTitle(copyrightStatementTitle);
        paragraphBuilder.insertContent(statementProp.getProperty("copyright.statement.content"));

        //Trademark
        paragraphBuilder.insertLeftAlignedTitle(statementProp.getProperty("trademark.statement.title"));

        //Logo image
        ParagraphDto trademarkContentPara = new ParagraphDto()
                .setText(" " + statementProp.getProperty("trademark.statement.content.p1"))
                .setLeftIndent(5.0)
                .setSpaceBefore(20.0)
                .setLineSpacing(10.0)
                .setFontSize(10.0);
        InputStream hwLogoImageIs = StatementHelper.class.getClassLoader().getResourceAsStream("hwlogo.png");
        paragraphBuilder.insertImageParagraph(trademarkContentPara, hwLogoImageIs,
                30.0);
        paragraphBuilder.insertContent(statementProp.getProperty("trademark.statement.content.p2"));

        //Statement on Product Use
        paragraphBuilder.insertLeftAlignedTitle(statementProp.getProperty("notice.statement.title"));
        paragraphBuilder.insertContent(statementProp.getProperty("notice.statement.content.p1"));
        paragraphBuilder.insertBlankParagraph(8.0);
        paragraphBuilder.insertContent(statementProp.getProperty("notice.statement.content.p2"));

        //Contact Info
        paragraphBuilder.insertTextParagraph(new ParagraphDto()
                .setText(statementProp.getProperty("company"))
                .setLeftIndent(5.0)
                .setSpaceBefore(60.0)
                .setSpaceAfter(15.0)
                .setLineSpacing(12.0)
                .setFontSize(15.0)
                .setBold(true));
        paragraphBuilder.insertContent(statementProp.getProperty("address"));

        String addressDetail = statementProp.getProperty("address.detail");
        if (StringUtils.isNotBlank(addressDetail)) {
            // StringUtils.split drops empty tokens, so a;;b yields two lines; each part gets a run
            // of leading spaces so the address continuation lines are indented.
            String[] addressParts = StringUtils.split(addressDetail, ";");
            for (String addressPart : addressParts) {
                paragraphBuilder.insertContent("                  " + addressPart);
            }
        }

        paragraphBuilder.insertBlankParagraph(8.0);
        paragraphBuilder.insertContent(statementProp.getProperty("website"));
        // The DTO value serves as both the visible text and the link target; the same holds for
        // the mail link below.
        paragraphBuilder.insertHyperLink(htmlConvertDto.getHuaweiWebsite(), htmlConvertDto.getHuaweiWebsite());
        paragraphBuilder.insertBlankParagraph(8.0);
        paragraphBuilder.insertContent(statementProp.getProperty("email"));
        paragraphBuilder.insertHyperLink(htmlConvertDto.getHuaweiMail(), htmlConvertDto.getHuaweiMail());

        // The hotline block and its blank spacer are added only when the property has text, so an
        // absent key adds nothing.
        String hotline = statementProp.getProperty("hotline");
        if (StringUtils.isNotBlank(hotline)) {
            paragraphBuilder.insertBlankParagraph(8.0);
            paragraphBuilder.insertContent(statementProp.getProperty("hotline"));
        }
    }

    /**
     * Uses the disclaimer from the DTO when it has text, writing one content paragraph per line;
     * otherwise the two default paragraphs from the properties file are written.
     */
    private static void addCustomizationStatements(
            ParagraphBuilder paragraphBuilder,
            HtmlConvertDto htmlConvertDto,
            Properties statementProp) {
        //Disclaimer
        paragraphBuilder.insertCenterTitle(statementProp.getProperty("disclaimer"));

        if (StringUtils.isBlank(htmlConvertDto.getDisclaimer())) {
            paragraphBuilder.insertContent(statementProp.getProperty("disclaimer.content.p1"));
            paragraphBuilder.insertContent(statementProp.getProperty("disclaimer.content.p2"));
            return;
        }

        // String.split drops trailing empty strings but keeps empty lines in the middle, which
        // become empty paragraphs; text with CRLF line ends leaves a carriage return at the end of
        // each piece.
        Arrays.stream(htmlConvertDto.getDisclaimer().split(String.valueOf('\n')))
            .forEach(paragraphBuilder::insertContent);
    }

    /**
     * Sets an A4 page of 595 by 842 points with no top or bottom margin and 40-point side margins,
     * and ignores a null builder. It runs for the first section and again after clearFormatting on
     * the second.
     */
    private static void setPageLayout(DocumentBuilder builder) {
        if (builder == null) {
            return;
        }
        builder.getCurrentSection().getPageSetup().setPageWidth(595.0);
        builder.getCurrentSection().getPageSetup().setPageHeight(842.0);
        builder.getCurrentSection().getPageSetup().setTopMargin(0.0);
        builder.getCurrentSection().getPageSetup().setBottomMargin(0.0);
        builder.getCurrentSection().getPageSetup().setLeftMargin(40.0);
        builder.getCurrentSection().getPageSetup().setRightMargin(40.0);
    }
}
