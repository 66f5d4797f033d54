/*
 * Shows a list of named entries, each row with its name and a selected or unselected icon picked
 * from the entry's select flag. Tapping an icon does not change any state here; it only hands the
 * row position to the registered ClickedInterface, so the callback's owner must flip the flag and
 * refresh. Data comes in as a whole list through setListData or one entry at a time through
 * addItemData, and both refresh the list.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;

import java.util.ArrayList;
import java.util.List;

/*
用于勾选ID选项时的 显示；
 */
public class Add4GDevAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<CommPopData> mItemList;

    private ClickedInterface onClicked;
    public void setClickedInterface(ClickedInterface onClicked1)
    {
        this.onClicked = onClicked1;
    }

    public Add4GDevAdapter(Context context) {
        mContext = context;
        mItemList = new ArrayList<CommPopData>();
    }

    public void setListData(List<CommPopData> data)
    {
        // A null list is ignored and the current rows stay as they are.
        if (data != null)
        {
            // The caller's list is kept by reference, so a later addItemData appends into that
            // same list.
            this.mItemList = data;
            notifyDataSetChanged();
        }
    }

    public void addItemData(CommPopData data)
    {
        if (data != null) {
            mItemList.add(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the CommPopData at that position, so callers must read
        // the entry from the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final CommPopData item = mItemList.get(i);
        // A fresh row is inflated on every call and the recycled view is ignored, so the holder
        // only groups the lookups for this one row.
        View v = inflater.inflate(R.layout.list_item_single_text, null);
        final ViewHolder holder = new ViewHolder();
        holder.imgIcon = (ImageView)v.findViewById(R.id.ImageView_Main_Select);
        holder.tvName = (TextView)v.findViewById(R.id.TextView_Main);
        holder.tvName.setText(item.getName());
        holder.imgIcon.setImageResource(item.isSelect() ?
                R.drawable.select_icon : R.drawable.unselect_icon);
        // The position is stored as the tag so the one shared onClick can tell which row was
        // tapped; tapping the icon in row 2 passes 2 to the callback.
        holder.imgIcon.setTag(Integer.valueOf(i));
        holder.imgIcon.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        Integer pos = (Integer) view.getTag();
        switch (view.getId())
        {
            case R.id.ImageView_Main_Select:
                // Without a registered callback, a tap does nothing.
                if (onClicked != null) {
                    onClicked.onClicked(pos);
                }
                break;
        }
    }

    class ViewHolder
    {
        ImageView imgIcon;
        TextView tvName;
    }
}
