/*
 * Static helpers that use Aspose.Words to assemble Word or PDF output from HTML fragments and then
 * adjust its layout. A DocumentBuilder is passed between the methods, and its cursor position and
 * current paragraph and font formatting are the shared state: each method moves the cursor or
 * changes formatting, and later calls see those changes. Titles are written with a heading style
 * before each fragment is inserted, and a table of contents can be placed at the document start.
 * On the PDF path, each title is also wrapped in a bookmark and recorded in a
 * BookmarksOutlineLevelCollection, such as the one generateContentsBookmark takes from the
 * PdfSaveOptions. Separate passes then set page size, header and footer, fit pictures into table
 * cells, adjust cell borders, mark table header rows and replace one Symbol list glyph.
 */
package com.huawei.support.icscbb.convert.util;

import com.aspose.words.BookmarksOutlineLevelCollection;
import com.aspose.words.Border;
import com.aspose.words.Cell;
import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.HeaderFooterType;
import com.aspose.words.ImageData;
import com.aspose.words.LayoutCollector;
import com.aspose.words.LayoutEntityType;
import com.aspose.words.LayoutEnumerator;
import com.aspose.words.LineStyle;
import com.aspose.words.List;
import com.aspose.words.ListLevel;
import com.aspose.words.Node;
import com.aspose.words.NodeCollection;
import com.aspose.words.NodeType;
import com.aspose.words.Paragraph;
import com.aspose.words.ParagraphAlignment;
import com.aspose.words.ParagraphFormat;
import com.aspose.words.PdfSaveOptions;
import com.aspose.words.Row;
import com.aspose.words.RowCollection;
import com.aspose.words.Run;
import com.aspose.words.Shape;
import com.aspose.words.StyleCollection;
import com.aspose.words.StyleIdentifier;
import com.aspose.words.Table;
import com.huawei.support.icscbb.convert.dto.HtmlDocumentDto;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.StringUtils;

public class WordDocumentUtils {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(WordDocumentUtils.class);

    /**
     * Page size and margins are in points; the header and footer sit HEADER_FOOTER_DISTANCE points
     * from the page edge.
     */
    private static final double DOCUMENT_PAGE_WIDTH = 595;
    private static final double DOCUMENT_PAGE_HEIGHT = 842;
    private static final double DOCUMENT_TOP_MARGIN = 36.0;
    private static final double DOCUMENT_BOTTOM_MARGIN = 36.0;
    private static final double DOCUMENT_LEFT_MARGIN = 40.0;
    private static final double DOCUMENT_RIGHT_MARGIN = 40.0;
    /**
     * setCompleteStyle and setFontStyle apply this size to a paragraph style's font, not to the
     * header.
     */
    private static final double HEADER_FONT_SIZE = 10.0;
    private static final double FOOTER_LINE_WIDTH = 0.25;
    private static final double HEADER_FOOTER_FONT_SIZE = 7.5;

    private static final double FOOTER_PADDING = 0.0;
    private static final double HEADER_FOOTER_DISTANCE = 2.0;

    /**
     * Decimal places kept when resizeImg divides image size by cell size.
     */
    private static final int DIVIDE_SCALE = 5;
    /**
     * After an image is fitted to its cell, its width is scaled to 80% of the fitted width, which
     * leaves a margin inside the cell.
     */
    private static final BigDecimal IMAGE_RESIZE_RATIO = new BigDecimal("0.8");

    /**
     * A list level is rewritten by replaceSymbolFontForPdf only when its font is Symbol and its
     * number format is exactly UNICODE_CHARACTER_SQUARE; it then becomes the standard bullet
     * U+2022.
     */
    private static final String SYMBOL_FONT_NAME = "Symbol";
    private static final String UNICODE_CHARACTER_SQUARE = "\uF0B7";
    private static final String UNICODE_CHARACTER_BULLET = "\u2022";

    private static final String RULE_OF_INSERT_CONTENTS = "\\o\"1-9\"\\h\\z\\u";

    private WordDocumentUtils() {
    }

    /**
     * Html->word非默认headingStyle不设置italic
     *
     * @param document 文档
     */
    public static void setHeadingStyle(Document document) {
        if (document == null) {
            return;
        }
        StyleCollection styles = document.getStyles();
        // These calls change the shared style definitions, so every paragraph that uses Heading 2,
        // 5 or 8 loses italics, including ones written earlier.
        styles.getByStyleIdentifier(StyleIdentifier.HEADING_2).getFont().setItalic(false);
        styles.getByStyleIdentifier(StyleIdentifier.HEADING_5).getFont().setItalic(false);
        styles.getByStyleIdentifier(StyleIdentifier.HEADING_8).getFont().setItalic(false);
    }

    /**
     * Contents for Word
     * 生成技术文档目录
     *
     * @param builder      文档构造类
     * @param contentsName 目录名称
     */
    public static void generateContents(DocumentBuilder builder, String contentsName) {
        if (builder == null) {
            return;
        }
        // The cursor is moved to the document start first, so the title and table of contents go
        // before any content already written.
        contentsCommonOperate(builder);
        // Because contentsCommonOperate applied Heading 1, this title paragraph is a centred
        // Heading 1.
        builder.writeln(contentsName);
        //写入目录标题
        builder.getParagraphFormat().clearFormatting();

        //插入目录
        builder.insertTableOfContents(RULE_OF_INSERT_CONTENTS);
    }

    /**
     * Contents for Pdf
     * 生成技术文档目录书签
     *
     * @param builder        文档构造类
     * @param pdfSaveOptions pdf保存选项
     * @param contentsName   目录名称
     * @return 技术文档目录书签集合
     */
    public static BookmarksOutlineLevelCollection generateContentsBookmark(DocumentBuilder builder,
            PdfSaveOptions pdfSaveOptions, String contentsName) {
        if (builder == null) {
            // With no builder, the returned collection is a new empty one that is not attached to
            // any PdfSaveOptions.
            return new BookmarksOutlineLevelCollection();
        }
        //目录公共操作
        contentsCommonOperate(builder);
        //写入目录标题
        builder.startBookmark(contentsName);
        builder.writeln(contentsName);
        builder.endBookmark(contentsName);

        // Clearing the paragraph format here keeps the table-of-contents paragraphs from taking
        // the heading style and centring of the title.
        builder.getParagraphFormat().clearFormatting();

        BookmarksOutlineLevelCollection outlineLevels = pdfSaveOptions.getOutlineOptions().getBookmarksOutlineLevels();
        outlineLevels.add(contentsName, 1);
        //插入目录
        builder.insertTableOfContents(RULE_OF_INSERT_CONTENTS);
        // This is the live collection held by the save options, so entries added later by
        // insertDocumentWithBookmark end up in the same PDF outline.
        return outlineLevels;
    }

    private static void contentsCommonOperate(DocumentBuilder builder) {
        if (builder == null) {
            return;
        }
        //移动到开头
        builder.moveToDocumentStart();
        //目录居中
        builder.getCurrentParagraph().getParagraphFormat().setAlignment(ParagraphAlignment.CENTER);
        //标题样式：Header1
        builder.getParagraphFormat().setStyleIdentifier(StyleIdentifier.HEADING_1);
    }

    /**
     * insert general document
     *
     * @param builder         文档构造类
     * @param htmlDocumentDto tempHtml的打包
     * @param headingLevel    标题缩进
     * @param tempHtml        临时html
     */
    public static void insertDocument(DocumentBuilder builder, final HtmlDocumentDto htmlDocumentDto, int headingLevel,
            final String tempHtml) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Word insert tempHtml to document.");
        if (builder == null) {
            return;
        }
        //写入标题
        builder.getParagraphFormat().setStyleIdentifier(headingLevel);
        // A blank DocRelativeName picks 21 pt, otherwise 18 pt; setTitleFont sets the style size
        // and the line below sets the same size on the title's own runs.
        setTitleFont(builder.getParagraphFormat(), StringUtils.isBlank(htmlDocumentDto.getDocRelativeName()));
        // pushFont saves the builder font and popFont restores it after the title, so the HTML
        // inserted next does not keep the 21 or 18 pt size.
        builder.pushFont();
        builder.getFont().setSize(StringUtils.isBlank(htmlDocumentDto.getDocRelativeName()) ? 21.0 : 18.0);
        builder.writeln(htmlDocumentDto.getNaviPosition() + " " + htmlDocumentDto.getDocTitleName());
        builder.popFont();
        // If the HTML cannot be inserted, the error is logged and not rethrown: the title stays in
        // the document, its content is missing, and the caller goes on.
        try {
            builder.insertHtml(tempHtml);
        } catch (Exception e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Word insert tempHtml to document error.", e);
        }
    }

    /**
     * insert pdf document
     *
     * @param builder         文档构造类
     * @param outlineLevels   pdf书签
     * @param htmlDocumentDto tempHtml的打包
     * @param headingLevel    标题缩进
     * @param tempHtml        html文档数据
     */
    public static void insertDocumentWithBookmark(DocumentBuilder builder, BookmarksOutlineLevelCollection outlineLevels,
            final HtmlDocumentDto htmlDocumentDto, int headingLevel, final String tempHtml) {
        CodeCCUtils.INSTANCE.infoLog(LOGGER, "Pdf insert tempHtml to document.");
        if (builder == null) {
            return;
        }

        //写入标题
        builder.getParagraphFormat().setStyleIdentifier(headingLevel);
        setTitleFont(builder.getParagraphFormat(), StringUtils.isBlank(htmlDocumentDto.getDocRelativeName()));

        //写入书签
        builder.pushFont();
        builder.getFont().setSize(StringUtils.isBlank(htmlDocumentDto.getDocRelativeName()) ? 21.0 : 18.0);
        // The title text "naviPosition docTitleName" is used as the bookmark name, as the visible
        // title and as the outline key; for example, position "1.2" and title "Install" give "1.2
        // Install".
        builder.startBookmark(htmlDocumentDto.getNaviPosition() + " " + htmlDocumentDto.getDocTitleName());
        builder.writeln(htmlDocumentDto.getNaviPosition() + " " + htmlDocumentDto.getDocTitleName());
        builder.endBookmark(htmlDocumentDto.getNaviPosition() + " " + htmlDocumentDto.getDocTitleName());
        builder.popFont();

        // The same headingLevel int serves both as the style identifier above and as the PDF
        // outline level here, so outline depth follows heading depth.
        outlineLevels.add(htmlDocumentDto.getNaviPosition() + " " + htmlDocumentDto.getDocTitleName(), headingLevel);
        try {
            builder.insertHtml(tempHtml);
        } catch (Exception e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Pdf insert tempHtml to document error.", e);
        }
    }

    private static void setTitleFont(ParagraphFormat paragraphFormat, boolean isPathBlank) {
        // These setters change the font of the paragraph's style, not just this paragraph, so
        // every paragraph using the same heading style gets the size and bold. The last title
        // written decides between 18 and 21 for the style; each title also carries its own size
        // as run formatting set by the caller.
        paragraphFormat.getStyle().getFont().setSize(18.0);
        paragraphFormat.getStyle().getFont().setBold(true);
        paragraphFormat.setLineSpacing(12.0);
        if (isPathBlank) {
            paragraphFormat.getStyle().getFont().setSize(21.0);
        }
    }

    /**
     * word/pdf 整体样式公共设置
     *
     * @param saveNameNoSuffix        保存的文档名称(不带后缀)
     * @param document                文档对象
     * @param builder                 文档构造类
     * @param isSettingHeadAndFooter Word是否需要设置页眉页脚
     * @throws Exception 异常
     */
    public static void setCompleteStyle(
            String saveNameNoSuffix, Document document, DocumentBuilder builder, boolean isSettingHeadAndFooter)
            throws Exception {
        if (document == null || builder == null) {
            return;
        }
        // Style identifier 66 is set on the builder's current paragraph, and the font size of that
        // style is then set to 10 pt.
        builder.getParagraphFormat().setStyleIdentifier(66);

        builder.getParagraphFormat().getStyle().getFont().setSize(HEADER_FONT_SIZE);

        // Each table in the document, including nested ones, is autofitted with mode 1; the
        // instanceof check skips anything that is not a Table.
        for (Object obj : document.getChildNodes(NodeType.TABLE, true)) {
            if (obj instanceof Table) {
                Table table = (Table) obj;
                table.autoFit(1);
            }
        }
        builder.getParagraphFormat().getStyle().getFont().setSize(HEADER_FONT_SIZE);

        // saveNameNoSuffix becomes the header text.
        setStyle(document, builder, saveNameNoSuffix, isSettingHeadAndFooter);
    }

    /**
     * 给定字体为Symbol且样式为'·'时，生成的pdf会出现乱码，替换样式。
     *
     * @param document 文档对象
     */
    public static void replaceSymbolFontForPdf(Document document) {
        if (document == null) {
            return;
        }
        // Every list and each of its levels is checked; levels that do not match both conditions
        // are left unchanged.
        for (List list : document.getLists()) {
            for (Object listLevelObj : list.getListLevels()) {
                ListLevel listLevel = (ListLevel) listLevelObj;
                if (StringUtils.equals(listLevel.getFont().getName(), SYMBOL_FONT_NAME) && StringUtils.equals(
                        listLevel.getNumberFormat(), UNICODE_CHARACTER_SQUARE)) {
                    listLevel.setNumberFormat(UNICODE_CHARACTER_BULLET);
                }
            }
        }
    }

    private static void setStyle(Document document, DocumentBuilder builder, String headerContent,
            boolean isSettingHeadAndFooter) throws Exception {
        if (document == null || builder == null) {
            return;
        }
        // The order matters: setHeader and setFooter leave the cursor in the primary footer, and
        // setFontStyle then acts on the paragraph at that position.
        setPageLayout(builder);
        if (isSettingHeadAndFooter) {
            setHeader(document, builder, headerContent);
            setFooter(builder);
        }

        setFontStyle(builder);
    }

    private static void setFontStyle(DocumentBuilder builder) {
        if (builder == null) {
            return;
        }
        // Clearing the formatting resets the paragraph format before its style font is set to 10
        // pt and not bold, which undoes the bold that setTitleFont set on heading styles only if
        // the same style is active here.
        builder.getParagraphFormat().clearFormatting();
        builder.getParagraphFormat().getStyle().getFont().setSize(10);
        builder.getParagraphFormat().getStyle().getFont().setBold(false);
    }

    private static void setPageLayout(DocumentBuilder builder) {
        if (builder == null) {
            return;
        }
        //页面尺寸为 8.27x11.69英寸 (A4)
        builder.getPageSetup().setPageWidth(DOCUMENT_PAGE_WIDTH);
        builder.getPageSetup().setPageHeight(DOCUMENT_PAGE_HEIGHT);
        //页边距如下：
        builder.getPageSetup().setTopMargin(DOCUMENT_TOP_MARGIN);
        builder.getPageSetup().setBottomMargin(DOCUMENT_BOTTOM_MARGIN);
        builder.getPageSetup().setLeftMargin(DOCUMENT_LEFT_MARGIN);
        builder.getPageSetup().setRightMargin(DOCUMENT_RIGHT_MARGIN);
        builder.getPageSetup().setHeaderDistance(HEADER_FOOTER_DISTANCE);
        builder.getPageSetup().setFooterDistance(HEADER_FOOTER_DISTANCE);
    }

    private static void setHeader(Document document, DocumentBuilder builder, String headerContent) throws Exception {
        if (document == null || builder == null) {
            return;
        }
        builder.moveToHeaderFooter(HeaderFooterType.HEADER_PRIMARY);
        builder.getParagraphFormat().setAlignment(ParagraphAlignment.LEFT);

        // A blank or null headerContent gives an empty run, so the header paragraph is still
        // created.
        Run runHead = new Run(document, StringUtils.defaultIfBlank(headerContent, ""));
        runHead.getFont().setSize(HEADER_FOOTER_FONT_SIZE);

        // insertParagraph ends the current header paragraph, and the run is appended to the
        // paragraph it returns, so the text keeps the 7.5 pt size set on the run.
        Paragraph header = builder.insertParagraph();
        header.appendChild(runHead);

        // The bottom border is set through the builder's paragraph format at its position after
        // the paragraph break.
        Border borderHeader = builder.getParagraphFormat()
                .getBorders()
                .getBottom();
        borderHeader.setLineStyle(LineStyle.SINGLE);
    }

    private static void setFooter(DocumentBuilder builder) throws Exception {
        if (builder == null) {
            return;
        }
        builder.moveToHeaderFooter(HeaderFooterType.FOOTER_PRIMARY);
        // The font size is set before the table is started, so both fields in the footer use 7.5
        // pt.
        builder.getFont().setSize(HEADER_FOOTER_FONT_SIZE);
        // The footer is a single row with two cells: the current date in yyyy-MM-dd format on the
        // left and the page number on the right.
        Table table = builder.startTable();
        Cell date = builder.insertCell();
        date.getCellFormat().setTopPadding(FOOTER_PADDING);
        date.getCellFormat().setBottomPadding(FOOTER_PADDING);
        date.getCellFormat().setLeftPadding(FOOTER_PADDING);
        date.getCellFormat().setRightPadding(FOOTER_PADDING);
        builder.getParagraphFormat().setAlignment(ParagraphAlignment.LEFT);
        builder.insertField("DATE \\@ \"yyyy-MM-dd\"");
        builder.insertCell();
        builder.getParagraphFormat().setAlignment(ParagraphAlignment.RIGHT);
        // The empty second argument leaves the PAGE field without result text until fields are
        // updated.
        builder.insertField("PAGE", "");
        builder.endRow();

        // All borders are removed first, and then only the border selected by type 3 is drawn as a
        // 0.25 pt black single line.
        table.clearBorders();
        table.setBorder(3, LineStyle.SINGLE, FOOTER_LINE_WIDTH, Color.BLACK, true);

        table.setLeftPadding(FOOTER_PADDING);
        table.setRightPadding(FOOTER_PADDING);

        builder.endTable();
    }

    /**
     * 按单元格的版面尺寸缩小单元格中过大的图片
     *
     * @param document 文档对象
     * @throws Exception 异常
     */
    public static void resizeImgForCells(Document document) throws Exception {
        // The LayoutCollector maps each node to its layout entity, and the LayoutEnumerator walks
        // the layout tree from that entity; both need the document's page layout.
        LayoutCollector collector = new LayoutCollector(document);
        LayoutEnumerator enumerator = new LayoutEnumerator(document);
        Iterable<Cell> cells = document.getChildNodes(NodeType.CELL, true);
        for (Cell cell : cells) {
            Paragraph firstParagraph = cell.getFirstParagraph();
            // Cells with no paragraph, or whose first paragraph has no layout entity, are skipped.
            if (firstParagraph == null) {
                continue;
            }
            Object entity = collector.getEntity(firstParagraph);
            if (entity == null) {
                continue;
            }
            enumerator.setCurrent(entity);
            // The loop climbs from the first paragraph's layout entity to the enclosing cell
            // entity, whose rectangle gives the cell's size as laid out.
            while (enumerator.getType() != LayoutEntityType.CELL) {
                enumerator.moveParent();
            }

            // Every image found below the cell, including ones in nested tables, is measured
            // against this same cell rectangle.
            NodeCollection<Shape> shapes = cell.getChildNodes(NodeType.SHAPE, true);
            for (Shape shape : shapes) {
                if (!shape.isImage()) {
                    continue;
                }
                ImageData imageData = shape.getImageData();
                if (imageData == null) {
                    continue;
                }
                Rectangle2D rectangle;
                // If the rectangle cannot be read, the error is logged and the image keeps its
                // size.
                try {
                    rectangle = enumerator.getRectangle();
                } catch (Exception e) {
                    rectangle = null;
                    CodeCCUtils.INSTANCE.errorLog(LOGGER, "Get rectangle failed.", e);
                }

                if (rectangle == null || rectangle.isEmpty()) {
                    continue;
                }

                resizeImg(shape, rectangle);
            }
        }
    }

    private static void resizeImg(final Shape image, Rectangle2D rectangle) {
        // The doubles are converted through String.valueOf so that each BigDecimal holds the
        // printed value, not the exact binary fraction.
        BigDecimal imgWidth = new BigDecimal(String.valueOf(image.getWidth()));
        BigDecimal imgHeight = new BigDecimal(String.valueOf(image.getHeight()));
        // Rounding UP makes each ratio slightly too large rather than too small, so the resulting
        // width never exceeds the fitted width.
        BigDecimal widthRatio = imgWidth
                .divide(new BigDecimal(String.valueOf(rectangle.getWidth())), DIVIDE_SCALE, RoundingMode.UP);
        BigDecimal heightRatio = imgHeight
                .divide(new BigDecimal(String.valueOf(rectangle.getHeight())), DIVIDE_SCALE, RoundingMode.UP);

        // compareTo < 1 means the ratio is at most 1, so an image that already fits in both
        // directions is left unchanged. For example, a 150x100 image in a 200x250 cell gives 0.75
        // and 0.4 and returns here.
        if (widthRatio.compareTo(BigDecimal.ONE) < 1 && heightRatio.compareTo(BigDecimal.ONE) < 1) {
            return;
        }

        // The larger ratio is the limiting dimension. For example, a 400x300 image in a 200x250
        // cell gives 2.0 and 1.2, so the ratio is 2.0 and the new width is 400 / 2.0 * 0.8 = 160.
        BigDecimal ratio = widthRatio.max(heightRatio);

        double width = imgWidth.divide(ratio, DIVIDE_SCALE, RoundingMode.UP).multiply(IMAGE_RESIZE_RATIO).doubleValue();
        try {
            // Only the width is set here; a failure is logged and the image keeps its size.
            image.setWidth(width);
        } catch (Exception e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Set image width failed.", e);
        }
    }

    /**
     * Gives a single-line bottom border to every cell of each table that is not placed directly in
     * a header or footer.
     */
    public static void resetBottomLineForCells(Document document) throws Exception {
        for (Object tableObj : document.getChildNodes(NodeType.TABLE, true)) {
            Table table = (Table) tableObj;
            Node parent = table.getParentNode();
            // 页眉页脚中的表格不处理
            if (parent.getNodeType() == NodeType.HEADER_FOOTER) {
                continue;
            }
            // The row and cell searches are recursive, so cells of nested tables are reached as
            // well.
            for (Object rowObj : table.getChildNodes(NodeType.ROW, true)) {
                Row row = (Row) rowObj;
                for (Object cellObj : row.getChildNodes(NodeType.CELL, true)) {
                    Cell cell = (Cell) cellObj;
                    cell.getCellFormat().getBorders().getBottom().setLineStyle(LineStyle.NONE);
                    cell.getCellFormat().getBorders().getBottom().setLineStyle(LineStyle.SINGLE);
                }
            }
        }
    }

    /**
     * Marks the first row of every table, including header and footer tables, with heading format,
     * so Word repeats it at the top of each page the table spans.
     */
    public static void setRepeatedTableHead(Document document) {
        for (Object obj : document.getChildNodes(NodeType.TABLE, true)) {
            Table table = (Table) obj;
            RowCollection rows = table.getRows();
            Row headRow = rows.get(0);
            if (headRow != null) {
                headRow.getRowFormat().setHeadingFormat(true);
            }
        }
    }
}
