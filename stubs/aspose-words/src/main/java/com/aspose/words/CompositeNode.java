/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.util.ArrayList;

/** A node with children. */
public abstract class CompositeNode extends Node {
    final ArrayList<Node> children = new ArrayList<>();

    /** The children (deep: all descendants, in document order) of that node type. */
    public NodeCollection getChildNodes(int nodeType, boolean isDeep) {
        ArrayList<Node> found = new ArrayList<>();
        collect(nodeType, isDeep, found);
        // Returns a snapshot of the matches taken at this call, unlike Aspose.Words, whose
        // NodeCollection is live and reflects later changes to the tree.
        return new NodeCollection<>(found);
    }

    private void collect(int nodeType, boolean isDeep, ArrayList<Node> found) {
        for (Node child : children) {
            if (child.getNodeType() == nodeType) {
                found.add(child);
            }
            if (isDeep && child instanceof CompositeNode) {
                ((CompositeNode) child).collect(nodeType, true, found);
            }
        }
    }

    public Node appendChild(Node node) {
        insert(children.size(), node);
        return node;
    }

    void insert(int index, Node node) {
        if (node.parent != null) {
            node.parent.children.remove(node);
        }
        node.parent = this;
        children.add(index, node);
    }

    <T extends CompositeNode> T copyChildren(T target, Document doc) {
        for (Node child : children) {
            target.appendChild(child.copy(doc));
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    <T extends Node> java.util.List<T> childrenOf(Class<T> type) {
        java.util.List<T> list = new ArrayList<>();
        for (Node child : children) {
            if (type.isInstance(child)) {
                list.add((T) child);
            }
        }
        return list;
    }
}
