/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** A field (TOC, DATE, PAGE, HYPERLINK): its code, its result and, for TOC, its entries. */
class FieldNode extends Node {
    final String code;
    final Font font;
    String result;
    java.util.List<Paragraph> tocEntries = new java.util.ArrayList<>();

    FieldNode(String code, String result, Font font) {
        this.code = code.trim();
        this.result = result;
        this.font = font;
    }

    String kind() {
        int space = code.indexOf(' ');
        return (space < 0 ? code : code.substring(0, space)).toUpperCase(java.util.Locale.ROOT);
    }

    /** The first quoted argument, e.g. the URL of a HYPERLINK field or the pattern of DATE \@. */
    String quoted() {
        int start = code.indexOf('"');
        int end = start < 0 ? -1 : code.indexOf('"', start + 1);
        return end < 0 ? null : code.substring(start + 1, end);
    }

    @Override
    public int getNodeType() {
        return NodeType.FIELD;
    }

    @Override
    Node copy(Document target) {
        return new FieldNode(code, result, font.copy());
    }
}
