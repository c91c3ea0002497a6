/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.imageio.ImageIO;

/** Writes into a document at a cursor: the cursor is a paragraph, new content goes into it or before it. */
public class DocumentBuilder {
    private final Document doc;
    private Paragraph cursor;
    private Font font = new Font();
    private final Deque<Font> savedFonts = new ArrayDeque<>();
    private final Deque<Object[]> tables = new ArrayDeque<>();

    public DocumentBuilder(Document doc) {
        this.doc = doc;
        moveToDocumentStart();
    }

    public ParagraphFormat getParagraphFormat() {
        return cursor.format;
    }

    public Font getFont() {
        return font;
    }

    /** Saves the current font; popFont brings it back. */
    public void pushFont() {
        savedFonts.push(font.copy());
    }

    public void popFont() {
        font = savedFonts.pop();
    }

    public Paragraph getCurrentParagraph() {
        return cursor;
    }

    public Section getCurrentSection() {
        Node node = cursor;
        while (!(node instanceof Section)) {
            node = node.parent;
        }
        return (Section) node;
    }

    public PageSetup getPageSetup() {
        return getCurrentSection().getPageSetup();
    }

    public void writeln(String text) {
        Run run = new Run(doc, text);
        run.font = font.copy();
        cursor.appendChild(run);
        insertParagraph();
    }

    /** Ends the cursor paragraph and returns it; the cursor moves to a new paragraph with the same format. */
    public Paragraph insertParagraph() {
        Paragraph ended = cursor;
        cursor = new Paragraph(ended.format.copy());
        ended.parent.insert(ended.parent.children.indexOf(ended) + 1, cursor);
        return ended;
    }

    public void moveToDocumentStart() {
        Section first = doc.sections().get(0);
        java.util.List<Paragraph> paragraphs = first.childrenOf(Paragraph.class);
        if (paragraphs.isEmpty()) {
            Paragraph paragraph = new Paragraph(new ParagraphFormat(doc));
            first.insert(0, paragraph);
            paragraphs.add(paragraph);
        }
        moveTo(paragraphs.get(0));
    }

    /** Moves to the header or footer of the current section, made on first use. */
    public boolean moveToHeaderFooter(int headerFooterType) {
        Section section = getCurrentSection();
        HeaderFooter headerFooter = section.headerFooter(headerFooterType);
        if (headerFooter == null) {
            headerFooter = new HeaderFooter(headerFooterType);
            headerFooter.appendChild(new Paragraph(new ParagraphFormat(doc)));
            section.appendChild(headerFooter);
        }
        java.util.List<Paragraph> paragraphs = headerFooter.childrenOf(Paragraph.class);
        moveTo(paragraphs.get(paragraphs.size() - 1));
        return true;
    }

    private void moveTo(Paragraph paragraph) {
        cursor = paragraph;
        font = new Font();
        tables.clear();
    }

    public Object insertTableOfContents(String switches) {
        Object field = insertField("TOC " + switches, null);
        insertParagraph();
        return field;
    }

    public Object insertField(String fieldCode) {
        return insertField(fieldCode, null);
    }

    public Object insertField(String fieldCode, String fieldValue) {
        FieldNode field = new FieldNode(fieldCode, fieldValue, font.copy());
        cursor.appendChild(field);
        return field;
    }

    public Object startBookmark(String bookmarkName) {
        return cursor.appendChild(new BookmarkNode(bookmarkName, true));
    }

    public Object endBookmark(String bookmarkName) {
        return cursor.appendChild(new BookmarkNode(bookmarkName, false));
    }

    /** Imports the HTML body before the cursor paragraph. */
    public void insertHtml(String html) throws Exception {
        new HtmlImporter(doc, cursor).importHtml(html);
    }

    /**
     * Puts the body content of every section of the source before the cursor paragraph. A section holding nothing
     * but the cursor takes the page setup, header and footer of the source's first section.
     */
    public Node insertDocument(Document srcDoc, int importFormatMode) {
        CompositeNode container = cursor.parent;
        Section current = getCurrentSection();
        if (container == current && current.body().size() == 1 && !srcDoc.sections().isEmpty()) {
            Section first = srcDoc.sections().get(0);
            current.pageSetup = first.pageSetup.copy();
            for (HeaderFooter headerFooter : first.childrenOf(HeaderFooter.class)) {
                current.appendChild(headerFooter.copy(doc));
            }
        }
        for (Section section : srcDoc.sections()) {
            for (Node node : section.body()) {
                container.insert(container.children.indexOf(cursor), node.copy(doc));
            }
        }
        doc.lists.lists.addAll(srcDoc.lists.lists);
        return cursor;
    }

    public Table startTable() {
        Table table = new Table();
        cursor.parent.insert(cursor.parent.children.indexOf(cursor), table);
        tables.push(new Object[] {table, cursor, null});
        return table;
    }

    public Cell insertCell() {
        Object[] state = tables.peek();
        if (state[2] == null) {
            state[2] = ((Table) state[0]).appendChild(new Row());
        }
        Cell cell = new Cell();
        ((Row) state[2]).appendChild(cell);
        Paragraph paragraph = new Paragraph(cursor.format.copy());
        cell.appendChild(paragraph);
        cursor = paragraph;
        return cell;
    }

    public Row endRow() {
        Object[] state = tables.peek();
        Row row = (Row) state[2];
        state[2] = null;
        return row;
    }

    public Table endTable() {
        Object[] state = tables.pop();
        cursor = (Paragraph) state[1];
        return (Table) state[0];
    }

    /** Every break type starts a new section with the same page setup; the cursor moves into it. */
    public void insertBreak(int breakType) {
        Section current = getCurrentSection();
        Section section = new Section();
        section.pageSetup = current.pageSetup.copy();
        Paragraph paragraph = new Paragraph(cursor.format.copy());
        section.appendChild(paragraph);
        doc.insert(doc.children.indexOf(current) + 1, section);
        moveTo(paragraph);
    }

    /** An inline picture at the cursor; a size of 0 or less takes the image's own size (pixels as 0.75 pt). */
    public Shape insertImage(InputStream stream, double width, double height) {
        byte[] bytes = read(stream);
        double[] size = {width, height};
        if (width <= 0 || height <= 0) {
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                size = image == null ? new double[] {72, 72}
                        : new double[] {image.getWidth() * 0.75, image.getHeight() * 0.75};
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Shape shape = new Shape(bytes, size[0], size[1]);
        cursor.appendChild(shape);
        return shape;
    }

    /** A floating picture at left/top points from the page margins; position and wrap kinds are not modelled. */
    public Shape insertImage(InputStream stream, int horzPos, double left, int vertPos, double top, double width,
            double height, int wrapType) {
        Shape shape = insertImage(stream, width, height);
        shape.floating = true;
        shape.left = left;
        shape.top = top;
        return shape;
    }

    private static byte[] read(InputStream stream) {
        try {
            return stream.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
