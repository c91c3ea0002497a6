/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public final class HeaderFooterType {
    public static final int HEADER_PRIMARY = 1;
    public static final int FOOTER_PRIMARY = 3;

    private HeaderFooterType() {
    }
}
