/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** A section: body paragraphs and tables, plus its header and footer nodes. */
public class Section extends CompositeNode {
    PageSetup pageSetup = new PageSetup();

    @Override
    public int getNodeType() {
        return NodeType.SECTION;
    }

    public PageSetup getPageSetup() {
        return pageSetup;
    }

    HeaderFooter headerFooter(int type) {
        for (HeaderFooter hf : childrenOf(HeaderFooter.class)) {
            if (hf.type == type) {
                return hf;
            }
        }
        return null;
    }

    /** The body nodes (paragraphs and tables). */
    java.util.List<Node> body() {
        java.util.List<Node> body = new java.util.ArrayList<>(children);
        body.removeIf(node -> node instanceof HeaderFooter);
        return body;
    }

    @Override
    Node copy(Document target) {
        Section section = copyChildren(new Section(), target);
        section.pageSetup = pageSetup.copy();
        return section;
    }
}
