/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public final class MsWordVersion {
    public static final int WORD_2019 = 12;

    private MsWordVersion() {
    }
}
