/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** Process-wide font folder; the PDF writer embeds TrueType fonts found there. */
public class FontSettings {
    private static final FontSettings DEFAULT = new FontSettings();

    volatile String fontsFolder;

    public static FontSettings getDefaultInstance() {
        return DEFAULT;
    }

    public void setFontsFolder(String fontFolder, boolean recursive) {
        fontsFolder = fontFolder;
    }
}
