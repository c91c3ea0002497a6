/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

public class LoadOptions {
    private String tempFolder;

    public void setTempFolder(String tempFolder) {
        this.tempFolder = tempFolder;
    }
}
