/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** Cell paddings in points (default 0 top/bottom, 5.4 left/right). */
public class CellFormat {
    double topPadding;
    double bottomPadding;
    double leftPadding = 5.4;
    double rightPadding = 5.4;
    private final BorderCollection borders = new BorderCollection();

    public void setTopPadding(double padding) {
        topPadding = padding;
    }

    public void setBottomPadding(double padding) {
        bottomPadding = padding;
    }

    public void setLeftPadding(double padding) {
        leftPadding = padding;
    }

    public void setRightPadding(double padding) {
        rightPadding = padding;
    }

    public BorderCollection getBorders() {
        return borders;
    }

    CellFormat copy() {
        CellFormat format = new CellFormat();
        format.topPadding = topPadding;
        format.bottomPadding = bottomPadding;
        format.leftPadding = leftPadding;
        format.rightPadding = rightPadding;
        format.borders.bottom.lineStyle = borders.bottom.lineStyle;
        return format;
    }
}
