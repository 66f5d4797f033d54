/*
 * Shows the merchant name of each MerchantInfo in a one-line platform row, and getItem hands out
 * the MerchantInfo itself. refreshData swaps in a new list and redraws.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinera.massagechaircomm.protocol.MerchantInfo;

import java.util.List;

/**
 * Drop-down list of the merchants a search found, one name per row.
 */
public class SearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<MerchantInfo> mInfoList;

    public SearchAdapter(Context context, List<MerchantInfo> infoList) {
        this.mContext = context;
        this.mInfoList = infoList;
    }

    public void refreshData(List<MerchantInfo> infoList) {
        // The list is kept by reference, so later changes the caller makes show on the next
        // redraw; a null list would make getCount throw.
        this.mInfoList = infoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching keeps the row's layout params from the
            // list.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mInfoList.get(position).getShanghuName());
        return convertView;
    }
}
