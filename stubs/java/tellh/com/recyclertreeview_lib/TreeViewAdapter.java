// Stand-in for tellh recyclertreeview's TreeViewAdapter (with the members this app's subclass reads): a RecyclerView adapter over the shown tree nodes.
package tellh.com.recyclertreeview_lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<? extends TreeViewBinder> viewBinders;
    /** The nodes shown, in order: roots and the children of every expanded node. */
    protected List<TreeNode> displayNodes = new ArrayList<TreeNode>();
    /** Indentation in pixels per tree level. */
    protected int padding = 30;
    protected OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<? extends TreeViewBinder> viewBinders) {
        this(null, viewBinders);
    }

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        if (nodes != null) {
            findDisplayNodes(nodes);
        }
        this.viewBinders = viewBinders;
    }

    private void findDisplayNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (!node.isLeaf() && node.isExpand()) {
                findDisplayNodes(node.getChildList());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (TreeViewBinder viewBinder : viewBinders) {
            if (viewBinder.getLayoutId() == viewType) {
                return viewBinder.provideViewHolder(v);
            }
        }
        return viewBinders.get(0).provideViewHolder(v);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setPadding(displayNodes.get(position).getHeight() * padding, 3, 3, 3);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreeNode node = displayNodes.get(holder.getLayoutPosition());
                int positionStart = displayNodes.indexOf(node) + 1;
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(node, positionStart, holder)) {
                    return;
                }
                if (node.isLeaf() || node.isLocked()) {
                    return;
                }
                boolean isExpand = node.isExpand();
                if (!isExpand) {
                    notifyItemRangeInserted(positionStart, addChildNodes(node, positionStart));
                } else {
                    notifyItemRangeRemoved(positionStart, removeChildNodes(node, true));
                }
                if (onTreeNodeListener != null) {
                    onTreeNodeListener.onToggle(!isExpand, holder);
                }
            }
        });
        for (TreeViewBinder viewBinder : viewBinders) {
            if (viewBinder.getLayoutId() == displayNodes.get(position).getContent().getLayoutId()) {
                viewBinder.bindView(holder, position, displayNodes.get(position));
            }
        }
    }

    /** Shows the children of pNode from startIndex on and expands it; returns the rows added. */
    protected int addChildNodes(TreeNode pNode, int startIndex) {
        List<TreeNode> childList = pNode.getChildList();
        int addChildCount = 0;
        for (TreeNode treeNode : childList) {
            displayNodes.add(startIndex + addChildCount++, treeNode);
            if (treeNode.isExpand()) {
                addChildCount += addChildNodes(treeNode, startIndex + addChildCount);
            }
        }
        if (!pNode.isExpand()) {
            pNode.toggle();
        }
        return addChildCount;
    }

    /** Hides the shown descendants of pNode, collapsing it when shouldToggle; returns the rows removed. */
    protected int removeChildNodes(TreeNode pNode, boolean shouldToggle) {
        if (pNode.isLeaf()) {
            return 0;
        }
        List<TreeNode> childList = pNode.getChildList();
        int removeChildCount = 0;
        for (TreeNode child : childList) {
            if (displayNodes.remove(child)) {
                removeChildCount++;
                if (child.isExpand()) {
                    removeChildCount += removeChildNodes(child, false);
                }
            }
        }
        if (shouldToggle) {
            pNode.toggle();
        }
        return removeChildCount;
    }

    /** Collapses the expanded siblings of pNode. */
    public void collapseBrotherNode(TreeNode pNode) {
        TreeNode parent = pNode.getParent();
        if (parent == null) {
            return;
        }
        List<TreeNode> brothers = parent.getChildList();
        for (TreeNode node : brothers) {
            if (node == pNode || !node.isExpand()) {
                continue;
            }
            int positionStart = displayNodes.indexOf(node) + 1;
            notifyItemRangeRemoved(positionStart, removeChildNodes(node, true));
        }
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    public interface OnTreeNodeListener {
        /** Called on a row click; returning true stops the adapter's own expand or collapse. */
        boolean onClick(TreeNode node, int position, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }
}
