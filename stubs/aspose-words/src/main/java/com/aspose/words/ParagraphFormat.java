/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** Paragraph formatting; the style is held as an object, so an imported paragraph keeps its source style. */
public class ParagraphFormat {
    final Document doc;
    Style style;
    int alignment;
    double lineSpacing;
    double leftIndent;
    double rightIndent;
    double spaceBefore;
    double spaceAfter;
    BorderCollection borders = new BorderCollection();

    ParagraphFormat(Document doc) {
        this.doc = doc;
        style = doc.getStyles().getByStyleIdentifier(StyleIdentifier.NORMAL);
    }

    public void clearFormatting() {
        style = doc.getStyles().getByStyleIdentifier(StyleIdentifier.NORMAL);
        alignment = ParagraphAlignment.LEFT;
        lineSpacing = 0;
        leftIndent = 0;
        rightIndent = 0;
        spaceBefore = 0;
        spaceAfter = 0;
        borders = new BorderCollection();
    }

    public void setStyleIdentifier(int styleIdentifier) {
        style = doc.getStyles().getByStyleIdentifier(styleIdentifier);
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public Style getStyle() {
        return style;
    }

    /** At least this many points per line. */
    public void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setLeftIndent(double leftIndent) {
        this.leftIndent = leftIndent;
    }

    public void setRightIndent(double rightIndent) {
        this.rightIndent = rightIndent;
    }

    public void setSpaceBefore(double spaceBefore) {
        this.spaceBefore = spaceBefore;
    }

    public void setSpaceAfter(double spaceAfter) {
        this.spaceAfter = spaceAfter;
    }

    public BorderCollection getBorders() {
        return borders;
    }

    ParagraphFormat copy() {
        ParagraphFormat format = new ParagraphFormat(doc);
        format.style = style;
        format.alignment = alignment;
        format.lineSpacing = lineSpacing;
        format.leftIndent = leftIndent;
        format.rightIndent = rightIndent;
        format.spaceBefore = spaceBefore;
        format.spaceAfter = spaceAfter;
        format.borders = borders.copy();
        return format;
    }

    /** The heading level 1..9 of the style, or 0. */
    int headingLevel() {
        return style.identifier >= 1 && style.identifier <= 9 ? style.identifier : 0;
    }
}
