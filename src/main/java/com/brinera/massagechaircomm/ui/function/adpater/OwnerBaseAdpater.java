/*
 * Shows a numbered list of OwnerIncomeInfo entries with a name, an optional device count and three
 * money figures. getView builds a new row view on each call. Money strings that are present are
 * formatted through dataFormatFloat, and null or empty ones show "----". The isNextFlag passed to
 * the constructor decides, for the adapter's whole life, whether rows show a forward arrow and
 * report taps to the OnListItemClickListener with the tapped item.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OwnerBaseAdpater extends BaseAdapter implements View.OnClickListener {

	private List<OwnerIncomeInfo> mInfoList;
	private Context mContext;
	private OnListItemClickListener mListener;
	/**
	 * Fixed at construction; no method changes it afterwards.
	 */
	private boolean isNextFlag;
	public OwnerBaseAdpater(Context mContext,boolean isNextFlag) {
		super();
		this.mContext = mContext;
		mInfoList = new ArrayList<OwnerIncomeInfo>();
		this.isNextFlag = isNextFlag; 
	}

	/**
	 * Keeps the caller's list object. Null keeps the current items and skips the refresh.
	 */
	public void setData(List<OwnerIncomeInfo> mInfoList){
		if (mInfoList == null) {
			return;
		}
		
		this.mInfoList = mInfoList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list, which after setData is the caller's list.
	 */
	public void addData(List<OwnerIncomeInfo> mAddInfoList){
		if (mAddInfoList == null) {
			return;
		}
		
		for (OwnerIncomeInfo data : mAddInfoList) {
			mInfoList.add(data);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_layout) {
			Integer pos = (Integer) v.getTag();
			OwnerIncomeInfo data = mInfoList.get(pos);
			if (mListener != null) {
				mListener.onClick(data);
			}
		}
	}
	
	@Override
	public int getCount() {
		return  mInfoList == null ? 0 : mInfoList.size();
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
		OwnerIncomeInfo data = mInfoList.get(position);
		// convertView is ignored and a fresh row is inflated each time, so the holder tag is never
		// read back here.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_owner, null);
		ViewHolder holder = new ViewHolder(convertView);
		convertView.setTag(holder);
		// Rows are numbered from one: position 0 shows "1", and position 4 shows "5".
		String index =""+(position+1);
		
		holder.tvID.setText(index);
		holder.tvName.setText(data.getName());
		
		// Names starting with the character "9" are drawn in gray and all others in black. Both
		// branches run, so the colour is always set.
		if(data.getName().startsWith("9"))
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.gray_text));
		else
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
		
		// The device count line is hidden when the value is null or empty.
		if (!TextUtils.isEmpty(data.getMacNum())) {
			holder.tvMacNum.setText("设备数："+"（"+data.getMacNum()+"）");
			holder.tvMacNum.setVisibility(View.VISIBLE);
		}else {
			holder.tvMacNum.setVisibility(View.GONE);
		}
		
		// Example: "12.5" shows "12.5" and "3" shows "3.0". A non-numeric value throws from
		// dataFormatFloat and stops the bind.
		if(data.getTotalMoney()!=null&&
				!data.getTotalMoney().isEmpty()){
			holder.tvTotalMoney.setText(dataFormatFloat(data.getTotalMoney()));
		}else{
			holder.tvTotalMoney.setText("----");
		}
		if(data.getTodayMoney()!=null&&
				!data.getTodayMoney().isEmpty()){
			holder.tvTodayMoney.setText(dataFormatFloat(data.getTodayMoney()));
		}else{
			holder.tvTodayMoney.setText("----");
		}
		if(data.getYesterdayMoney()!=null&&
				!data.getYesterdayMoney().isEmpty()){
			holder.tvYesterdayMoney.setText(dataFormatFloat(data.getYesterdayMoney()));
		}else{
			holder.tvYesterdayMoney.setText("----");
		}
		
		// Without the flag the row gets no click listener and no tag, and the arrow is hidden.
		if (isNextFlag) {
			holder.listLayout.setOnClickListener(this);
			holder.listLayout.setTag(position);
			holder.imgNext.setVisibility(View.VISIBLE);
		}else {
			holder.imgNext.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Rounds to two decimals, then parses the result back to a float so trailing zeros go: "12.5"
	 * gives "12.50" and then "12.5", and "3" gives "3.0". Text that is not a number throws
	 * NumberFormatException. The format always uses a dot as the decimal sign, whatever the
	 * default locale.
	 */
	private String dataFormatFloat(String tempObject)
	{
		float temp = Float.valueOf(tempObject);
        DecimalFormat decimalFormat=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.
		String num = decimalFormat.format(temp);
        
        return ""+Float.valueOf(num);
	}
	
	/**
	 * Views are looked up once per inflated row; TextView_1 to TextView_3 hold total, yesterday
	 * and today money, in that order.
	 */
	public class ViewHolder{
		TextView tvID,tvName,tvTotalMoney,tvYesterdayMoney,tvTodayMoney,tvMacNum;
		ImageView imgNext; 
		RelativeLayout listLayout;

		public ViewHolder(View itemView) {
			this.tvID = (TextView) itemView.findViewById(R.id.TextView_index);
			this.tvName = (TextView) itemView.findViewById(R.id.TextView_id);
			tvMacNum = (TextView) itemView.findViewById(R.id.TextView_macNum);
			this.tvTotalMoney = (TextView) itemView.findViewById(R.id.TextView_1);
			this.tvYesterdayMoney = (TextView) itemView.findViewById(R.id.TextView_2);
			this.tvTodayMoney = (TextView) itemView.findViewById(R.id.TextView_3);
			
			this.imgNext = (ImageView)itemView.findViewById(R.id.ImageView);
			this.listLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
		}	
	}
	
	public interface OnListItemClickListener{
		public void onClick(OwnerIncomeInfo info);
	}
	
	public void setOnListItemClickListener(OnListItemClickListener listener)
	{
		this.mListener = listener;
	}
}
