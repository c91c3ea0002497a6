/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.util.LinkedHashMap;
import java.util.Map;

/** Bookmark name to PDF outline level, in the order added. */
public class BookmarksOutlineLevelCollection {
    final Map<String, Integer> levels = new LinkedHashMap<>();

    public synchronized void add(String name, int outlineLevel) {
        levels.put(name, outlineLevel);
    }
}
