/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.IdentityHashMap;
import java.util.Map;

import org.jsoup.nodes.Entities;

/**
 * Writes the tree as one HTML file, pictures inline as data URIs and the contents as links to the headings. This is
 * also the stand-in's DOC answer: the same HTML under the .doc name, which Word opens (no package writes binary DOC).
 */
final class HtmlWriter {
    private static final String CSS = "body{font-family:sans-serif;font-size:10pt}table{border-collapse:collapse}"
            + "td,th{border:1px solid #999;padding:2pt 5pt;vertical-align:top}.toc p{margin:2pt 0}img{max-width:100%}";

    private final Document doc;
    private final StringBuilder out = new StringBuilder();
    private final Map<Paragraph, String> anchors = new IdentityHashMap<>();

    HtmlWriter(Document doc) {
        this.doc = doc;
    }

    void write(File file) throws IOException {
        for (Object node : doc.getChildNodes(NodeType.FIELD, true)) {
            for (Paragraph entry : ((FieldNode) node).tocEntries) {
                anchors.computeIfAbsent(entry, key -> "_Toc" + anchors.size());
            }
        }
        out.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"/><style>").append(CSS)
                .append("</style></head><body>\n");
        for (Section section : doc.sections()) {
            if (out.indexOf("<section>") >= 0) {
                out.append("<hr/>\n");
            }
            out.append("<section>\n");
            for (Node node : section.body()) {
                block(node);
            }
            out.append("</section>\n");
        }
        out.append("</body></html>\n");
        Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void block(Node node) {
        if (node instanceof Table) {
            // Tables carry no widths, borders or merged cells from the document, only the fixed
            // CSS border, whereas Aspose.Words exports the table and cell formatting.
            out.append("<table>\n");
            for (Row row : ((Table) node).rows()) {
                out.append("<tr>");
                for (Cell cell : row.cells()) {
                    out.append("<td>");
                    for (Node child : cell.children) {
                        block(child);
                    }
                    out.append("</td>");
                }
                out.append("</tr>\n");
            }
            out.append("</table>\n");
        } else if (node instanceof Paragraph) {
            paragraph((Paragraph) node);
        }
    }

    private void paragraph(Paragraph paragraph) {
        int level = paragraph.format.headingLevel();
        String tag = level > 0 ? "h" + Math.min(level, 6) : paragraph.toc() != null ? "div" : "p";
        out.append('<').append(tag);
        if (anchors.containsKey(paragraph)) {
            out.append(" id=\"").append(anchors.get(paragraph)).append('"');
        }
        String[] aligns = {"left", "center", "right"};
        out.append(" style=\"text-align:").append(aligns[Math.min(paragraph.format.alignment, 2)])
                .append(";margin-left:").append(paragraph.format.leftIndent).append("pt\">")
                .append(Entities.escape(paragraph.listLabel()));
        for (Node child : paragraph.children) {
            inline(child);
        }
        out.append("</").append(tag).append(">\n");
    }

    private void inline(Node node) {
        if (node instanceof Run) {
            Font font = ((Run) node).font;
            StringBuilder style = new StringBuilder();
            if (font.name != null) {
                style.append("font-family:'").append(Entities.escape(font.name)).append("';");
            }
            if (font.size != null) {
                style.append("font-size:").append(font.size).append("pt;");
            }
            if (Boolean.TRUE.equals(font.bold)) {
                style.append("font-weight:bold;");
            }
            if (Boolean.TRUE.equals(font.italic)) {
                style.append("font-style:italic;");
            }
            // Spans carry only font family, size, bold and italic, whereas Aspose.Words also
            // exports color, underline and other character formatting.
            out.append("<span style=\"").append(style).append("\">").append(Entities.escape(((Run) node).text))
                    .append("</span>");
        } else if (node instanceof Shape) {
            Shape shape = (Shape) node;
            out.append("<img src=\"data:image/").append(shape.imageData.type()).append(";base64,")
                    .append(Base64.getEncoder().encodeToString(shape.imageData.bytes)).append("\" width=\"")
                    .append(Math.round(shape.width / 0.75)).append("\" height=\"")
                    .append(Math.round(shape.height / 0.75)).append("\"/>");
        } else if (node instanceof BookmarkNode && ((BookmarkNode) node).start) {
            out.append("<a id=\"").append(Entities.escape(((BookmarkNode) node).name)).append("\"></a>");
        } else if (node instanceof FieldNode) {
            field((FieldNode) node);
        }
    }

    private void field(FieldNode field) {
        String result = field.result == null ? "" : field.result;
        switch (field.kind()) {
            case "TOC":
                out.append("<div class=\"toc\">");
                for (Paragraph entry : field.tocEntries) {
                    int level = entry.format.headingLevel();
                    out.append("<p style=\"margin-left:").append((level - 1) * 12).append("pt\"><a href=\"#")
                            .append(anchors.get(entry)).append("\">")
                            .append(Entities.escape(entry.listLabel() + entry.text())).append("</a></p>");
                }
                out.append("</div>");
                break;
            case "HYPERLINK":
                String url = field.quoted();
                out.append("<a href=\"").append(Entities.escape(url == null ? "" : url)).append("\">")
                        .append(Entities.escape(result)).append("</a>");
                break;
            default:
                out.append(Entities.escape(result));
        }
    }
}
