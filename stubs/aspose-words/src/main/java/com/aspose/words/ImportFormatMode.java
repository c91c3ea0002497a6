/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** Every mode keeps the source styles: an imported paragraph keeps the style object it had. */
public final class ImportFormatMode {
    public static final int KEEP_SOURCE_FORMATTING = 1;
    public static final int KEEP_DIFFERENT_STYLES = 2;

    private ImportFormatMode() {
    }
}
