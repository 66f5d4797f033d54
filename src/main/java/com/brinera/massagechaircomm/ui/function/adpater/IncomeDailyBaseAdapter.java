/*
 * Lists IncomeDailyData entries in a plain ListView, one recycled row per entry showing a 1-based
 * index, the MAC address field, the money, the description and the time. setData adopts the
 * caller's list and addData appends to the current list, each followed by notifyDataSetChanged.
 * Rows alternate between gray and white backgrounds by position.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.IncomeDailyData;

import java.util.ArrayList;
import java.util.List;

public class IncomeDailyBaseAdapter extends BaseAdapter {

    private Context mContext;

    private List<IncomeDailyData> mInfoList;

    public IncomeDailyBaseAdapter(Context context) {
        this.mContext = context;
        mInfoList = new ArrayList<>();
    }

    public void setData(List<IncomeDailyData> infoList) {
        if (infoList == null)
            return;

        // Stores the reference rather than a copy, so addData appends into the caller's own list.
        this.mInfoList = infoList;
        notifyDataSetChanged();
    }

    public void addData(List<IncomeDailyData> addInfoList) {
        if (addInfoList == null)
            return;

        for (IncomeDailyData data : addInfoList) {
            mInfoList.add(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mInfoList == null ? 0 : mInfoList.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {

        IncomeDailyData data = mInfoList.get(position);
        // Inflates and caches the holder only for new views; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_daily_income, null);
            final ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.tvDesc.setText(data.getDesc());

        // The currency sign is appended after the value, so a money value of "12.5" shows as
        // "12.5¥".
        holder.tvMoney.setText(data.getMoney() + "¥");

        holder.tvTime.setText(data.getTime());
        holder.tvID.setText(data.getMacaddr());
        holder.tvIndex.setText("" + (position + 1));  // 显示序号从1开始，列表序号从0开始

        // Both branches set the background because a recycled row otherwise keeps the colour of
        // the position it last showed. Odd positions are gray; for example, position 1 is the
        // second row.
        if (position % 2 == 1) {
            holder.listLayout.setBackgroundResource(R.color.cameralist_gray);
        } else {
            holder.listLayout.setBackgroundResource(R.color.white);
        }

        return convertView;
    }

    public class ViewHolder {
        RelativeLayout listLayout;
        TextView tvIndex;
        TextView tvID;
        TextView tvMoney;
        TextView tvDesc;
        TextView tvTime;

        public ViewHolder(View convertView) {
            tvIndex = convertView.findViewById(R.id.TextView_index);
            tvID = convertView.findViewById(R.id.TextView_id);
            tvMoney = convertView.findViewById(R.id.TextView_Name);
            tvDesc = convertView.findViewById(R.id.TextView_Describe);
            tvTime = convertView.findViewById(R.id.TextView_Time);
            listLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
        }
    }
}
