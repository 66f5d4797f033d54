/*
 * Turns a flat list of beans into a tree and lists it in a ListView. Building reads each bean's
 * id, pId and label by reflection and links every node to the node its pId names. It then flattens
 * the roots depth-first into mAllNodes, expanding the first levels, and filters the shown rows
 * into mNodes. expandOrCollapse flips one node and filters again, and getView indents the row a
 * subclass builds.
 */
package com.brinera.massagechaircomm.ui.function.Tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of a tree built from beans whose fields id, pId and label give each node, its
 * parent and its text. Only the nodes whose ancestors are all expanded are listed; subclasses
 * bind the rows.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /** all nodes, in tree order */
    protected List<Node> mAllNodes;
    /** the nodes shown */
    protected List<Node> mNodes;
    /**
     * Stored for subclasses to call; this class itself never invokes it.
     */
    protected OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

        void onCheckChange(Node node, int position, List<Node> checkedNodes);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHide)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllNodes = getSortedNodes(datas, defaultExpandLevel, isHide);
        mNodes = filterVisibleNode(mAllNodes);
    }

    /** Rebuilds the tree from new beans. */
    public void updateViewData(List<T> datas, int defaultExpandLevel, boolean isHide) {
        try {
            // A bean lacking one of the three fields raises IllegalArgumentException from
            // readField, which this catch does not cover.
            mAllNodes = getSortedNodes(datas, defaultExpandLevel, isHide);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mNodes = filterVisibleNode(mAllNodes);
        notifyDataSetChanged();
    }

    /** Expands or collapses the node shown at position; a leaf does nothing. */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);
        if (n != null && !n.isLeaf()) {
            n.setExpand(!n.isExpand());
            // The shown rows are filtered again from the full tree order, so an expanded node's
            // rows reappear right after it and a collapsed node's descendants drop out.
            mNodes = filterVisibleNode(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        // The padding set next replaces any padding the subclass gave, 30 pixels per level, so a
        // level-2 node starts 60 pixels in.
        convertView = getConvertView(node, position, convertView, parent);
        // indent by depth
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    private List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel, boolean isHide)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<>();
        for (T t : datas) {
            Node node = new Node(readField(t, "id").getInt(t), readField(t, "pId").getInt(t),
                    (String) readField(t, "label").get(t));
            node.setHideChecked(isHide);
            nodes.add(node);
        }
        // Every pair of nodes is compared, so a bean whose pId matches no id, such as 0, keeps no
        // parent and becomes a root.
        for (Node n : nodes) {
            for (Node m : nodes) {
                if (m.getpId() == n.getId()) {
                    n.getChildren().add(m);
                    m.setParent(n);
                }
            }
        }
        List<Node> result = new ArrayList<>();
        for (Node n : nodes) {
            if (n.isRoot()) {
                // Roots keep their input order, each followed depth-first by its subtree, so
                // children always come right after their parent.
                addNode(result, n, defaultExpandLevel, 1);
            }
        }
        return result;
    }

    private static Field readField(Object bean, String name) {
        try {
            // getDeclaredField looks only at the bean's own class, so fields inherited from a
            // superclass are not found.
            Field f = bean.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void addNode(List<Node> nodes, Node node, int defaultExpandLevel, int currentLevel) {
        nodes.add(node);
        // Roots start at level 1, so defaultExpandLevel 1 expands only the roots (children show,
        // grandchildren do not), and 0 leaves only the roots shown.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(nodes, child, defaultExpandLevel, currentLevel + 1);
        }
    }

    private static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            // A node is kept only when every ancestor is expanded, in the order of the input list.
            if (node.isRoot() || node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }
}
