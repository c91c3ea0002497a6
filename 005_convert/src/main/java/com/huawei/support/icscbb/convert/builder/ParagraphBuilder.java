/*
 * Writes cover and statement paragraphs through one shared DocumentBuilder. Most public helpers
 * fill a ParagraphDto with fixed sizes and spacing in points and pass it to insertTextParagraph,
 * which applies the format, writes one line and then clears the paragraph format so the next
 * paragraph starts from the defaults. Font size and bold are not cleared, so they carry over until
 * a later paragraph sets them. Image streams are closed by the methods, and read failures are
 * logged rather than thrown.
 */
package com.huawei.support.icscbb.convert.builder;

import com.aspose.words.DocumentBuilder;
import com.aspose.words.ParagraphAlignment;
import com.aspose.words.ParagraphFormat;
import com.huawei.support.icscbb.convert.dto.ParagraphDto;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes the paragraphs of the cover and statement pages through a document builder. A null text or image stream
 * (a missing property or image resource) writes nothing.
 */
public class ParagraphBuilder {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(ParagraphBuilder.class);

    /**
     * All sizes, indents and spacings here are in points.
     */
    private static final double CONTENT_INDENT = 5.0;
    private static final double CONTENT_FONT_SIZE = 10.0;
    private static final double CONTENT_LINE_SPACING = 10.0;
    private static final double CONTENT_SPACE_AFTER = 5.0;
    private static final double TITLE_FONT_SIZE = 12.0;
    private static final double TITLE_SPACE_BEFORE = 20.0;
    private static final double TITLE_SPACE_AFTER = 10.0;
    private static final double COMPANY_FONT_SIZE = 14.0;

    /**
     * The company name sits below the cover texts, near the bottom of the page.
     */
    private static final double COMPANY_SPACE_BEFORE = 460.0;

    /**
     * Every method writes at the builder's current cursor, so the order of calls is the order of
     * the page content.
     */
    private final DocumentBuilder builder;

    public ParagraphBuilder(DocumentBuilder builder) {
        this.builder = builder;
    }

    /**
     * 插入一个文本段落：缩进、段前段后间距、行距、字号与加粗取自参数，写完后恢复默认格式
     *
     * @param paragraphDto 段落参数
     */
    public void insertTextParagraph(ParagraphDto paragraphDto) {
        // A null text writes nothing at all, not even an empty line, whereas an empty string still
        // writes an empty paragraph.
        if (paragraphDto == null || paragraphDto.getText() == null) {
            return;
        }
        // The format is set before writeln so that the paragraph being written takes it.
        ParagraphFormat format = builder.getParagraphFormat();
        format.setLeftIndent(paragraphDto.getLeftIndent());
        format.setRightIndent(paragraphDto.getRightIndent());
        format.setSpaceBefore(paragraphDto.getSpaceBefore());
        format.setSpaceAfter(paragraphDto.getSpaceAfter());
        format.setLineSpacing(paragraphDto.getLineSpacing());
        // A size of zero or less keeps whatever size the builder's font already has.
        if (paragraphDto.getFontSize() > 0) {
            builder.getFont().setSize(paragraphDto.getFontSize());
        }
        // Bold is always set, so false explicitly turns off bold left on by an earlier title.
        builder.getFont().setBold(paragraphDto.isBold());
        builder.writeln(paragraphDto.getText());
        // Writeln has already started the next paragraph with this format, so clearing it here
        // resets that paragraph.
        builder.getParagraphFormat().clearFormatting();
    }

    /**
     * 插入浮动图片，位置相对页边距（left为-页边距时即页面左边缘），不环绕文字
     *
     * @param imageStream 图片流
     * @param left        左侧位置（磅）
     * @param top         顶部位置（磅）
     * @param width       宽度（磅）
     * @param height      高度（磅）
     */
    public void insertImage(InputStream imageStream, double left, double top, double width, double height) {
        if (imageStream == null) {
            CodeCCUtils.INSTANCE.warnLog(LOGGER, "The floating image resource is missing.");
            return;
        }
        // Try-with-resources closes the caller's stream on both success and failure.
        try (InputStream inputStream = imageStream) {
            // 0: relative to the margin, 3: no text wrapping
            builder.insertImage(inputStream, 0, left, 0, top, width, height, 3);
        } catch (IOException | UncheckedIOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Insert floating image failed.", e);
        }
    }

    /**
     * 封面底部的公司名称
     *
     * @param companyName 公司名称
     */
    public void writeCompany(String companyName) {
        // A null company name writes nothing; the large space before pushes the line toward the
        // bottom of the cover.
        insertTextParagraph(new ParagraphDto()
                .setText(companyName)
                .setLeftIndent(20.0)
                .setSpaceBefore(COMPANY_SPACE_BEFORE)
                .setLineSpacing(12.0)
                .setFontSize(COMPANY_FONT_SIZE)
                .setBold(true));
    }

    /**
     * 左对齐的加粗标题
     *
     * @param title 标题
     */
    public void insertLeftAlignedTitle(String title) {
        insertTitle(title, ParagraphAlignment.LEFT);
    }

    /**
     * 居中的加粗标题
     *
     * @param title 标题
     */
    public void insertCenterTitle(String title) {
        insertTitle(title, ParagraphAlignment.CENTER);
    }

    /**
     * Alignment is set before insertTextParagraph, which does not touch it, so the title keeps it
     * until the format is cleared after writing.
     */
    private void insertTitle(String title, int alignment) {
        // Returning early here matters: with a null title, insertTextParagraph would return
        // without clearing, and the alignment set below would leak into the next paragraph.
        if (title == null) {
            return;
        }
        builder.getParagraphFormat().setAlignment(alignment);
        insertTextParagraph(new ParagraphDto()
                .setText(title)
                .setLeftIndent(CONTENT_INDENT)
                .setSpaceBefore(TITLE_SPACE_BEFORE)
                .setSpaceAfter(TITLE_SPACE_AFTER)
                .setLineSpacing(12.0)
                .setFontSize(TITLE_FONT_SIZE)
                .setBold(true));
    }

    /**
     * 正文段落
     *
     * @param content 内容
     */
    public void insertContent(String content) {
        insertTextParagraph(contentParagraph(content));
    }

    /**
     * Sets no space before and no bold, so the content paragraph takes whatever the DTO holds by
     * default for those fields.
     */
    private static ParagraphDto contentParagraph(String content) {
        return new ParagraphDto()
                .setText(content)
                .setLeftIndent(CONTENT_INDENT)
                .setSpaceAfter(CONTENT_SPACE_AFTER)
                .setLineSpacing(CONTENT_LINE_SPACING)
                .setFontSize(CONTENT_FONT_SIZE);
    }

    /**
     * 段首带行内图片（imageSize磅见方）的文本段落
     *
     * @param paragraphDto 段落参数
     * @param imageStream  图片流
     * @param imageSize    图片边长（磅）
     */
    public void insertImageParagraph(ParagraphDto paragraphDto, InputStream imageStream, double imageSize) {
        // A null stream only skips the image; the text paragraph is still written.
        if (imageStream != null) {
            try (InputStream inputStream = imageStream) {
                // The inline image is square, so an imageSize of 12 gives a 12 by 12 point picture
                // at the cursor, ahead of the text.
                builder.insertImage(inputStream, imageSize, imageSize);
            } catch (IOException | UncheckedIOException e) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Insert inline image failed.", e);
            }
        }
        insertTextParagraph(paragraphDto);
    }

    /**
     * 空白段落
     *
     * @param lineSpacing 行距（磅）
     */
    public void insertBlankParagraph(double lineSpacing) {
        // The empty line's height comes only from this spacing, and the format is cleared again
        // right after.
        builder.getParagraphFormat().setLineSpacing(lineSpacing);
        builder.writeln("");
        builder.getParagraphFormat().clearFormatting();
    }

    /**
     * 超链接段落；没有链接地址时只写显示文本
     *
     * @param text 显示文本
     * @param url  链接地址
     */
    public void insertHyperLink(String text, String url) {
        // A blank url falls back to a plain content paragraph, so a null text then writes nothing.
        if (StringUtils.isBlank(url)) {
            insertContent(text);
            return;
        }
        // A blank display text falls back to showing the url itself.
        ParagraphDto paragraphDto = contentParagraph(StringUtils.defaultIfBlank(text, url));
        // The format is applied by hand here instead of through insertTextParagraph, because the
        // text goes in as a field and not through writeln.
        ParagraphFormat format = builder.getParagraphFormat();
        format.setLeftIndent(paragraphDto.getLeftIndent());
        format.setSpaceAfter(paragraphDto.getSpaceAfter());
        format.setLineSpacing(paragraphDto.getLineSpacing());
        builder.getFont().setSize(paragraphDto.getFontSize());
        builder.getFont().setBold(false);
        builder.insertField("HYPERLINK \"" + url + "\"", paragraphDto.getText());
        // Writeln with an empty string ends the paragraph that holds the field.
        builder.writeln("");
        builder.getParagraphFormat().clearFormatting();
    }
}
