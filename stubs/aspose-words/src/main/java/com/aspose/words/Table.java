/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.awt.Color;

/** A table of rows; borders are all single unless cleared, then only the sides set again. */
public class Table extends CompositeNode {
    boolean[] borders = {true, true, true, true, true, true};
    double leftPadding = 5.4;
    double rightPadding = 5.4;
    int autoFit;

    @Override
    public int getNodeType() {
        return NodeType.TABLE;
    }

    public void autoFit(int behavior) {
        autoFit = behavior;
    }

    public void clearBorders() {
        borders = new boolean[6];
    }

    /** Border types: 0 bottom, 1 left, 2 right, 3 top, 4 inside horizontal, 5 inside vertical. */
    public void setBorder(int borderType, int lineStyle, double lineWidth, Color color, boolean isOverrideCellBorders) {
        borders[borderType] = lineStyle != LineStyle.NONE;
    }

    public void setLeftPadding(double padding) {
        leftPadding = padding;
    }

    public void setRightPadding(double padding) {
        rightPadding = padding;
    }

    public RowCollection getRows() {
        return new RowCollection(this);
    }

    java.util.List<Row> rows() {
        return childrenOf(Row.class);
    }

    int columns() {
        int columns = 1;
        for (Row row : rows()) {
            columns = Math.max(columns, row.cells().size());
        }
        return columns;
    }

    @Override
    Node copy(Document target) {
        Table table = copyChildren(new Table(), target);
        table.borders = borders.clone();
        table.leftPadding = leftPadding;
        table.rightPadding = rightPadding;
        table.autoFit = autoFit;
        return table;
    }
}
