/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** The licence check stays in force: this stand-in accepts no licence at all. */
public class License {
    public void setLicense(java.io.InputStream stream) throws Exception {
        throw new IllegalStateException("No licence is accepted by the stand-in document engine.");
    }
}
