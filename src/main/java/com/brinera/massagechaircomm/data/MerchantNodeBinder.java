/*
 * Binds tree-view rows to the item_merchant_1 layout: each row shows a MerchantBean's name, an
 * icon chosen by its flag and an arrow that follows the node's expand state. provideViewHolder
 * wraps an inflated row, and bindView fills that holder for one node.
 */
package com.brinera.massagechaircomm.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class MerchantNodeBinder extends TreeViewBinder<MerchantNodeBinder.ViewHolder> {

    @Override
    public MerchantNodeBinder.ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(MerchantNodeBinder.ViewHolder holder, int position, TreeNode node) {
        // Holders are reused across rows, so rotation, image and arrow visibility are all set on
        // every bind to clear what the previous node left; the arrow ends at 90 degrees when
        // expanded and 0 when collapsed.
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp);
        int rotateDegree = node.isExpand() ? 90 : 0;
        holder.ivArrow.setRotation(rotateDegree);
        // Node content must be a MerchantBean or the cast throws ClassCastException, and its flag
        // must be non-null.
        MerchantBean dirNode = (MerchantBean) node.getContent();
        holder.tvName.setText(dirNode.getName());
        String flag = dirNode.getFlag();
        // Flags "-1" to "4" pick icon_level00 through icon_level4; any other flag falls back to
        // icon_level4, so "7" shows the same icon as "4".
        if (flag.equals("-1")) {
            holder.ivIcon.setBackgroundResource(R.drawable.icon_level00);
        } else if (flag.equals("0")) {
            holder.ivIcon.setBackgroundResource(R.drawable.icon_level0);
        } else if (flag.equals("1")) {
            holder.ivIcon.setBackgroundResource(R.drawable.icon_level1);
        } else if (flag.equals("2")) {
            holder.ivIcon.setBackgroundResource(R.drawable.icon_level2);
        } else if (flag.equals("3")){
            holder.ivIcon.setBackgroundResource(R.drawable.icon_level3);
        }else if (flag.equals("4")){
            holder.ivIcon.setBackgroundResource(R.drawable.icon_level4);
        }else {
            holder.ivIcon.setBackgroundResource(R.drawable.icon_level4);
        }

        // Flag "4" hides the arrow with INVISIBLE, which keeps its space so names stay aligned;
        // every other flag, unknown ones included, shows it.
        if (flag.equals("4")) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        }else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_merchant_1;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;
        private ImageView ivIcon;

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public ImageView getIvIcon() {
            return ivIcon;
        }

        public TextView getTvName() {
            return tvName;
        }

        private TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        }
    }
}
