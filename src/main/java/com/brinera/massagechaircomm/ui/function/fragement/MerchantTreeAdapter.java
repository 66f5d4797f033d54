/*
 * Shows a merchant tree in a RecyclerView, where each row's arrow expands or collapses that node's
 * children and tapping the name reports a selection. onBindViewHolder indents each row, wires both
 * click handlers and hands drawing to whichever binder matches the node's layout. Arrow clicks
 * either go to the inherited node listener or expand and collapse inline. refreshSubNode does the
 * same expand and collapse, also rotating the arrow and calling collapseBrotherNode.
 */
package com.brinera.massagechaircomm.ui.function.fragement;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.data.MerchantNodeBinder;

import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class MerchantTreeAdapter extends TreeViewAdapter {

    public MerchantTreeAdapter(List<? extends TreeViewBinder> viewBinders) {
        super(viewBinders);
    }

    public MerchantTreeAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        super(nodes, viewBinders);
    }

    /**
     * Holds one selection listener, set by addSelectListener. A later call replaces the earlier
     * one.
     */
    private MerchantTreeAdapter.onItemSelectListener mListener;

    public interface onItemSelectListener {
        void onSelect(TreeNode node,int position);
    }

    /**
     * Click handlers are attached again on every bind, replacing the previous ones for the
     * recycled view.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // bind data
        holder.itemView.setPadding(displayNodes.get(position).getHeight() * padding, 3, 3, 3);
        View viewArrow = holder.itemView.findViewById(R.id.iv_arrow);
        View viewName  = holder.itemView.findViewById(R.id.tv_name);
        viewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // Reads getLayoutPosition at click time rather than the bound position,
                    // because inserts and removals shift rows after binding.
                    TreeNode node = displayNodes.get(holder.getLayoutPosition());
                    mListener.onSelect(node,holder.getLayoutPosition());
                }
            }
        });
        viewArrow.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                final TreeNode node = displayNodes.get(holder.getLayoutPosition());
                // ignore clicks within 500 ms of the previous one
                try {
                    // The row's tag stores the last accepted click time. On the first click the
                    // tag is null, so unboxing it throws and the catch records the time.
                    long lastClickTime = (long)holder.itemView.getTag();
                    long curTime = System.currentTimeMillis();
                    // Clicks at 1000 ms and 1300 ms differ by 300, so the second is dropped
                    // without updating the tag. A click at 1600 ms is then compared with 1000 and
                    // accepted.
                    if(curTime - lastClickTime<500){
                        return;
                    }
                }catch (Exception e){
                    holder.itemView.setTag(System.currentTimeMillis());
                }
                holder.itemView.setTag(System.currentTimeMillis());

                if (onTreeNodeListener != null) {
                    // When a node listener is set, it gets the node, the index right after it and
                    // the holder, and the inline expand and collapse below is skipped.
                    onTreeNodeListener.onClick(node, displayNodes.indexOf(node) + 1 ,holder);
                    return;
                }


                // filter onClick on leaf node
                if (node.isLeaf()) {
                    return;
                }

                if (node.isLocked()) {
                    return;
                }

                boolean isExpand = node.isExpand();

                // position right after the clicked node
                int positionStart = displayNodes.indexOf(node) + 1;
                if (!isExpand) {
                    Log.w("notifyItemRangeInserted", "onClick: ==");
                    // addChildNodes returns the number of rows inserted, so the notified range
                    // matches the change to displayNodes.
                    notifyItemRangeInserted(positionStart, addChildNodes(node, positionStart));
                } else {
                    Log.w("notifyItemRangeRemoved", "onClick: ==");
                    notifyItemRangeRemoved(positionStart, removeChildNodes(node,true));
                }
            }
        });
        // Every binder whose layout id equals the node's content layout id binds the row, so
        // duplicate ids bind more than once.
        for (TreeViewBinder viewBinder : viewBinders) {
            if (viewBinder.getLayoutId() == displayNodes.get(position).getContent().getLayoutId()) {
                viewBinder.bindView(holder, position, displayNodes.get(position));
            }
        }
    }


    /**
     * Expands or collapses the children of the node, rotates its arrow
     * and collapses its sibling nodes.
     */
    public  void refreshSubNode(final TreeNode node, final RecyclerView.ViewHolder holder){
        boolean isExpand = node.isExpand();
        Log.w("refreshSubNode", "onClick: ==" + isExpand );
        // The cast throws ClassCastException unless the holder was created by MerchantNodeBinder.
        MerchantNodeBinder.ViewHolder dirViewHolder = (MerchantNodeBinder.ViewHolder)holder;
        ImageView arrow = dirViewHolder.getIvArrow();
        // isExpand is read before the children change, so a collapsing node turns back by 90
        // degrees and an expanding one turns forward by 90.
        arrow.animate().rotationBy(isExpand ? -90 : 90).start();
        // position right after the node
        int positionStart = displayNodes.indexOf(node) + 1;
        if (!isExpand) {
            Log.w("notifyItemRangeInserted", "onClick: ==");
            notifyItemRangeInserted(positionStart, addChildNodes(node, positionStart));
        } else {
            Log.w("notifyItemRangeRemoved", "onClick: ==");
            notifyItemRangeRemoved(positionStart, removeChildNodes(node,true));
        }
        collapseBrotherNode(node);
    }



    public void addSelectListener(MerchantTreeAdapter.onItemSelectListener listener){
        mListener = listener;
    }



}
