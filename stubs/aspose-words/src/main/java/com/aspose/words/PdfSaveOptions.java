/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public class PdfSaveOptions extends SaveOptions {
    private final OutlineOptions outlineOptions = new OutlineOptions();

    public PdfSaveOptions() {
        saveFormat = SaveFormat.PDF;
    }

    public OutlineOptions getOutlineOptions() {
        return outlineOptions;
    }
}
