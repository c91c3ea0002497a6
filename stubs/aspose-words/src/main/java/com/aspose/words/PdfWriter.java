/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

/**
 * Lays the tree out on pages with PDFBox: paragraphs wrapped at words (CJK at characters), tables with equal columns
 * and repeated heading rows, pictures, header and footer with the DATE and PAGE fields, the contents with page
 * numbers and links, and the outline from the bookmark levels. Fonts: TrueType files of the FontSettings folder when
 * given (any script), else the standard Helvetica/Times/Courier (characters they lack print as '?').
 */
final class PdfWriter {
    private final Document doc;
    private final PdfSaveOptions options;
    private final PDDocument pdf = new PDDocument();
    private final Map<String, PDFont> fonts = new HashMap<>();
    private final Map<ImageData, PDImageXObject> images = new IdentityHashMap<>();
    private final ArrayList<PageOut> pages = new ArrayList<>();
    private final Map<Object, Object[]> targets = new HashMap<>();
    private final ArrayList<Object[]> links = new ArrayList<>();
    private PageOut page;
    private float y;
    private boolean free;
    private boolean measuring;

    private interface Op {
        void draw(PDPageContentStream stream) throws IOException;
    }

    private static final class PageOut {
        final PDPage pdPage;
        final Section section;
        final int number;
        final HeaderFooter header;
        final HeaderFooter footer;
        final ArrayList<Op> ops = new ArrayList<>();
        boolean flowed;

        PageOut(PDPage pdPage, Section section, int number, HeaderFooter header, HeaderFooter footer) {
            this.pdPage = pdPage;
            this.section = section;
            this.number = number;
            this.header = header;
            this.footer = footer;
        }
    }

    private static final class Piece {
        float x;
        float width;
        float height;
        String text;
        PDFont font;
        float size;
        Shape image;
        Paragraph pageOf;
    }

    private static final class Line {
        final ArrayList<Piece> pieces = new ArrayList<>();
        float width;
        float ascent;
        float descent;
    }

    PdfWriter(Document doc, PdfSaveOptions options) {
        this.doc = doc;
        this.options = options;
    }

    void write(File file) throws IOException {
        try (PDDocument out = pdf) {
            int number = 1;
            HeaderFooter header = null;
            HeaderFooter footer = null;
            for (Section section : doc.sections()) {
                PageSetup setup = section.pageSetup;
                number = setup.restartPageNumbering ? setup.pageStartingNumber : number;
                header = section.headerFooter(HeaderFooterType.HEADER_PRIMARY) == null ? header
                        : section.headerFooter(HeaderFooterType.HEADER_PRIMARY);
                footer = section.headerFooter(HeaderFooterType.FOOTER_PRIMARY) == null ? footer
                        : section.headerFooter(HeaderFooterType.FOOTER_PRIMARY);
                newPage(section, number, header, footer);
                for (Node node : section.body()) {
                    place(node, (float) setup.leftMargin, width(setup));
                }
                number = page.number + 1;
            }
            for (PageOut out1 : pages) {
                headerFooter(out1);
            }
            for (PageOut out1 : pages) {
                try (PDPageContentStream stream = new PDPageContentStream(pdf, out1.pdPage)) {
                    for (Op op : out1.ops) {
                        op.draw(stream);
                    }
                }
            }
            links();
            outline();
            out.save(file);
        }
    }

    private static float width(PageSetup setup) {
        return (float) (setup.pageWidth - setup.leftMargin - setup.rightMargin);
    }

    private void newPage(Section section, int number, HeaderFooter header, HeaderFooter footer) {
        PageSetup setup = section.pageSetup;
        PDPage pdPage = new PDPage(new PDRectangle((float) setup.pageWidth, (float) setup.pageHeight));
        pdf.addPage(pdPage);
        page = new PageOut(pdPage, section, number, header, footer);
        pages.add(page);
        y = top();
    }

    private float top() {
        PageSetup setup = page.section.pageSetup;
        return (float) (setup.pageHeight - setup.topMargin);
    }

    private boolean fits(float height) {
        return free || y - height >= page.section.pageSetup.bottomMargin || y >= top() - 0.5f;
    }

    private void breakPage() {
        newPage(page.section, page.number + 1, page.header, page.footer);
        page.flowed = true;
    }

    private void place(Node node, float x, float width) throws IOException {
        if (node instanceof Table) {
            table((Table) node, x, width);
        } else if (node instanceof Paragraph) {
            Paragraph paragraph = (Paragraph) node;
            if (paragraph.toc() != null) {
                toc(paragraph.toc(), x, width);
            } else {
                paragraph(paragraph, x, width);
            }
        }
    }

    private void paragraph(Paragraph paragraph, float x, float width) throws IOException {
        ParagraphFormat format = paragraph.format;
        // As in Word, space before is dropped only at the top of a page the text flowed onto.
        if (!page.flowed || y < top() - 0.5f) {
            y -= (float) format.spaceBefore;
        }
        float inner = width - (float) (format.leftIndent + format.rightIndent);
        placeLines(paragraph, lines(paragraph, inner), x + (float) format.leftIndent, inner, null);
        if (format.borders.bottom.lineStyle != LineStyle.NONE) {
            float lineY = y;
            page.ops.add(stream -> line(stream, x, lineY, x + width, lineY));
        }
        y -= (float) format.spaceAfter;
    }

    private void placeLines(Paragraph paragraph, java.util.List<Line> lines, float x, float width, Paragraph link)
            throws IOException {
        boolean first = true;
        for (Line line : lines) {
            float height = Math.max(line.ascent + line.descent, (float) paragraph.format.lineSpacing);
            if (!fits(height)) {
                breakPage();
            }
            if (first) {
                mark(paragraph);
                first = false;
            }
            float lineX = x + (paragraph.format.alignment == ParagraphAlignment.CENTER ? (width - line.width) / 2
                    : paragraph.format.alignment == ParagraphAlignment.RIGHT ? width - line.width : 0);
            float lineTop = y;
            page.ops.add(stream -> drawLine(stream, line, lineX, lineTop));
            if (link != null) {
                links.add(new Object[] {page, new PDRectangle(x, lineTop - height, width, height), link});
            }
            y -= height;
        }
    }

    private void mark(Paragraph paragraph) throws IOException {
        if (measuring) {
            return;
        }
        targets.put(paragraph, new Object[] {page, y});
        PageSetup setup = page.section.pageSetup;
        for (Node child : paragraph.children) {
            if (child instanceof BookmarkNode && ((BookmarkNode) child).start) {
                targets.put(((BookmarkNode) child).name, new Object[] {page, y});
            } else if (child instanceof Shape && ((Shape) child).floating) {
                Shape shape = (Shape) child;
                PDImageXObject image = image(shape);
                if (image == null) {
                    continue;
                }
                float left = (float) (setup.leftMargin + shape.left);
                float bottom = (float) (setup.pageHeight - setup.topMargin - shape.top - shape.height);
                page.ops.add(0, stream -> stream.drawImage(image, left, bottom, (float) shape.width,
                        (float) shape.height));
            }
        }
    }

    private java.util.List<Line> lines(Paragraph paragraph, float width) throws IOException {
        ArrayList<Line> lines = new ArrayList<>();
        lines.add(new Line());
        if (!paragraph.listLabel().isEmpty()) {
            text(lines, paragraph.listLabel(), paragraph, paragraph.firstFont(), width);
        }
        for (Node child : paragraph.children) {
            if (child instanceof Run) {
                text(lines, ((Run) child).text, paragraph, ((Run) child).font, width);
            } else if (child instanceof FieldNode) {
                FieldNode field = (FieldNode) child;
                String result = "PAGE".equals(field.kind()) ? String.valueOf(page.number) : field.result;
                text(lines, result == null ? "" : result, paragraph, field.font, width);
            } else if (child instanceof Shape && !((Shape) child).floating) {
                picture(lines, (Shape) child, width);
            }
        }
        Font font = paragraph.effective(paragraph.firstFont());
        for (Line line : lines) {
            line.ascent = Math.max(line.ascent, font.size.floatValue() * 0.9f);
            line.descent = Math.max(line.descent, font.size.floatValue() * 0.3f);
        }
        return lines;
    }

    private void text(ArrayList<Line> lines, String text, Paragraph paragraph, Font runFont, float width)
            throws IOException {
        Font font = paragraph.effective(runFont);
        PDFont pdFont = font(font);
        float size = font.size.floatValue();
        for (String token : tokens(text)) {
            String safe = encodable(pdFont, token);
            float tokenWidth = pdFont.getStringWidth(safe) / 1000 * size;
            Line line = lines.get(lines.size() - 1);
            if (line.width + tokenWidth > width && !line.pieces.isEmpty()) {
                if (token.isBlank()) {
                    continue;
                }
                line = new Line();
                lines.add(line);
            }
            if (tokenWidth > width && safe.codePointCount(0, safe.length()) > 1) {
                int half = safe.offsetByCodePoints(0, safe.codePointCount(0, safe.length()) / 2);
                text(lines, safe.substring(0, half) + "\u0000" + safe.substring(half), paragraph, runFont, width);
                continue;
            }
            Piece piece = new Piece();
            piece.x = line.width;
            piece.width = tokenWidth;
            piece.text = safe;
            piece.font = pdFont;
            piece.size = size;
            line.pieces.add(piece);
            line.width += tokenWidth;
            line.ascent = Math.max(line.ascent, size * 0.9f);
            line.descent = Math.max(line.descent, size * 0.3f);
        }
    }

    /** Words, single spaces and single CJK characters; U+0000 marks a forced break inside a long word. */
    private static java.util.List<String> tokens(String text) {
        ArrayList<String> tokens = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean cjk = c >= 0x2E80 && c <= 0x9FFF || c >= 0xF900 && c <= 0xFAFF || c >= 0xFF00 && c <= 0xFFEF;
            if (Character.isWhitespace(c) || cjk || c == 0) {
                if (word.length() > 0) {
                    tokens.add(word.toString());
                    word.setLength(0);
                }
                if (c != 0) {
                    tokens.add(cjk ? String.valueOf(c) : " ");
                }
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) {
            tokens.add(word.toString());
        }
        return tokens;
    }

    private static String encodable(PDFont font, String text) {
        StringBuilder safe = new StringBuilder();
        text.codePoints().forEach(codePoint -> {
            String character = new String(Character.toChars(codePoint));
            try {
                font.encode(character);
                safe.append(character);
            } catch (IOException | IllegalArgumentException e) {
                safe.append('?');
            }
        });
        return safe.toString();
    }

    private void picture(ArrayList<Line> lines, Shape shape, float width) {
        float scale = Math.min(1f, width / (float) shape.width);
        Piece piece = new Piece();
        piece.image = shape;
        piece.width = (float) shape.width * scale;
        piece.height = (float) shape.height * scale;
        Line line = lines.get(lines.size() - 1);
        if (line.width + piece.width > width && !line.pieces.isEmpty()) {
            line = new Line();
            lines.add(line);
        }
        piece.x = line.width;
        line.pieces.add(piece);
        line.width += piece.width;
        line.ascent = Math.max(line.ascent, piece.height);
    }

    private void drawLine(PDPageContentStream stream, Line line, float x, float top) throws IOException {
        float baseline = top - line.ascent;
        for (Piece piece : line.pieces) {
            if (piece.image != null) {
                if (image(piece.image) != null) {
                    stream.drawImage(image(piece.image), x + piece.x, baseline, piece.width, piece.height);
                }
                continue;
            }
            String text = piece.text;
            float textX = x + piece.x;
            if (piece.pageOf != null) {
                Object[] target = targets.get(piece.pageOf);
                text = target == null ? "" : String.valueOf(((PageOut) target[0]).number);
                textX -= piece.font.getStringWidth(text) / 1000 * piece.size;
            }
            stream.beginText();
            stream.setFont(piece.font, piece.size);
            stream.newLineAtOffset(textX, baseline);
            stream.showText(text);
            stream.endText();
        }
    }

    private static void line(PDPageContentStream stream, float x1, float y1, float x2, float y2) throws IOException {
        stream.setLineWidth(0.5f);
        stream.moveTo(x1, y1);
        stream.lineTo(x2, y2);
        stream.stroke();
    }

    private void toc(FieldNode field, float x, float width) throws IOException {
        for (Paragraph entry : field.tocEntries) {
            int level = entry.format.headingLevel();
            Paragraph line = new Paragraph(new ParagraphFormat(doc));
            line.format.setStyleIdentifier(StyleIdentifier.TOC_1 + level - 1);
            line.appendChild(new Run(doc, entry.listLabel() + entry.text()));
            float indent = (level - 1) * 12f;
            java.util.List<Line> lines = lines(line, width - indent - 30);
            Font font = line.effective(new Font());
            Piece number = new Piece();
            number.pageOf = entry;
            number.font = font(font);
            number.size = font.size.floatValue();
            number.x = width - indent;
            lines.get(lines.size() - 1).pieces.add(number);
            placeLines(line, lines, x + indent, width - indent, entry);
        }
    }

    private void table(Table table, float x, float width) throws IOException {
        java.util.List<Row> rows = table.rows();
        float column = width / table.columns();
        ArrayList<Row> heading = new ArrayList<>();
        for (Row row : rows) {
            if (!row.rowFormat.headingFormat) {
                break;
            }
            heading.add(row);
        }
        for (int i = 0; i < rows.size(); i++) {
            ArrayList<ArrayList<Object[]>> cells = new ArrayList<>();
            float height = rowLayout(rows.get(i), column, cells);
            if (!fits(height)) {
                breakPage();
                if (!heading.contains(rows.get(i))) {
                    for (Row row : heading) {
                        ArrayList<ArrayList<Object[]>> headingCells = new ArrayList<>();
                        float headingHeight = rowLayout(row, column, headingCells);
                        drawRow(table, row, headingCells, headingHeight, x, column, rows.indexOf(row) == 0, false);
                    }
                }
            }
            drawRow(table, rows.get(i), cells, height, x, column, i == 0, i == rows.size() - 1);
        }
    }

    /** Per cell: {line, x offset, height} entries; returns the row height. */
    private float rowLayout(Row row, float column, ArrayList<ArrayList<Object[]>> cells) throws IOException {
        float height = 0;
        for (Cell cell : row.cells()) {
            ArrayList<Object[]> lines = new ArrayList<>();
            float inner = column - (float) (cell.cellFormat.leftPadding + cell.cellFormat.rightPadding);
            cellLines(cell, inner, lines);
            float cellHeight = (float) (cell.cellFormat.topPadding + cell.cellFormat.bottomPadding);
            for (Object[] line : lines) {
                cellHeight += (float) line[2];
            }
            cells.add(lines);
            height = Math.max(height, cellHeight);
        }
        return height;
    }

    /** The lines of the paragraphs of a cell; a nested table is read row by row, cell by cell. */
    private void cellLines(CompositeNode container, float width, ArrayList<Object[]> out) throws IOException {
        for (Node child : container.children) {
            if (child instanceof Paragraph) {
                Paragraph paragraph = (Paragraph) child;
                ParagraphFormat format = paragraph.format;
                float inner = Math.max(10, width - (float) (format.leftIndent + format.rightIndent));
                for (Line line : lines(paragraph, inner)) {
                    float offset = (float) format.leftIndent + (format.alignment == ParagraphAlignment.CENTER
                            ? (inner - line.width) / 2 : format.alignment == ParagraphAlignment.RIGHT
                            ? inner - line.width : 0);
                    out.add(new Object[] {line, offset,
                            Math.max(line.ascent + line.descent, (float) format.lineSpacing)});
                }
            } else if (child instanceof CompositeNode) {
                cellLines((CompositeNode) child, width, out);
            }
        }
    }

    private void drawRow(Table table, Row row, ArrayList<ArrayList<Object[]>> cells, float height, float x,
            float column, boolean first, boolean last) {
        float rowTop = y;
        boolean[] borders = table.borders;
        java.util.List<Cell> rowCells = row.cells();
        int columns = table.columns();
        for (int j = 0; j < cells.size(); j++) {
            CellFormat format = rowCells.get(j).cellFormat;
            float left = x + j * column;
            float lineTop = rowTop - (float) format.topPadding;
            for (Object[] entry : cells.get(j)) {
                Line line = (Line) entry[0];
                float lineX = left + (float) format.leftPadding + (float) entry[1];
                float top = lineTop;
                page.ops.add(stream -> drawLine(stream, line, lineX, top));
                lineTop -= (float) entry[2];
            }
            boolean[] sides = {first ? borders[3] : borders[4], last ? borders[0] : borders[4],
                j == 0 ? borders[1] : borders[5], j == columns - 1 ? borders[2] : borders[5]};
            float right = left + column;
            float bottom = rowTop - height;
            page.ops.add(stream -> {
                if (sides[0]) {
                    line(stream, left, rowTop, right, rowTop);
                }
                if (sides[1]) {
                    line(stream, left, bottom, right, bottom);
                }
                if (sides[2]) {
                    line(stream, left, rowTop, left, bottom);
                }
                if (sides[3]) {
                    line(stream, right, rowTop, right, bottom);
                }
            });
        }
        y -= height;
    }

    private void headerFooter(PageOut out) throws IOException {
        page = out;
        free = true;
        PageSetup setup = out.section.pageSetup;
        float x = (float) setup.leftMargin;
        if (out.header != null) {
            y = (float) (setup.pageHeight - setup.headerDistance);
            for (Node node : out.header.children) {
                place(node, x, width(setup));
            }
        }
        if (out.footer != null) {
            int ops = out.ops.size();
            measuring = true;
            y = 0;
            for (Node node : out.footer.children) {
                place(node, x, width(setup));
            }
            out.ops.subList(ops, out.ops.size()).clear();
            measuring = false;
            y = (float) setup.footerDistance - y;
            for (Node node : out.footer.children) {
                place(node, x, width(setup));
            }
        }
        free = false;
    }

    private PDFont font(Font font) throws IOException {
        String key = font.name + font.bold + font.italic;
        if (!fonts.containsKey(key)) {
            File trueType = trueType(font.name);
            int style = (Boolean.TRUE.equals(font.bold) ? 1 : 0) + (Boolean.TRUE.equals(font.italic) ? 2 : 0);
            String name = font.name.toLowerCase(Locale.ROOT);
            PDFont[] family = name.contains("courier") || name.contains("mono")
                    ? new PDFont[] {PDType1Font.COURIER, PDType1Font.COURIER_BOLD, PDType1Font.COURIER_OBLIQUE,
                        PDType1Font.COURIER_BOLD_OBLIQUE}
                    : name.contains("times") || name.contains("serif") && !name.contains("sans")
                    ? new PDFont[] {PDType1Font.TIMES_ROMAN, PDType1Font.TIMES_BOLD, PDType1Font.TIMES_ITALIC,
                        PDType1Font.TIMES_BOLD_ITALIC}
                    : new PDFont[] {PDType1Font.HELVETICA, PDType1Font.HELVETICA_BOLD, PDType1Font.HELVETICA_OBLIQUE,
                        PDType1Font.HELVETICA_BOLD_OBLIQUE};
            fonts.put(key, trueType != null ? PDType0Font.load(pdf, trueType) : family[style]);
        }
        return fonts.get(key);
    }

    /** The .ttf file of the font folder named like the font, else the first one, else null. */
    private static File trueType(String name) {
        String folder = FontSettings.getDefaultInstance().fontsFolder;
        File[] files = folder == null ? null
                : new File(folder).listFiles(file -> file.getName().toLowerCase(Locale.ROOT).endsWith(".ttf"));
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        String key = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        for (File file : files) {
            if (file.getName().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "").startsWith(key + "ttf")) {
                return file;
            }
        }
        return files[0];
    }

    /** Decoded with ImageIO and stored losslessly; an unreadable image is left out (null). */
    private PDImageXObject image(Shape shape) throws IOException {
        if (!images.containsKey(shape.imageData)) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(shape.imageData.bytes));
            images.put(shape.imageData, image == null ? null : LosslessFactory.createFromImage(pdf, image));
        }
        return images.get(shape.imageData);
    }

    private static PDPageXYZDestination destination(Object[] target) {
        PDPageXYZDestination destination = new PDPageXYZDestination();
        destination.setPage(((PageOut) target[0]).pdPage);
        destination.setTop(Math.round((float) target[1]));
        return destination;
    }

    private void links() throws IOException {
        for (Object[] link : links) {
            Object[] target = targets.get(link[2]);
            if (target == null) {
                continue;
            }
            PDAnnotationLink annotation = new PDAnnotationLink();
            annotation.setRectangle((PDRectangle) link[1]);
            PDBorderStyleDictionary border = new PDBorderStyleDictionary();
            border.setWidth(0);
            annotation.setBorderStyle(border);
            PDActionGoTo goTo = new PDActionGoTo();
            goTo.setDestination(destination(target));
            annotation.setAction(goTo);
            ((PageOut) link[0]).pdPage.getAnnotations().add(annotation);
        }
    }

    /** Each bookmark with a level becomes an outline item under the nearest earlier item of a lower level. */
    private void outline() {
        Map<String, Integer> levels = options.getOutlineOptions().getBookmarksOutlineLevels().levels;
        if (levels.isEmpty()) {
            return;
        }
        PDDocumentOutline root = new PDDocumentOutline();
        PDOutlineNode[] parents = new PDOutlineNode[10];
        for (Map.Entry<String, Integer> entry : levels.entrySet()) {
            Object[] target = targets.get(entry.getKey());
            if (target == null) {
                continue;
            }
            int level = Math.max(1, Math.min(9, entry.getValue()));
            PDOutlineItem item = new PDOutlineItem();
            item.setTitle(entry.getKey());
            item.setDestination(destination(target));
            PDOutlineNode parent = root;
            for (int l = level - 1; l >= 1; l--) {
                if (parents[l] != null) {
                    parent = parents[l];
                    break;
                }
            }
            parent.addLast(item);
            parents[level] = item;
            Arrays.fill(parents, level + 1, parents.length, null);
        }
        pdf.getDocumentCatalog().setDocumentOutline(root);
    }
}
