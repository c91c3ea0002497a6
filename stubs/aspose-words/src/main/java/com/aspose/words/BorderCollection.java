/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public class BorderCollection {
    final Border bottom = new Border();

    public Border getBottom() {
        return bottom;
    }

    BorderCollection copy() {
        BorderCollection borders = new BorderCollection();
        borders.bottom.lineStyle = bottom.lineStyle;
        return borders;
    }
}
