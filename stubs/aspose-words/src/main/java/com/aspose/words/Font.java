/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** Character formatting; an unset value (null) is taken from the paragraph style, then from Normal. */
public class Font {
    String name;
    Double size;
    Boolean bold;
    Boolean italic;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    Font copy() {
        Font font = new Font();
        font.name = name;
        font.size = size;
        font.bold = bold;
        font.italic = italic;
        return font;
    }
}
