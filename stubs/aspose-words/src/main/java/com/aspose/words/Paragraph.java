/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** A paragraph: runs, fields, bookmarks and images. */
public class Paragraph extends CompositeNode {
    final ParagraphFormat format;
    ListLevel listLevel;
    int listNumber;

    Paragraph(ParagraphFormat format) {
        this.format = format;
    }

    @Override
    public int getNodeType() {
        return NodeType.PARAGRAPH;
    }

    public ParagraphFormat getParagraphFormat() {
        return format;
    }

    /** The text of runs and field results. */
    String text() {
        StringBuilder text = new StringBuilder();
        for (Node child : children) {
            if (child instanceof Run) {
                text.append(((Run) child).text);
            } else if (child instanceof FieldNode && ((FieldNode) child).result != null) {
                text.append(((FieldNode) child).result);
            }
        }
        return text.toString();
    }

    /** The font with every unset value taken from the paragraph style, then from Normal. */
    Font effective(Font font) {
        Font styleFont = format.style.font;
        Font normal = format.doc.getStyles().getByStyleIdentifier(StyleIdentifier.NORMAL).font;
        Font result = new Font();
        result.name = first(font.name, styleFont.name, normal.name, "Times New Roman");
        result.size = first(font.size, styleFont.size, normal.size, 12.0);
        result.bold = first(font.bold, styleFont.bold, normal.bold, false);
        result.italic = first(font.italic, styleFont.italic, normal.italic, false);
        return result;
    }

    @SafeVarargs
    private static <T> T first(T... values) {
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** The first font of a run or field in the paragraph, or an empty one. */
    Font firstFont() {
        for (Node child : children) {
            if (child instanceof Run) {
                return ((Run) child).font;
            }
            if (child instanceof FieldNode) {
                return ((FieldNode) child).font;
            }
        }
        return new Font();
    }

    FieldNode toc() {
        for (Node child : children) {
            if (child instanceof FieldNode && "TOC".equals(((FieldNode) child).kind())) {
                return (FieldNode) child;
            }
        }
        return null;
    }

    String listLabel() {
        return listLevel == null ? "" : listLevel.label(listNumber) + " ";
    }

    @Override
    Node copy(Document target) {
        Paragraph paragraph = copyChildren(new Paragraph(format.copy()), target);
        paragraph.listLevel = listLevel;
        paragraph.listNumber = listNumber;
        return paragraph;
    }
}
