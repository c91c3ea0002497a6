/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** A table cell holding paragraphs and tables. */
public class Cell extends CompositeNode {
    CellFormat cellFormat = new CellFormat();

    @Override
    public int getNodeType() {
        return NodeType.CELL;
    }

    public Paragraph getFirstParagraph() {
        java.util.List<Paragraph> paragraphs = childrenOf(Paragraph.class);
        return paragraphs.isEmpty() ? null : paragraphs.get(0);
    }

    public CellFormat getCellFormat() {
        return cellFormat;
    }

    @Override
    Node copy(Document target) {
        Cell cell = copyChildren(new Cell(), target);
        cell.cellFormat = cellFormat.copy();
        return cell;
    }
}
