/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.util.HashMap;
import java.util.Map;

/** Built-in styles made on first use: Normal 12 pt, headings bold (2, 5 and 8 also italic, as in Word). */
public class StyleCollection {
    private final Map<Integer, Style> styles = new HashMap<>();

    public synchronized Style getByStyleIdentifier(int styleIdentifier) {
        return styles.computeIfAbsent(styleIdentifier, id -> {
            Style style = new Style(id);
            if (id == StyleIdentifier.NORMAL) {
                style.font.name = "Times New Roman";
                style.font.size = 12.0;
            } else if (id >= StyleIdentifier.HEADING_1 && id <= 9) {
                style.font.bold = id < 7;
                style.font.italic = id == 2 || id == 5 || id == 8;
                style.font.size = Math.max(11.0, 17.0 - id);
            }
            return style;
        });
    }
}
