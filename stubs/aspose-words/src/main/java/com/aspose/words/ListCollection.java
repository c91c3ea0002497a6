/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.util.ArrayList;
import java.util.Iterator;

public class ListCollection implements Iterable<List> {
    final ArrayList<List> lists = new ArrayList<>();

    @Override
    public Iterator<List> iterator() {
        return new ArrayList<>(lists).iterator();
    }
}
