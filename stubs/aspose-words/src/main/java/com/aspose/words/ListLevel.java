/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** One level of a list; the number format is the bullet, or the number pattern with %1. */
public class ListLevel {
    private final Font font = new Font();
    private String numberFormat;

    ListLevel(String numberFormat) {
        this.numberFormat = numberFormat;
    }

    public Font getFont() {
        return font;
    }

    public String getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }

    String label(int number) {
        return numberFormat.replace("%1", String.valueOf(number));
    }
}
