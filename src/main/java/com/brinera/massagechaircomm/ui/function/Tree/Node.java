package com.brinera.massagechaircomm.ui.function.Tree;

import com.brinera.massagechaircomm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the ListView tree: parent and children links, depth, expand and check state.
 */
public class Node {
    private int id;
    private int pId;
    private String name;
    /**
     * New nodes start collapsed and unchecked, with the check box hidden.
     */
    private boolean isExpand = false;
    private boolean isChecked = false;
    private boolean isHideChecked = true;
    private Node parent;
    /**
     * TreeListViewAdapter fills this list while building the tree, in the order of the input
     * beans.
     */
    private List<Node> children = new ArrayList<>();

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /** Depth in the tree, 0 for a root. */
    public int getLevel() {
        // Walks up to the root on every call, so the cost grows with depth.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** Collapsing a node collapses its whole subtree too. */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            // Expanding leaves the children as they are, so a reopened node shows its children
            // collapsed.
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }

    /** Shown only when every ancestor is expanded. */
    public boolean isParentExpand() {
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }

    /** Arrow drawable for a node with children, -1 for a leaf. */
    public int getIcon() {
        if (isLeaf()) {
            // -1 is no resource id; callers must test for it before setting an image.
            return -1;
        }
        return isExpand ? R.drawable.arrow_up : R.drawable.arrow_below;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isHideChecked() {
        return isHideChecked;
    }

    public void setHideChecked(boolean isHideChecked) {
        this.isHideChecked = isHideChecked;
    }
}
