/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** The save format picks the writer; the rendering and memory settings are only kept. */
public abstract class SaveOptions {
    int saveFormat;
    boolean memoryOptimization;
    boolean highQualityRendering;
    boolean antiAliasing;

    public static SaveOptions createSaveOptions(int saveFormat) {
        SaveOptions options = saveFormat == SaveFormat.PDF ? new PdfSaveOptions()
                : saveFormat == SaveFormat.HTML ? new HtmlSaveOptions() : new DocSaveOptions();
        options.setSaveFormat(saveFormat);
        return options;
    }

    int getSaveFormat() {
        return saveFormat;
    }

    public void setSaveFormat(int saveFormat) {
        this.saveFormat = saveFormat;
    }

    public void setMemoryOptimization(boolean memoryOptimization) {
        this.memoryOptimization = memoryOptimization;
    }

    public void setUseHighQualityRendering(boolean highQualityRendering) {
        this.highQualityRendering = highQualityRendering;
    }

    public void setUseAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
    }
}
