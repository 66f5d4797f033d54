/*
 * Binds a list of ModelListInfo items to rows that show a level label, two editable fields for
 * money and duration, and "use" and "delete" buttons. Edits flow straight back into the item
 * objects through one TextWatcherListener per field. Each watcher's list index is fixed when the
 * row is bound, so the data list and the row positions must stay aligned while rows are on screen.
 * Button presses look up the item by the position stored in the view's tag and pass it to the
 * OnSettingClickListener registered through setOnSettingClickListener.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.ModelListInfo;

import java.util.ArrayList;
import java.util.List;

public class ModelBaseApater extends BaseAdapter implements View.OnClickListener {

	/**
	 * Never null: it starts empty and setData ignores null. After setData this is the caller's own
	 * list object, so addData and field edits change that list.
	 */
	private List<ModelListInfo> mModelListInfo;
	private Context mContext;
	private OnSettingClickListener mListener;
	public ModelBaseApater(Context mContext) {
		super();
		this.mContext = mContext;
		mModelListInfo = new ArrayList<ModelListInfo>();
	}

	/**
	 * Replaces the whole list by reference. A null argument leaves the current items in place and
	 * does not refresh.
	 */
	public void setData(List<ModelListInfo> mInfoList){
		if (mInfoList == null ) {
			return;
		}
		
		this.mModelListInfo = mInfoList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends in order to the current list, so after setData the new items go into the caller's
	 * list. Null is ignored with no refresh.
	 */
	public void addData(List<ModelListInfo> mAddInfoList){
		if (mAddInfoList == null) {
			return;
		}
		
		for (ModelListInfo data : mAddInfoList) {
			this.mModelListInfo.add(data);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.TextView_use) {
			Integer pos = (Integer) v.getTag();
			ModelListInfo data = mModelListInfo.get(pos);
			
			if (mListener != null) {
				mListener.onSettingClick(data);
			}
			
		}else if (v.getId()  == R.id.TextView_delete) {
			Integer pos = (Integer) v.getTag();
			ModelListInfo data = mModelListInfo.get(pos);
			
			if (mListener != null) {
				mListener.onDeleteClick(data);
			}
		}else if(v.getId() == R.id.TextView_time) {
			Integer pos = (Integer) v.getTag();
			ModelListInfo data = mModelListInfo.get(pos);
			EditText temp = (EditText) v;
			data.setDuration(temp.getText().toString());		
		}else if(v.getId() == R.id.TextView_money) {
			Integer pos = (Integer) v.getTag();
			ModelListInfo data = mModelListInfo.get(pos);		
			EditText temp = (EditText) v;
			data.setMoney(temp.getText().toString());
		}
	}
	
	@Override
	public int getCount() {
		 return mModelListInfo == null ? 0 : mModelListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mModelListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ModelListInfo data = mModelListInfo.get(position);
		// A null convertView means there is no recycled row, so one is inflated and its ViewHolder
		// is kept in the tag; otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_model, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvId.setText(data.getLevel());
		if (holder.moneyWatcher != null) {
			holder.edMoney.removeTextChangedListener(holder.moneyWatcher);
		}
		if (holder.timeWatcher != null) {
			holder.edTime.removeTextChangedListener(holder.timeWatcher);
		}
		holder.edMoney.setText(data.getMoney());
		holder.edTime.setText(data.getDuration());
	
	    // Watchers are replaced on every bind: the previous position's watchers are removed before
	    // the setText calls above, so a recycled row only writes into its current list item.
	    holder.moneyWatcher = new TextWatcherListener(holder,1, position);
	    holder.timeWatcher = new TextWatcherListener(holder,0,position);
	    holder	.edMoney.addTextChangedListener(holder.moneyWatcher);
	    holder.edTime.addTextChangedListener(holder.timeWatcher);
		
		// The tags hold the current position, so onClick finds this row's item even after the view
		// has been recycled.
		holder.tvUse.setTag(position);
		holder.tvUse.setOnClickListener(this);
		
		holder.tvDelete.setTag(position);
		holder.tvDelete.setOnClickListener(this);

		return convertView;
	}
	
	/**
	 * Writes the field text into the item at pos. Type 0 targets duration and any other value
	 * targets money; getView passes 0 for the time field and 1 for the money field.
	 */
	public class TextWatcherListener implements TextWatcher{

		//标记位
		private int type = 0;
		private int pos = 0;
		private ViewHolder mHolder;
		
		public TextWatcherListener(ViewHolder mHolder,int type,int pos) {
			this.mHolder = mHolder;
			this.type = type;
			this.pos = pos;
		}
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Set on every text change made after the row is bound.
			mHolder.useFlag = true;	
			if (type == 0) {
				ModelListInfo data = mModelListInfo.get(pos);
				data.setDuration(s.toString());
			}else {
				ModelListInfo data = mModelListInfo.get(pos);
				data.setMoney(s.toString());
			}
		}
	}
	
	/**
	 * Row views are looked up once per inflated row. The two watcher fields let getView detach the
	 * previous binding's watchers before it sets new text.
	 */
	public class ViewHolder{
		TextView tvId,tvUse,tvDelete;
		EditText edTime,edMoney;
		TextWatcherListener moneyWatcher, timeWatcher;
		
		boolean useFlag = false;

		public ViewHolder(View itemView) {
			this.tvDelete = (TextView) itemView.findViewById(R.id.TextView_delete);
			this.tvUse = (TextView) itemView.findViewById(R.id.TextView_use);
			this.tvId = (TextView) itemView.findViewById(R.id.TextView_id);
			
			this.edTime = (EditText) itemView.findViewById(R.id.TextView_time);
			this.edMoney = (EditText) itemView.findViewById(R.id.TextView_money);
			

		}	
	}
	
	/**
	 * Implemented by the host to act on the chosen item; getView wires both callbacks through
	 * onClick.
	 */
	public interface OnSettingClickListener{
		void onSettingClick(ModelListInfo data);
		void onDeleteClick(ModelListInfo data);
	}
	
	public void setOnSettingClickListener(OnSettingClickListener listener)
	{
		mListener = listener;
	}
}
