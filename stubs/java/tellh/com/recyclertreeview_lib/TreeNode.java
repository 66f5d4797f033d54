// Stand-in for tellh recyclertreeview's TreeNode: one node of the tree, its children and expand state.
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItemType> {
    private static final int UNDEFINE = -1;
    private T content;
    private TreeNode parent;
    private List<TreeNode> childList = new ArrayList<TreeNode>();
    private boolean isExpand;
    /**
     * Nothing here sets isLocked, so it stays false, while the library's lock() and unlock() set
     * it.
     */
    private boolean isLocked;
    private int height = UNDEFINE;

    public TreeNode(T content) {
        this.content = content;
    }

    /** Depth in the tree: 0 for a root, its children 1, and so on. */
    public int getHeight() {
        if (isRoot()) {
            height = 0;
        } else if (height == UNDEFINE) {
            height = parent.getHeight() + 1;
        }
        return height;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return childList == null || childList.isEmpty();
    }

    public T getContent() {
        return content;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public void setChildList(List<TreeNode> childList) {
        this.childList.clear();
        for (TreeNode node : childList) {
            addChild(node);
        }
    }

    public TreeNode addChild(TreeNode node) {
        childList.add(node);
        node.parent = this;
        return this;
    }

    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
