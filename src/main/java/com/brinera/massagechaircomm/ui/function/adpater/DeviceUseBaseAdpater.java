/*
 * Lists device usage records, one row per DeviceIncomeData, showing device ID, level, date, time,
 * status, money, points and coins. A status text that contains "失败" switches the row to the
 * failure icon and an orange-red text color; any other text gets the success icon and blue.
 * setData replaces the list, addData appends to the current one, and both refresh.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.DeviceIncomeData;

import java.util.ArrayList;
import java.util.List;

/*
 * 设备使用记录 基础适配器
 */
public class DeviceUseBaseAdpater extends BaseAdapter
{

    private Context mContext;

    private List<DeviceIncomeData> mInfoList;

    public DeviceUseBaseAdpater(Context context)
    {
        mContext = context;
        mInfoList = new ArrayList<DeviceIncomeData>();
    }

    public void setData(List<DeviceIncomeData> dataList)
    {
        // A null list is ignored and the current rows stay as they are.
        if (dataList == null)
        {
            return;
        }
        // The caller's list is kept by reference, so a later addData appends into that same list.
        this.mInfoList = dataList;
        notifyDataSetChanged();
    }

    public void addData(List<DeviceIncomeData> dataList)
    {
        if (dataList == null)
        {
            return;
        }
        // New rows go after the existing ones in their given order, so 20 rows plus 10 new ones
        // gives 30.
        for (DeviceIncomeData data : dataList)
        {
            mInfoList.add(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DeviceIncomeData mData = mInfoList.get(position);
        // A fresh row is inflated on every call and the recycled view is ignored, so every bind
        // repeats all nine view lookups.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.list_item_next_income, null);
        ViewHolder holder = new ViewHolder(mView);
        holder.tvID.setText("设备ID:" + mData.getMacaddr());
        holder.tvLevel.setText(mData.getmLevel());
        holder.tvData.setText(mData.getmData());
        holder.tvTime.setText(mData.getmTime());
        holder.tvState.setText(mData.getmDes());
        holder.tvMoney.setText(mData.getTotalMoney());
        holder.tvPoints.setText(mData.getPoints());
        holder.tvCoins.setText(mData.getCoins());

        // indexOf >= 0 acts as a "contains" test, so "支付失败" and "失败" both take the failure branch.
        // A null description would throw here.
        if (mData.getmDes().indexOf("失败") >= 0)
        {
            holder.imgState.setImageResource(R.drawable.icon_defeated);
            holder.tvState.setTextColor(Color.parseColor("#FF7848"));
        }
        else
        {
            holder.imgState.setImageResource(R.drawable.icon_succeed);
            holder.tvState.setTextColor(Color.parseColor("#3A96EA"));
        }

        return mView;
    }

    public class ViewHolder
    {
        TextView tvID;
        TextView tvLevel;//等级
        TextView tvTime;
        TextView tvMoney; // 金额
        TextView tvPoints; // 积分
        TextView tvCoins; // 金币
        TextView tvState; // 状态
        TextView tvData;
        ImageView imgState; // 用于标识状态

        public ViewHolder(View itemView)
        {
            // The layout uses generic ids. text1 is the ID and text2 the level; text3, text4,
            // text5 and text6 are time, money, points and coins. text7 is the status and text8 the
            // date. A layout change must keep this mapping.
            tvID = (TextView)itemView.findViewById(R.id.text1);
            tvLevel = (TextView)itemView.findViewById(R.id.text2);
            tvTime = (TextView)itemView.findViewById(R.id.text3);
            tvMoney = (TextView)itemView.findViewById(R.id.text4);
            tvPoints = (TextView)itemView.findViewById(R.id.text5);
            tvCoins = (TextView)itemView.findViewById(R.id.text6);
            tvState = (TextView)itemView.findViewById(R.id.text7);
            tvData = (TextView)itemView.findViewById(R.id.text8);
            imgState = (ImageView)itemView.findViewById(R.id.imageView);
        }
    }

}
