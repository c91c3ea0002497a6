/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.util.ArrayList;
import java.util.Iterator;

public class ListLevelCollection implements Iterable<ListLevel> {
    final ArrayList<ListLevel> levels = new ArrayList<>();

    @Override
    public Iterator<ListLevel> iterator() {
        return levels.iterator();
    }
}
