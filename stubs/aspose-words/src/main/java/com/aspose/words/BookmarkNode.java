/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** The start or end of a named bookmark. */
class BookmarkNode extends Node {
    final String name;
    final boolean start;

    BookmarkNode(String name, boolean start) {
        this.name = name;
        this.start = start;
    }

    @Override
    public int getNodeType() {
        return NodeType.BOOKMARK;
    }

    @Override
    Node copy(Document target) {
        return new BookmarkNode(name, start);
    }
}
