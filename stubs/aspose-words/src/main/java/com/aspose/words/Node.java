/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** A node of the document tree. */
public abstract class Node {
    CompositeNode parent;

    public abstract int getNodeType();

    public CompositeNode getParentNode() {
        return parent;
    }

    /** A deep copy for another document (styles are shared, see ImportFormatMode). */
    abstract Node copy(Document target);
}
