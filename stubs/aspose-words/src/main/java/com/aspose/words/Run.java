/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** A piece of text with one character formatting. */
public class Run extends Node {
    final String text;
    Font font = new Font();

    public Run(Document doc, String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public int getNodeType() {
        return NodeType.RUN;
    }

    public Font getFont() {
        return font;
    }

    @Override
    Node copy(Document target) {
        Run run = new Run(target, text);
        run.font = font.copy();
        return run;
    }
}
