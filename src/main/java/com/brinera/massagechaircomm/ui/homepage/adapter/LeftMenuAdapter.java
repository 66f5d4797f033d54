/*
 * Feeds a list view with a fixed six-entry menu, where each row pairs a label with the drawable at
 * the same index. The labels are resolved from string resources once, in the constructor. Rows are
 * inflated only when no recycled view is offered, and their child views are cached in a holder
 * stored in the row's tag.
 */
package com.brinera.massagechaircomm.ui.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

public class LeftMenuAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mMenuArr = null;
    /**
     * Icons are matched to labels by index, so this array must keep the same order as mMenuArr and
     * be at least as long, because getView indexes it with positions bounded by the label count.
     */
    private int[] mMenuIconResArr = {
            R.drawable.master_manage_icon,
            R.drawable.warm_setting_icon,
            R.drawable.clear_cache_icon,
            R.drawable.update_version_icon,
            R.drawable.about_us_icon,
            R.drawable.cancelled_icon};

    /**
     * Holds -1 until setSelectItem is called.
     */
    private int selectItem = -1;

    public LeftMenuAdapter(Context context){
        mContext = context;
        mMenuArr = new String[]{
                mContext.getString(R.string.menu_account_magage),
                mContext.getString(R.string.menu_warm_setting),
                mContext.getString(R.string.menu_clear_cache),
                mContext.getString(R.string.menu_update_version),
                mContext.getString(R.string.menu_about_us),
                mContext.getString(R.string.menu_logout)
        };
    }
    public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
    }
    @Override
    public int getCount() {
        // The row count comes from the label array alone, which is six entries here.
        return mMenuArr.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object, so callers identify an entry by its position, which getItemId
        // also returns.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means no layout params from the list are applied to the
            // root of the row layout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_main_menu_group, null);
            holder = new GroupViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.ImageView_Main_Menu_Icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.TextView_Main_Menu_Name);
            holder.imgArr = (ImageView) convertView.findViewById(R.id.ImageView_Main_Menu_Arrow);

            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The same position selects both the icon and the label, so position 5 yields the logout
        // label with the cancelled icon.
        holder.imgIcon.setImageResource(mMenuIconResArr[position]);
        holder.tvName.setText(mMenuArr[position]);

        return convertView;
    }

    static class GroupViewHolder {
        ImageView imgIcon;
        TextView tvName;
        ImageView imgArr;
    }


}
