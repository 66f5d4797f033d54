/*
 * Binds WarnDailyData records into list_item_daily rows and reports taps on a row's state text to
 * one registered listener. The adapter itself is that text's click listener for every row. It
 * finds the tapped record through the position stored in the view's tag. setData replaces the list
 * it reads.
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
import com.brinera.massagechaircomm.protocol.WarnDailyData;

import java.util.ArrayList;
import java.util.List;

/**
 * Live state of the chairs: name, MAC and state ("0" offline, "1" online, else the record's own
 * type). Tapping the state hands the row to the setting listener.
 */
public class WarmDailyBaseAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<WarnDailyData> mInfoList;
    private OnSettingClickListener mListener;

    public WarmDailyBaseAdapter(Context context) {
        this.mContext = context;
        mInfoList = new ArrayList<>();
    }

    public void setData(List<WarnDailyData> infoList) {
        // A null list is ignored, so the rows already shown stay, starting from the empty list
        // made in the constructor.
        if (infoList == null)
            return;
        this.mInfoList = infoList;
        notifyDataSetChanged();
    }

    public void setOnSettingClickListener(OnSettingClickListener listener) {
        this.mListener = listener;
    }

    public interface OnSettingClickListener {
        void onSettingClick(WarnDailyData data);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_daily, parent, false);
        }
        WarnDailyData data = mInfoList.get(position);
        ((TextView) convertView.findViewById(R.id.text_name)).setText(data.getName());
        ((TextView) convertView.findViewById(R.id.text_mac)).setText(data.getMacaddr());
        TextView tvState = (TextView) convertView.findViewById(R.id.text_state);
        ImageView imgState = (ImageView) convertView.findViewById(R.id.image_state);
        // Only "0" counts as offline. Any other value, null included, gets the online colour and
        // lock icon; its text is "在线" for "1" and the raw value otherwise, so "3" shows as "3".
        if ("0".equals(data.getTypeDes())) {
            tvState.setText("离线");
            tvState.setTextColor(mContext.getResources().getColor(R.color.red));
            imgState.setImageResource(R.drawable.icon_offline);
        } else {
            tvState.setText("1".equals(data.getTypeDes()) ? "在线" : data.getTypeDes());
            tvState.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            imgState.setImageResource(R.drawable.icon_lock);
        }
        // Recycled views keep their old tag, so the position is written again on every bind to
        // point at this row.
        tvState.setTag(position);
        tvState.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing. The record is looked up at tap time, so it comes
        // from the list current then.
        if (mListener != null) {
            mListener.onSettingClick(mInfoList.get((Integer) v.getTag()));
        }
    }
}
