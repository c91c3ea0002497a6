/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public class Row extends CompositeNode {
    RowFormat rowFormat = new RowFormat();

    @Override
    public int getNodeType() {
        return NodeType.ROW;
    }

    public RowFormat getRowFormat() {
        return rowFormat;
    }

    java.util.List<Cell> cells() {
        return childrenOf(Cell.class);
    }

    @Override
    Node copy(Document target) {
        Row row = copyChildren(new Row(), target);
        row.rowFormat.headingFormat = rowFormat.headingFormat;
        return row;
    }
}
