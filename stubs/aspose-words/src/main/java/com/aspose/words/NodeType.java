/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public final class NodeType {
    static final int DOCUMENT = 1;
    static final int SECTION = 2;
    public static final int HEADER_FOOTER = 4;
    public static final int TABLE = 5;
    public static final int ROW = 6;
    public static final int CELL = 7;
    static final int PARAGRAPH = 8;
    static final int BOOKMARK = 9;
    public static final int SHAPE = 18;
    public static final int RUN = 21;
    static final int FIELD = 22;

    private NodeType() {
    }
}
