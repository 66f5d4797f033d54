/*
 * Shows a flat list of WarnDailyData rows, each with a date and a time split from one string, a
 * name, a message, and an icon and text colour chosen from the entry's type description. setData
 * adopts the caller's list and addData appends to whatever list is current; each then calls
 * notifyDataSetChanged. getView inflates a fresh row on every call and binds it through a
 * ViewHolder. A click on a view with id R.id.Button_Setting looks up the entry by that view's
 * Integer tag and passes it to the OnSettingClickListener, when one is set.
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

public class IncomeBaseAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<WarnDailyData> mWarnDailyInfoList;
    private OnSettingClickListener mListener;

    public IncomeBaseAdapter(Context context) {
        this.mContext = context;
        mWarnDailyInfoList = new ArrayList<>();
    }

    public void setData(List<WarnDailyData> infoList) {
        if (infoList == null)
            return;

        // Keeps the caller's list itself rather than a copy, so later addData calls append into
        // that same list object.
        this.mWarnDailyInfoList = infoList;
        notifyDataSetChanged();
    }

    public void addData(List<WarnDailyData> addInfoList) {
        if (addInfoList == null)
            return;

        for (WarnDailyData data : addInfoList) {
            mWarnDailyInfoList.add(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_Setting: {
                // Expects the view's plain tag to hold the row position as an Integer.
                Integer position = (Integer) v.getTag();

                WarnDailyData data = mWarnDailyInfoList.get(position);

                if (mListener != null) {
                    mListener.onSettingClick(data);
                }
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return mWarnDailyInfoList == null ? 0 : mWarnDailyInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWarnDailyInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        WarnDailyData warnDailyData = mWarnDailyInfoList.get(position);

        // convertView is ignored and a new row is inflated on each call, so every field starts
        // from the layout's defaults.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_warm_msg, null);
        ViewHolder viewHolder = new ViewHolder(convertView);

        // 时间字符串按第一个空格拆分为日期和时刻
        int i = warnDailyData.getTime().indexOf(" ");
        // For a time of "A B", i is 1, so "A" goes to tvData and " B", keeping its leading space,
        // goes to tvTime. With no space, or a space at index 0, neither view is set and both keep
        // their layout text.
        if (i > 0) {
            String time = warnDailyData.getTime().substring(0, i);
            String msg = warnDailyData.getTime().substring(i, warnDailyData.getTime().length());
            viewHolder.tvTime.setText(msg);
            viewHolder.tvData.setText(time);
        }
        viewHolder.tvName.setText(warnDailyData.getName());
        viewHolder.tvDes.setText(warnDailyData.getMsgstring());

        // Type descriptions ending in "391" get the offline icon with red text; all others get the
        // lock icon in the primary colour.
        if (warnDailyData.getTypeDes().endsWith("391")) {
            viewHolder.imgIcon.setImageResource(R.drawable.icon_offline);
            viewHolder.tvDes.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            viewHolder.imgIcon.setImageResource(R.drawable.icon_lock);
            viewHolder.tvDes.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        return convertView;
    }

    public void setOnSettingClickListener(OnSettingClickListener listener) {
        this.mListener = listener;
    }

    interface OnSettingClickListener {
        void onSettingClick(WarnDailyData data);
    }

    public class ViewHolder {
        TextView tvData;
        TextView tvTime;
        TextView tvName;
        TextView tvDes;
        ImageView imgIcon;

        public ViewHolder(View convertView) {
            tvName = convertView.findViewById(R.id.text3);
            tvDes = convertView.findViewById(R.id.text4);
            tvTime = convertView.findViewById(R.id.text2);
            tvData = convertView.findViewById(R.id.text1);
            imgIcon = (ImageView) convertView.findViewById(R.id.image1);
        }
    }
}
