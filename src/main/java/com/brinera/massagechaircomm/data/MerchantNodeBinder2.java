/*
 * Binds tree rows to the item_merchant_2 layout, showing a MerchantBean's name and a flag-based
 * icon but no arrow, so a node's expand state does not change how its row looks.
 */
package com.brinera.massagechaircomm.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class MerchantNodeBinder2 extends TreeViewBinder<MerchantNodeBinder2.ViewHolder> {

    @Override
    public MerchantNodeBinder2.ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(MerchantNodeBinder2.ViewHolder holder, int position, TreeNode node) {
        // Content must be a MerchantBean with a non-null flag, or the cast or the equals call
        // throws.
        MerchantBean dirNode = (MerchantBean) node.getContent();
        holder.tvName.setText(dirNode.getName());
        String flag = dirNode.getFlag();
        // Same mapping as MerchantNodeBinder: "-1" to "4" select icon_level00 through icon_level4
        // and unknown flags reuse icon_level4; setting it on every bind keeps recycled holders
        // from showing an old icon.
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
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_merchant_2;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivIcon;

        /**
         * Public, unlike ivIcon, so code outside this holder can reach the name view directly.
         */
        public TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        }
    }
}
