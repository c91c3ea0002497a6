/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** The image bytes of a shape. */
public class ImageData {
    final byte[] bytes;

    ImageData(byte[] bytes) {
        this.bytes = bytes;
    }

    /** png, jpeg, gif or bmp, from the first bytes. */
    String type() {
        if (bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P') {
            return "png";
        }
        if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I') {
            return "gif";
        }
        if (bytes.length > 3 && bytes[0] == 'B' && bytes[1] == 'M') {
            return "bmp";
        }
        return "jpeg";
    }
}
