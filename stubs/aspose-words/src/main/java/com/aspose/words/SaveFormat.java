/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public final class SaveFormat {
    public static final int DOC = 10;
    public static final int DOCX = 20;
    public static final int PDF = 40;
    public static final int HTML = 50;

    private SaveFormat() {
    }
}
