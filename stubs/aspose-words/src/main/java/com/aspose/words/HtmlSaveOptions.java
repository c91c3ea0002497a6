/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** Images are always written inline (data URIs), so the file stands alone. */
public class HtmlSaveOptions extends SaveOptions {
    boolean exportOriginalUrlForLinkedImages;
    int imageResolution;

    public HtmlSaveOptions() {
        saveFormat = SaveFormat.HTML;
    }

    public void setExportOriginalUrlForLinkedImages(boolean value) {
        exportOriginalUrlForLinkedImages = value;
    }

    public void setImageResolution(int imageResolution) {
        this.imageResolution = imageResolution;
    }
}
