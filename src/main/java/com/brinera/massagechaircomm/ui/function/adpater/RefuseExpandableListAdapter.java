/*
 * Presents refund records in groups in an expandable list, each group a RefundListInfo with a name
 * and a list of RefundData children. setGroupData replaces the groups, and addGroupData merges
 * incoming groups into existing ones by name. Group headers and each child's refund button report
 * taps to the OnExpandListClickListener. They read their positions from keyed view tags that are
 * rewritten on every bind, so recycled views report the rows they currently show.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.RefundData;
import com.brinera.massagechaircomm.protocol.RefundListInfo;

import java.util.ArrayList;
import java.util.List;

public class RefuseExpandableListAdapter extends BaseExpandableListAdapter   {

	/**
	 * Owned by the adapter: setGroupData copies the elements in rather than keeping the caller's
	 * list, but the group objects themselves are shared.
	 */
	private List<RefundListInfo> mRefundList;
	private Context mContext;
	private OnExpandListClickListener mOnExpandListClickListener;

	public RefuseExpandableListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mRefundList = new ArrayList<RefundListInfo>();
	}

	public void setOnExpandListClickListener(
			OnExpandListClickListener mOnExpandListClickListener) {
		this.mOnExpandListClickListener = mOnExpandListClickListener;
	}

	/**
	 * Clears and then copies. A null argument keeps the current groups and skips the refresh.
	 */
	public void setGroupData(List<RefundListInfo> mGroupDataList) {
		if (mGroupDataList == null) {
			return;
		}

		mRefundList.clear();
		for (RefundListInfo info : mGroupDataList) {
			mRefundList.add(info);
		}
		notifyDataSetChanged();
	}

	/**
	 * Example: with groups "A" and "B", incoming "B" with 2 children plus "C" gives three groups,
	 * with B holding 2 more children. The search runs over the growing list, so two incoming
	 * groups with the same new name end up as one group.
	 */
	public void addGroupData(List<RefundListInfo> mGroupDataList) {
		if (mGroupDataList == null) {
			return;
		}

		for (RefundListInfo mGroupData : mGroupDataList) {
			// groups with an existing name are merged into that group
			boolean flag = false;
			for (int i = 0; i < mRefundList.size(); i++) {
				RefundListInfo mListInfo = mRefundList.get(i);
				if (mGroupData.getName().equals(mListInfo.getName())) {
					// Children are appended into the existing group's own list, and the incoming
					// group object is not kept.
					for (RefundData data : mGroupData.getmRefundList()) {
						mListInfo.getmRefundList().add(data);
					}
					flag = true;
					break;
				}
			}
			
			if (!flag) {
				mRefundList.add(mGroupData);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mRefundList == null ? 0 : mRefundList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group entry counts as having no children.
		return mRefundList.get(groupPosition) == null ? 0 : mRefundList.get(
				groupPosition).getmRefundList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return mRefundList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mRefundList.get(groupPosition).getmRefundList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and hasStableIds reports false, so the list does not treat them as
		// lasting.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	class GroupViewHolder {

		TextView tvData;
		ImageView imgArr;

	}

	class ChildViewHolder {

		TextView tvName, tvType, tvValue, tvDevID, tvTimer, tvDescribe;
		Button btnRefuse;
		LinearLayout listItemLayout;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RefundListInfo info = mRefundList.get(groupPosition);
		GroupViewHolder holder;

		// The click listener is attached once per inflated header. It reads the group position
		// from the keyed tag when clicked, not from a captured value.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_refund_group, null);

			holder = new GroupViewHolder();
			holder.tvData = (TextView) convertView
					.findViewById(R.id.TextView_data);
			convertView.setTag(holder);
			holder.imgArr = (ImageView) convertView.findViewById(R.id.ImageView);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnExpandListClickListener != null) {
						int p = (Integer) v.getTag(R.string.app_name);
						RefundListInfo info = mRefundList.get(p);
						mOnExpandListClickListener.onClickGroup(p, info);
					}
				}
			});

		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The arrow points up when the group is expanded and down when it is collapsed.
		holder.imgArr.setImageResource(isExpanded ? R.drawable.arrow_up
				: R.drawable.arrow_below);
		holder.tvData.setText(info.getName());
		// Stored under a resource-keyed tag so it does not overwrite the holder kept in the plain
		// tag; it is rewritten on every bind.
		convertView.setTag(R.string.app_name, groupPosition);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		RefundData mRefuseInfo = mRefundList.get(groupPosition)
				.getmRefundList().get(childPosition);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_refuse_child, null);
			holder = new ChildViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.TextView_Name);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.TextView_Type);
			holder.tvDevID = (TextView) convertView
					.findViewById(R.id.TextView_id);
			holder.tvValue = (TextView) convertView
					.findViewById(R.id.TextView_Vaule);
			holder.tvDescribe = (TextView) convertView
					.findViewById(R.id.TextView_Describe);
			holder.btnRefuse = (Button) convertView
					.findViewById(R.id.Button_refuse);
			holder.tvTimer = (TextView) convertView
					.findViewById(R.id.TextView_Time);
			holder.listItemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			
			convertView.setTag(holder);

			// Reads the group and child positions from two keyed tags set below on each bind, then
			// passes the current RefundData.
			holder.btnRefuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnExpandListClickListener != null) {
						int p = (Integer) v.getTag(R.string.app_name);
						int c = (Integer) v.getTag(R.string.action_settings);
						RefundData data = mRefundList.get(p).getmRefundList()
								.get(c);
						mOnExpandListClickListener.onClickChild(p, c, data);
					}
				}
			});
			
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// The name column shows the group's name, not a field of the child.
		holder.tvName.setText(mRefundList.get(groupPosition).getName());
		holder.tvDevID.setText(mRefuseInfo.getMacaddr());
		holder.tvDescribe.setText(mRefuseInfo.getDesc());
		holder.tvTimer.setText(mRefuseInfo.getTime());
		holder.tvValue.setText("¥" + mRefuseInfo.getMoney());
		holder.tvType.setText(mRefuseInfo.getPaydesc());
		// The button is disabled once the record is flagged as refunded or its refund value is
		// "1". Both branches set both properties, so a recycled row never keeps the previous row's
		// state.
		if (mRefuseInfo.isRefundFlag() || mRefuseInfo.getRefund().equals("1")) {
			holder.btnRefuse.setFocusable(false);
			holder.btnRefuse.setEnabled(false);
		} else {
			holder.btnRefuse.setFocusable(true);
			holder.btnRefuse.setEnabled(true);
		}

		holder.btnRefuse.setTag(R.string.app_name, groupPosition);
		holder.btnRefuse.setTag(R.string.action_settings, childPosition);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports as selectable.
		return true;
	}

}
