/*
 * Backs a list of message rows from a MassageShowData collection, reusing row views through a
 * ViewHolder stored as the view tag. Each bind sets the title and the entity's date, stamps the
 * header with the current time, and attaches a fresh click listener that opens WebViewActivity
 * with the entity's url.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.global.MassageShowData;
import com.brinera.massagechaircomm.ui.function.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MassageShowAdapter extends BaseAdapter {

	private Context context;
	private List<MassageShowData> coll;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference and must not be null, since getCount reads its size.
	 */
	public MassageShowAdapter(Context context, List<MassageShowData> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * The position doubles as the id, so ids change when rows are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		MassageShowData entity = coll.get(position);

		ViewHolder viewHolder = null;

		// Views are looked up once per inflated row and cached in the tag; a recycled row reuses
		// the cached holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.massage_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvDataText = (TextView) convertView.findViewById(R.id.data_text);
			viewHolder.tvMsgTitleText = (TextView) convertView.findViewById(R.id.title_text);
			viewHolder.tvMsgDataText = (TextView) convertView.findViewById(R.id.title_data_text);
			viewHolder.tvMsgContextLayout = (RelativeLayout) convertView.findViewById(R.id.msg_context_layout);
			viewHolder.tvMsgImage = (ImageView) convertView.findViewById(R.id.msg_image);
			viewHolder.tvArrowImage = (ImageView) convertView.findViewById(R.id.arrow_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Shows the time of binding rather than a value from the entity, so it changes whenever a
		// row is rebound.
		viewHolder.tvDataText.setText(getCurTime());
		
		if(entity.getDate() != null) {
			viewHolder.tvMsgDataText.setText(entity.getDate());
		} else {
			// Clears the field so a recycled row does not keep the previous entity's date.
			viewHolder.tvMsgDataText.setText("");
		}
		
		viewHolder.tvMsgTitleText.setText(entity.getTitle());
		// A new listener per bind ties the click to this row's current entity, not to the entity
		// the recycled view showed before.
		viewHolder.tvMsgContextLayout.setOnClickListener(new UpdateOnClickListener(context, entity));

		return convertView;
	}

	private String getCurTime() {

		// Uses the device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);

		return str;

	}

	class ViewHolder {
		public TextView tvDataText;
		public ImageView tvMsgImage;
		public TextView tvMsgTitleText;
		public RelativeLayout tvMsgContextLayout;
		public ImageView tvArrowImage;
		public TextView tvMsgDataText;
	}
	
	class UpdateOnClickListener implements View.OnClickListener {

		Context context;
		MassageShowData entity;
		
		public UpdateOnClickListener(Context context,MassageShowData entity) {
			this.context = context;
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {

			if(v.getId() == R.id.msg_context_layout){
				// Starts WebViewActivity from the stored context, passing the entity's url under
				// the key "url".
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", entity.getUrl());
				context.startActivity(intent);
				
			}
		}

	}
}
