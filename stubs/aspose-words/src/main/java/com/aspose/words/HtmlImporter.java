/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

/**
 * Turns an HTML body into paragraphs, runs, tables, lists and pictures (img src is a local file path; px are taken
 * as 0.75 pt). Bold, italic, preformatted text and alignment are kept; other CSS is ignored.
 */
final class HtmlImporter {
    private static final Set<String> BLOCKS = Set.of("p", "div", "pre", "blockquote", "center", "dt", "dd", "dl",
            "section", "article", "header", "footer", "main", "nav", "figure", "figcaption", "form", "address", "hr",
            "caption", "h1", "h2", "h3", "h4", "h5", "h6", "body");
    private static final Set<String> SKIPPED = Set.of("script", "style", "head", "title", "noscript", "template");
    private static final Pattern ALIGN = Pattern.compile("text-align\\s*:\\s*(left|center|right)");
    private static final Pattern NUMBER = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)\\s*(px)?\\s*$");

    private final Document doc;
    private final Paragraph cursor;
    private CompositeNode container;
    private Paragraph current;
    private boolean bold;
    private boolean italic;
    private boolean pre;
    private int align;
    private int listDepth;

    HtmlImporter(Document doc, Paragraph cursor) {
        this.doc = doc;
        this.cursor = cursor;
        container = cursor.parent;
    }

    void importHtml(String html) throws IOException {
        walk(Jsoup.parse(html == null ? "" : html).body());
    }

    private void walk(Element element) throws IOException {
        for (org.jsoup.nodes.Node child : element.childNodes()) {
            if (child instanceof TextNode) {
                text(((TextNode) child).getWholeText());
            } else if (child instanceof Element) {
                element((Element) child);
            }
        }
    }

    private void element(Element element) throws IOException {
        String tag = element.normalName();
        if (SKIPPED.contains(tag)) {
            return;
        }
        switch (tag) {
            // A br closes the paragraph and starts a new one here, where Aspose.Words puts a line
            // break inside the same paragraph.
            case "br":
                paragraph();
                current = null;
                return;
            case "img":
                image(element);
                return;
            case "table":
                table(element);
                return;
            case "ul":
            case "ol":
                list(element, "ol".equals(tag));
                return;
            default:
                break;
        }
        // h1 to h6 are plain block paragraphs here with no heading style or bold, whereas
        // Aspose.Words gives them the matching heading styles.
        boolean block = BLOCKS.contains(tag);
        boolean oldBold = bold;
        boolean oldItalic = italic;
        boolean oldPre = pre;
        int oldAlign = align;
        bold |= Set.of("b", "strong", "th", "dt").contains(tag);
        italic |= Set.of("i", "em", "cite", "var").contains(tag);
        pre |= "pre".equals(tag);
        if (block) {
            current = null;
            align = alignment(element, "center".equals(tag) ? ParagraphAlignment.CENTER : align);
        }
        walk(element);
        if (block) {
            current = null;
        }
        bold = oldBold;
        italic = oldItalic;
        pre = oldPre;
        align = oldAlign;
    }

    private static int alignment(Element element, int inherited) {
        String value = element.attr("align").toLowerCase(Locale.ROOT);
        Matcher style = ALIGN.matcher(element.attr("style").toLowerCase(Locale.ROOT));
        if (value.isEmpty() && style.find()) {
            value = style.group(1);
        }
        switch (value) {
            case "center":
                return ParagraphAlignment.CENTER;
            case "right":
                return ParagraphAlignment.RIGHT;
            case "left":
                return ParagraphAlignment.LEFT;
            default:
                return inherited;
        }
    }

    private void text(String text) {
        if (pre) {
            String[] lines = text.split("\r?\n", -1);
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    current = null;
                }
                run(lines[i]);
            }
            return;
        }
        String collapsed = text.replaceAll("\\s+", " ");
        if (current == null) {
            collapsed = collapsed.stripLeading();
        }
        if (!collapsed.isEmpty()) {
            run(collapsed);
        }
    }

    private void run(String text) {
        Run run = new Run(doc, text);
        run.font.bold = bold ? Boolean.TRUE : null;
        run.font.italic = italic ? Boolean.TRUE : null;
        run.font.name = pre ? "Courier New" : null;
        paragraph().appendChild(run);
    }

    private Paragraph paragraph() {
        if (current == null) {
            current = new Paragraph(new ParagraphFormat(doc));
            current.format.alignment = align;
            add(current);
        }
        return current;
    }

    private void add(Node node) {
        int index = container == cursor.parent ? container.children.indexOf(cursor) : container.children.size();
        container.insert(index, node);
    }

    private void image(Element element) throws IOException {
        File file = new File(element.attr("src"));
        // Sources that are not an existing local file, such as web URLs and data URIs, are skipped
        // without error, whereas Aspose.Words loads such images.
        if (!file.isFile()) {
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        Shape shape = new Shape(bytes, points(element.attr("width")), points(element.attr("height")));
        if (shape.width <= 0 || shape.height <= 0) {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(file);
            if (image == null) {
                return;
            }
            shape.width = image.getWidth() * 0.75;
            shape.height = image.getHeight() * 0.75;
        }
        paragraph().appendChild(shape);
    }

    private static double points(String length) {
        Matcher matcher = NUMBER.matcher(length);
        return matcher.find() ? Double.parseDouble(matcher.group(1)) * 0.75 : 0;
    }

    private void list(Element element, boolean numbered) throws IOException {
        List list = new List(numbered);
        doc.lists.lists.add(list);
        listDepth++;
        int number = 0;
        current = null;
        for (Element child : element.children()) {
            if (!"li".equals(child.normalName())) {
                element(child);
                continue;
            }
            Paragraph item = paragraph();
            item.listLevel = list.level();
            item.listNumber = ++number;
            item.format.leftIndent = 18.0 * listDepth;
            walk(child);
            current = null;
        }
        listDepth--;
    }

    private void table(Element element) throws IOException {
        for (Element caption : element.getElementsByTag("caption")) {
            element(caption);
        }
        Table table = new Table();
        add(table);
        current = null;
        for (Element child : element.children()) {
            if ("tr".equals(child.normalName())) {
                row(table, child);
            } else if (Set.of("thead", "tbody", "tfoot").contains(child.normalName())) {
                for (Element tr : child.children()) {
                    row(table, tr);
                }
            }
        }
    }

    private void row(Table table, Element tr) throws IOException {
        Row row = new Row();
        table.appendChild(row);
        for (Element td : tr.children()) {
            if (!Set.of("td", "th").contains(td.normalName())) {
                continue;
            }
            // colspan and rowspan are ignored, so each td or th gives exactly one cell, whereas
            // Aspose.Words merges cells to honor them.
            Cell cell = new Cell();
            row.appendChild(cell);
            CompositeNode oldContainer = container;
            boolean oldBold = bold;
            container = cell;
            current = null;
            bold |= "th".equals(td.normalName());
            walk(td);
            if (cell.getFirstParagraph() == null) {
                paragraph();
            }
            container = oldContainer;
            bold = oldBold;
            current = null;
        }
    }
}
