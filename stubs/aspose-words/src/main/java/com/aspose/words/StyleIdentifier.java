/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** Heading n is n (1..9), the contents levels TOC 1..9 are 19..27, Body Text is 66. */
public final class StyleIdentifier {
    static final int NORMAL = 0;
    public static final int HEADING_1 = 1;
    public static final int HEADING_2 = 2;
    public static final int HEADING_5 = 5;
    public static final int HEADING_8 = 8;
    public static final int TOC_1 = 19;

    private StyleIdentifier() {
    }
}
