/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public final class LayoutEntityType {
    public static final int CELL = 32;

    private LayoutEntityType() {
    }
}
