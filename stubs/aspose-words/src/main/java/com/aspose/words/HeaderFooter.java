/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** A header or footer of a section. */
class HeaderFooter extends CompositeNode {
    final int type;

    HeaderFooter(int type) {
        this.type = type;
    }

    @Override
    public int getNodeType() {
        return NodeType.HEADER_FOOTER;
    }

    @Override
    Node copy(Document target) {
        return copyChildren(new HeaderFooter(type), target);
    }
}
