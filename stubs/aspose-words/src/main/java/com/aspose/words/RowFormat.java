/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public class RowFormat {
    boolean headingFormat;

    /** A heading row is repeated at the top of each page the table runs onto. */
    public void setHeadingFormat(boolean headingFormat) {
        this.headingFormat = headingFormat;
    }
}
