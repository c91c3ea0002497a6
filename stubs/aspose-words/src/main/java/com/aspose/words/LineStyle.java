/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public final class LineStyle {
    public static final int NONE = 0;
    public static final int SINGLE = 1;

    private LineStyle() {
    }
}
