/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** No page layout model: no node has a layout entity. */
public class LayoutCollector {
    public LayoutCollector(Document doc) {
    }

    public Object getEntity(Node node) {
        return null;
    }
}
