/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public class RowCollection {
    private final Table table;

    RowCollection(Table table) {
        this.table = table;
    }

    /** The row at that index, or null. */
    public Row get(int index) {
        java.util.List<Row> rows = table.rows();
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }
}
