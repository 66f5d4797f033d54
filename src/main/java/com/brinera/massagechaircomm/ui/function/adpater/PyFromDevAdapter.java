/*
 * Lists CommPopData entries by name with an icon that marks each one as selected or not, and
 * reports taps as a list position through ClickedInterface. Selected entries take taps on the icon
 * and unselected ones on the whole row. setListData, insert and remove change which entries exist.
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

public class PyFromDevAdapter extends BaseAdapter implements View.OnClickListener {
	
	private List<CommPopData> mItemList;
	private Context mContext;
	private ClickedInterface onClicked;
	
	public void setClickedInterface(ClickedInterface onClicked)
	{
		this.onClicked = onClicked;
	}
	
	public PyFromDevAdapter(Context context){
		mContext = context;
		mItemList = new ArrayList<CommPopData>();
	}
	
	/**
	 * Keeps the caller's list object; null is ignored.
	 */
	public void setListData(List<CommPopData> mItemList){
		if(mItemList!=null)
		{
			this.mItemList = mItemList;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Inserts at index arg0 and shifts later entries. An index below zero or above the size makes
	 * the list throw, and null data is ignored.
	 */
	public void insert(CommPopData mData,int arg0){
		if(mData == null)
			return;
		
		mItemList.add(arg0, mData);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Removes by index; an out-of-range index throws from the list.
	 */
	public void remove(int arg0){
		mItemList.remove(arg0);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mItemList != null ? mItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CommPopData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		CommPopData data = mItemList.get(position);	
		
		// A new row is inflated on every call, and the holder is not stored in a tag.
		convertView = inflater.inflate(R.layout.list_py_from_item, null);
		ViewHolder holder = new ViewHolder(convertView);
		
			
		holder.tvName.setText(data.getName());
		// Default entries hide the icon. Other entries show the delete icon when selected and the
		// add icon when not.
		if (data.isDefault()) {
			holder.imgSelectIcon.setVisibility(View.GONE);
		}else {
			holder.imgSelectIcon.setImageResource(data.isSelect()?R.drawable.icon_addchair_delete:R.drawable.icon_addchair_add);
		}
		
		// The selected state decides which one of the two views gets a listener and a tag on each
		// bind.
		if (data.isSelect())  {
			holder.imgSelectIcon.setTag(Integer.valueOf(position));
			holder.imgSelectIcon.setOnClickListener(this);
		}else {
			holder.mLayout.setTag(Integer.valueOf(position));
			holder.mLayout.setOnClickListener(this);
		}
		
		return convertView;
	}
	
	public class ViewHolder { 
		ImageView imgSelectIcon,imgMoveIcon;
		TextView tvName;
		View mLayout ;
		public ViewHolder(View view){
			this.imgSelectIcon = (ImageView) view.findViewById(R.id.ImageView_Select);
		
			this.tvName = (TextView) view.findViewById(R.id.TextView_Main);
			
			this.imgMoveIcon = (ImageView) view.findViewById(R.id.drag_handle);
		
			this.mLayout = view.findViewById(R.id.layout);
		}
	}

	@Override
	public void onClick(View v) {
		Integer pos = (Integer) v.getTag();
		if (v.getId() == R.id.layout) {
			if (onClicked != null) {
				onClicked.onClicked(pos);
			}
		}else if(v.getId() == R.id.ImageView_Select){
			if (onClicked != null) {
				onClicked.onClicked(pos);
			}
		}
	}
}
