/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.util.Iterator;

/** A snapshot of the nodes found, so the tree may change while it is walked. */
public class NodeCollection<T extends Node> implements Iterable<T> {
    private final java.util.List<T> nodes;

    @SuppressWarnings("unchecked")
    NodeCollection(java.util.List<? extends Node> nodes) {
        this.nodes = (java.util.List<T>) nodes;
    }

    @Override
    public Iterator<T> iterator() {
        return nodes.iterator();
    }
}
