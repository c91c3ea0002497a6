/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.Borders;
import org.apache.poi.xwpf.usermodel.LineSpacingRule;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter;
import org.apache.poi.xwpf.usermodel.XWPFHyperlinkRun;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.openxmlformats.schemas.drawingml.x2006.wordprocessingDrawing.CTAnchor;
import org.openxmlformats.schemas.drawingml.x2006.wordprocessingDrawing.CTInline;
import org.openxmlformats.schemas.drawingml.x2006.wordprocessingDrawing.CTPosH;
import org.openxmlformats.schemas.drawingml.x2006.wordprocessingDrawing.CTPosV;
import org.openxmlformats.schemas.drawingml.x2006.wordprocessingDrawing.STRelFromH;
import org.openxmlformats.schemas.drawingml.x2006.wordprocessingDrawing.STRelFromV;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDrawing;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSimpleField;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STFldCharType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;

/**
 * Writes the tree as DOCX with Apache POI: heading styles with outline levels, sections with page size, margins,
 * numbering, header and footer, fields (DATE, PAGE, HYPERLINK as links), the contents as a TOC field whose entries
 * link to bookmarked headings (Word refreshes it and its page numbers on opening), tables, pictures.
 */
final class DocxWriter {
    private final Document doc;
    private final XWPFDocument out = new XWPFDocument();
    private final Map<Paragraph, String> anchors = new IdentityHashMap<>();
    private final Map<String, BigInteger> bookmarks = new HashMap<>();

    private interface Body {
        XWPFParagraph paragraph();

        XWPFTable table(int rows, int columns);
    }

    DocxWriter(Document doc) {
        this.doc = doc;
    }

    void write(File file) throws IOException {
        for (Object node : doc.getChildNodes(NodeType.FIELD, true)) {
            for (Paragraph entry : ((FieldNode) node).tocEntries) {
                anchors.computeIfAbsent(entry, key -> "_Toc" + anchors.size());
            }
        }
        headingStyles();
        Body body = body(new ArrayList<>(), out::createParagraph, out::createTable);
        java.util.List<Section> sections = doc.sections();
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            for (Node node : section.body()) {
                block(node, body);
            }
            CTSectPr sectPr = i < sections.size() - 1 ? out.createParagraph().getCTP().addNewPPr().addNewSectPr()
                    : out.getDocument().getBody().addNewSectPr();
            pageSetup(sectPr, section.pageSetup);
            XWPFHeaderFooterPolicy policy = new XWPFHeaderFooterPolicy(out, sectPr);
            // Only the primary header and footer of each section are written here; first-page and
            // even-page headers and footers, which Aspose.Words saves, are never looked up.
            HeaderFooter header = section.headerFooter(HeaderFooterType.HEADER_PRIMARY);
            if (header != null) {
                headerFooter(header, policy.createHeader(XWPFHeaderFooterPolicy.DEFAULT));
            }
            HeaderFooter footer = section.headerFooter(HeaderFooterType.FOOTER_PRIMARY);
            if (footer != null) {
                headerFooter(footer, policy.createFooter(XWPFHeaderFooterPolicy.DEFAULT));
            }
        }
        out.enforceUpdateFields();
        try (OutputStream stream = Files.newOutputStream(file.toPath())) {
            out.write(stream);
        }
        out.close();
    }

    private void headingStyles() {
        XWPFStyles styles = out.createStyles();
        // These heading styles carry only a name and an outline level, with no font or spacing,
        // whereas Aspose.Words writes the document's own style definitions.
        for (int level = 1; level <= 9; level++) {
            CTStyle style = CTStyle.Factory.newInstance();
            style.setStyleId("Heading" + level);
            style.setType(STStyleType.PARAGRAPH);
            style.addNewName().setVal("heading " + level);
            style.addNewPPr().addNewOutlineLvl().setVal(BigInteger.valueOf(level - 1L));
            styles.addStyle(new XWPFStyle(style, styles));
        }
    }

    private static Body body(java.util.List<XWPFParagraph> existing, Supplier<XWPFParagraph> paragraphs,
            BiFunction<Integer, Integer, XWPFTable> tables) {
        int[] reused = {0};
        return new Body() {
            @Override
            public XWPFParagraph paragraph() {
                return reused[0] < existing.size() ? existing.get(reused[0]++) : paragraphs.get();
            }

            @Override
            public XWPFTable table(int rows, int columns) {
                return tables == null ? null : tables.apply(rows, columns);
            }
        };
    }

    private void headerFooter(HeaderFooter source, XWPFHeaderFooter target) throws IOException {
        Body body = body(new ArrayList<>(target.getParagraphs()), target::createParagraph, target::createTable);
        for (Node node : source.children) {
            block(node, body);
        }
    }

    private static void pageSetup(CTSectPr sectPr, PageSetup setup) {
        CTPageSz size = sectPr.addNewPgSz();
        size.setW(twips(setup.pageWidth));
        size.setH(twips(setup.pageHeight));
        CTPageMar margins = sectPr.addNewPgMar();
        margins.setTop(twips(setup.topMargin));
        margins.setBottom(twips(setup.bottomMargin));
        margins.setLeft(twips(setup.leftMargin));
        margins.setRight(twips(setup.rightMargin));
        margins.setHeader(twips(setup.headerDistance));
        margins.setFooter(twips(setup.footerDistance));
        if (setup.restartPageNumbering) {
            sectPr.addNewPgNumType().setStart(BigInteger.valueOf(setup.pageStartingNumber));
        }
    }

    private static BigInteger twips(double points) {
        return BigInteger.valueOf(Math.round(points * 20));
    }

    private void block(Node node, Body body) throws IOException {
        if (node instanceof Table) {
            table((Table) node, body);
        } else if (node instanceof Paragraph) {
            Paragraph paragraph = (Paragraph) node;
            if (paragraph.toc() != null) {
                toc(paragraph.toc(), body);
            } else {
                paragraph(paragraph, body.paragraph());
            }
        }
    }

    private void paragraph(Paragraph paragraph, XWPFParagraph target) throws IOException {
        ParagraphFormat format = paragraph.format;
        // Every alignment other than center and right, justified included, is written as left
        // here, while Aspose.Words keeps justified alignment.
        target.setAlignment(format.alignment == ParagraphAlignment.CENTER
                ? org.apache.poi.xwpf.usermodel.ParagraphAlignment.CENTER : format.alignment == ParagraphAlignment.RIGHT
                ? org.apache.poi.xwpf.usermodel.ParagraphAlignment.RIGHT : org.apache.poi.xwpf.usermodel.ParagraphAlignment.LEFT);
        target.setIndentationLeft((int) Math.round(format.leftIndent * 20));
        target.setIndentationRight((int) Math.round(format.rightIndent * 20));
        target.setSpacingBefore((int) Math.round(format.spaceBefore * 20));
        target.setSpacingAfter((int) Math.round(format.spaceAfter * 20));
        if (format.lineSpacing > 0) {
            // Line spacing is always written with the at-least rule, whereas Aspose.Words writes
            // the paragraph's own spacing rule.
            target.setSpacingBetween(format.lineSpacing, LineSpacingRule.AT_LEAST);
        }
        if (format.borders.bottom.lineStyle != LineStyle.NONE) {
            // Any bottom border other than none becomes a plain single line, whereas Aspose.Words
            // writes the border's own style, width and color.
            target.setBorderBottom(Borders.SINGLE);
        }
        if (format.headingLevel() > 0) {
            target.setStyle("Heading" + format.headingLevel());
        }
        String anchor = anchors.get(paragraph);
        if (anchor != null) {
            bookmark(target, anchor, true);
        }
        if (!paragraph.listLabel().isEmpty()) {
            run(target.createRun(), paragraph, paragraph.firstFont(), paragraph.listLabel());
        }
        for (Node child : paragraph.children) {
            if (child instanceof Run) {
                run(target.createRun(), paragraph, ((Run) child).font, ((Run) child).text);
            } else if (child instanceof Shape) {
                picture(target, (Shape) child);
            } else if (child instanceof BookmarkNode) {
                bookmark(target, ((BookmarkNode) child).name, ((BookmarkNode) child).start);
            } else if (child instanceof FieldNode) {
                field(target, paragraph, (FieldNode) child);
            }
        }
        if (anchor != null) {
            bookmark(target, anchor, false);
        }
    }

    private static void run(XWPFRun run, Paragraph paragraph, Font runFont, String text) {
        Font font = paragraph.effective(runFont);
        // Only font name, size, bold and italic reach the run; Aspose.Words also writes color,
        // underline and the rest of the character formatting.
        run.setText(text);
        run.setFontFamily(font.name);
        run.setFontSize(font.size);
        run.setBold(font.bold);
        run.setItalic(font.italic);
    }

    private void bookmark(XWPFParagraph target, String name, boolean start) {
        BigInteger id = bookmarks.computeIfAbsent(name, key -> BigInteger.valueOf(bookmarks.size()));
        if (start) {
            CTBookmark bookmark = target.getCTP().addNewBookmarkStart();
            bookmark.setName(name);
            bookmark.setId(id);
        } else {
            target.getCTP().addNewBookmarkEnd().setId(id);
        }
    }

    private static void field(XWPFParagraph target, Paragraph paragraph, FieldNode field) {
        String result = field.result == null ? "" : field.result;
        if ("HYPERLINK".equals(field.kind()) && field.quoted() != null) {
            XWPFHyperlinkRun link = target.createHyperlinkRun(field.quoted());
            run(link, paragraph, field.font, result);
            link.setColor("0563C1");
            return;
        }
        CTSimpleField simple = target.getCTP().addNewFldSimple();
        simple.setInstr(field.code);
        // A PAGE field gets the fixed result "1" instead of its stored one; Word replaces it when
        // it refreshes fields on opening, because enforceUpdateFields was set in write.
        run(new XWPFRun(simple.addNewR(), target), paragraph, field.font, "PAGE".equals(field.kind()) ? "1" : result);
    }

    private void picture(XWPFParagraph target, Shape shape) throws IOException {
        String type = shape.imageData.type();
        // Any type other than png, gif and bmp is embedded as JPEG whatever its bytes are, whereas
        // Aspose.Words keeps formats such as EMF, WMF or TIFF as they are.
        int format = "png".equals(type) ? XWPFDocument.PICTURE_TYPE_PNG : "gif".equals(type)
                ? XWPFDocument.PICTURE_TYPE_GIF : "bmp".equals(type) ? XWPFDocument.PICTURE_TYPE_BMP
                : XWPFDocument.PICTURE_TYPE_JPEG;
        XWPFRun run = target.createRun();
        try {
            run.addPicture(new ByteArrayInputStream(shape.imageData.bytes), format, "image." + type,
                    Units.toEMU(shape.width), Units.toEMU(shape.height));
        } catch (InvalidFormatException e) {
            throw new IOException(e);
        }
        if (shape.floating) {
            floating(run.getCTR().getDrawingArray(0), shape);
        }
    }

    /** Turns the inline picture into one anchored behind the text at left/top from the page margins. */
    private static void floating(CTDrawing drawing, Shape shape) {
        CTInline inline = drawing.getInlineArray(0);
        CTAnchor anchor = drawing.addNewAnchor();
        anchor.setDistT(0);
        anchor.setDistB(0);
        anchor.setDistL(0);
        anchor.setDistR(0);
        anchor.setSimplePos2(false);
        anchor.setRelativeHeight(0);
        anchor.setBehindDoc(true);
        anchor.setLocked(false);
        anchor.setLayoutInCell(true);
        anchor.setAllowOverlap(true);
        anchor.addNewSimplePos().setX(0L);
        anchor.getSimplePos().setY(0L);
        CTPosH horizontal = anchor.addNewPositionH();
        horizontal.setRelativeFrom(STRelFromH.MARGIN);
        horizontal.setPosOffset(Units.toEMU(shape.left));
        CTPosV vertical = anchor.addNewPositionV();
        vertical.setRelativeFrom(STRelFromV.MARGIN);
        vertical.setPosOffset(Units.toEMU(shape.top));
        anchor.setExtent(inline.getExtent());
        anchor.addNewWrapNone();
        anchor.setDocPr(inline.getDocPr());
        anchor.setGraphic(inline.getGraphic());
        drawing.removeInline(0);
    }

    private void toc(FieldNode field, Body body) {
        XWPFParagraph paragraph = body.paragraph();
        fieldChar(paragraph, STFldCharType.BEGIN);
        CTR instr = paragraph.getCTP().addNewR();
        instr.addNewInstrText().setStringValue(" " + field.code + " ");
        fieldChar(paragraph, STFldCharType.SEPARATE);
        for (int i = 0; i < field.tocEntries.size(); i++) {
            Paragraph entry = field.tocEntries.get(i);
            paragraph = i == 0 ? paragraph : body.paragraph();
            int level = entry.format.headingLevel();
            paragraph.setIndentationLeft((level - 1) * 240);
            CTHyperlink link = paragraph.getCTP().addNewHyperlink();
            link.setAnchor(anchors.get(entry));
            Paragraph style = new Paragraph(new ParagraphFormat(doc));
            style.format.setStyleIdentifier(StyleIdentifier.TOC_1 + level - 1);
            run(new XWPFRun(link.addNewR(), paragraph), style, new Font(), entry.listLabel() + entry.text());
        }
        fieldChar(paragraph, STFldCharType.END);
    }

    private static void fieldChar(XWPFParagraph paragraph, STFldCharType.Enum type) {
        paragraph.getCTP().addNewR().addNewFldChar().setFldCharType(type);
    }

    private void table(Table table, Body body) throws IOException {
        java.util.List<Row> rows = table.rows();
        if (rows.isEmpty()) {
            return;
        }
        XWPFTable target = body.table(rows.size(), table.columns());
        // Cell bodies pass no table factory, so a table nested in a cell is flattened into that
        // cell's paragraphs, where Aspose.Words writes a real nested table.
        if (target == null) {
            for (Row row : rows) {
                for (Cell cell : row.cells()) {
                    for (Node child : cell.children) {
                        block(child, body);
                    }
                }
            }
            return;
        }
        // Width is always 100% and borders are reduced to none, one top line or POI's default,
        // whereas Aspose.Words writes the table's own widths and borders.
        target.setWidth("100%");
        if (!table.borders[0]) {
            target.removeBorders();
            if (table.borders[3]) {
                target.setTopBorder(XWPFTable.XWPFBorderType.SINGLE, 2, 0, "000000");
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            target.getRow(i).setRepeatHeader(row.rowFormat.headingFormat);
            java.util.List<Cell> cells = row.cells();
            for (int j = 0; j < cells.size(); j++) {
                XWPFTableCell cell = target.getRow(i).getCell(j);
                Body cellBody = body(new ArrayList<>(cell.getParagraphs()), cell::addParagraph, null);
                for (Node child : cells.get(j).children) {
                    block(child, cellBody);
                }
            }
        }
    }
}
