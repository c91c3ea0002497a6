/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public class Border {
    int lineStyle = LineStyle.NONE;

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }
}
