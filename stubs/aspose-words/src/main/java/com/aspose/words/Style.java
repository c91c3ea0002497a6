/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public class Style {
    final int identifier;
    final Font font = new Font();

    Style(int identifier) {
        this.identifier = identifier;
    }

    public Font getFont() {
        return font;
    }
}
