/*
 * Feeds an ExpandableListView with equipment grouped by user name, each EquipmentListInfo group
 * supplying its equipment list as child rows. setGroupData replaces the groups and addGroupData
 * merges further groups in; both then call notifyDataSetChanged so the list rebinds. Group and
 * child rows are recycled through view holders, and each bound view carries its current group and
 * child positions as keyed tags under R.string.app_name and R.string.action_settings. Click
 * handlers read those tags at click time and pass the group or EquipmentData to the
 * OnExpandListClickListener, when one is set, through onClickGroup, onClickChild or
 * onClickChildOther.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.EquipmentData;
import com.brinera.massagechaircomm.protocol.EquipmentListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * [设备的下拉ListView]
 */
public class EquipmentExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Adapter-owned list that is never the caller's list object, but the EquipmentListInfo objects
     * in it are shared with callers, and addGroupData appends into their equipment lists.
     */
    private List<EquipmentListInfo> mEquipmentListInfo;
    /**
     * Optional; every click handler checks it for null and does nothing while it is unset.
     */
    private OnExpandListClickListener mOnExpandListClickListener;

    public EquipmentExpandableAdapter(Context mContext) {
        this.mContext = mContext;
        mEquipmentListInfo = new ArrayList<>();
    }

    public void setOnExpandListClickListener(OnExpandListClickListener onExpandListClickListener) {
        this.mOnExpandListClickListener = onExpandListClickListener;
    }

    /**
     * A null argument leaves the current groups untouched, while an empty list clears them all.
     */
    public void setGroupData(List<EquipmentListInfo> groupData) {
        if (groupData == null)
            return;

        mEquipmentListInfo.clear();

        for (EquipmentListInfo info : groupData) {
            mEquipmentListInfo.add(info);
        }

        notifyDataSetChanged();
    }


    /**
     * Merges groups by user name using equals. An incoming group whose name matches an existing
     * one has its equipment appended to that group and is not added itself; otherwise it goes at
     * the end. Example: existing [A with 2 items] and incoming [A with 1, B with 3] give [A with
     * 3, B with 3]. New groups join the list while the loop runs, so two incoming groups with the
     * same name also fold into one.
     */
    public void addGroupData(List<EquipmentListInfo> groupData) {
        if (groupData == null)
            return;

        nextGroup:
        for (EquipmentListInfo addGroupInfo : groupData) {

            for (int i = 0; i < mEquipmentListInfo.size(); i++) {
                EquipmentListInfo mInfo = mEquipmentListInfo.get(i);

                // 同一用户的设备合并到已有分组
                if (addGroupInfo.getUserName().equals(mInfo.getUserName())) {
                    for (EquipmentData data : addGroupInfo.getmEquipmentList()) {
                        mInfo.getmEquipmentList().add(data);
                    }
                    // Jumps to the next incoming group so the append below is skipped for one that
                    // was just folded in.
                    continue nextGroup;
                }
            }
            mEquipmentListInfo.add(addGroupInfo);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mEquipmentListInfo == null ? 0 : mEquipmentListInfo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group entry counts as having no children.
        return mEquipmentListInfo.get(groupPosition) == null ? 0 : mEquipmentListInfo.get(groupPosition).getmEquipmentList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mEquipmentListInfo.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mEquipmentListInfo.get(groupPosition).getmEquipmentList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which shift when groups are merged or replaced, so stable ids are
     * not claimed.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final EquipmentListInfo info = mEquipmentListInfo.get(groupPosition);

        // The click listener is attached only when a view is first inflated. Views are recycled
        // across groups, so the listener reads the position from the tag set on each bind below
        // rather than capturing groupPosition.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_refund_group, null);
            final GroupViewHolder holder = new GroupViewHolder();
            holder.tvData = convertView.findViewById(R.id.TextView_data);
            holder.imgArr = convertView.findViewById(R.id.ImageView);
            convertView.setTag(holder);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnExpandListClickListener != null) {
                        int position = (int) v.getTag(R.string.app_name);
                        EquipmentListInfo mInfo = mEquipmentListInfo.get(position);
                        mOnExpandListClickListener.onClickGroup(position, mInfo);
                    }
                }
            });
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

        // The arrow follows the expanded state passed in on every bind.
        holder.imgArr.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_below);
        holder.tvData.setText(info.getUserName());
        // Must run on every bind so that a recycled group view reports the group it now shows when
        // clicked.
        convertView.setTag(R.string.app_name, groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final EquipmentData data = mEquipmentListInfo.get(groupPosition).getmEquipmentList().get(childPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_equipment, null);
            final ChildViewHolder holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }

        final ChildViewHolder holder = (ChildViewHolder) convertView.getTag();

        // Rows are numbered from 1 within their group, so child 0 shows "1".
        String index = "" + (childPosition + 1);

        holder.tvEquiomentID.setText(index);
        holder.tvEquiomentAddr.setText(data.getmEquipmentAddr());
        holder.tvEquiomentMac.setText(data.getmEquipmentMac());
        holder.tvEquiomentOwner.setText(data.getTmEquipmentOwner());

        // Positions are stored on imgSetting, and the edit handler reads them from there, so they
        // are refreshed on each bind with the current row.
        holder.imgSetting.setTag(R.string.action_settings, childPosition);
        holder.imgSetting.setTag(R.string.app_name, groupPosition);


        // A new listener replaces the previous one on each bind. It still reads positions from
        // imgSetting's tags instead of using the final parameters.
        holder.editLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnExpandListClickListener != null) {
                    int position = (int) holder.imgSetting.getTag(R.string.app_name);
                    int child = (int) holder.imgSetting.getTag(R.string.action_settings);

                    EquipmentListInfo mInfo = mEquipmentListInfo.get(position);
                    EquipmentData data = mInfo.getmEquipmentList().get(child);
                    mOnExpandListClickListener.onClickChild(position, child, data);
                }
            }
        });


        // The delete wrapper's click is routed to this adapter's onClick, which depends on the
        // view's id being R.id.bottom_wrapper and on these two tags.
        holder.imgDelete.setTag(R.string.action_settings, childPosition);
        holder.imgDelete.setTag(R.string.app_name, groupPosition);
        holder.imgDelete.setOnClickListener(this);

        // Types 1 and 2 show the same label and hide the edit controls, while 0 and 3 show them.
        // Any other type matches no case, so the label and visibility stay as a recycled view last
        // had them.
        switch (data.getType()) {
            case 1:
                holder.mType.setText("主机");
                holder.tvEdit.setVisibility(View.GONE);
                holder.imgSetting.setVisibility(View.GONE);
                break;
            case 2:
                holder.mType.setText("主机");
                holder.tvEdit.setVisibility(View.GONE);
                holder.imgSetting.setVisibility(View.GONE);

                break;
            case 0:
                holder.mType.setText("普通");
                holder.tvEdit.setVisibility(View.VISIBLE);
                holder.imgSetting.setVisibility(View.VISIBLE);

                break;
            case 3:
                holder.mType.setText("从机");
                holder.tvEdit.setVisibility(View.VISIBLE);
                holder.imgSetting.setVisibility(View.VISIBLE);

                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only R.id.bottom_wrapper is handled. It reports the child through onClickChildOther,
        // which is separate from the edit path's onClickChild.
        switch (v.getId()) {
            case R.id.bottom_wrapper: {
                if (mOnExpandListClickListener != null) {
                    int position = (int) v.getTag(R.string.app_name);
                    int child = (int) v.getTag(R.string.action_settings);
                    EquipmentListInfo mInfo = mEquipmentListInfo.get(position);
                    EquipmentData data = mInfo.getmEquipmentList().get(child);
                    mOnExpandListClickListener.onClickChildOther(position, child, data);
                }
                break;
            }
        }
    }

    /**
     * Holds a group row's arrow and user-name views, found once when the row is inflated.
     */
    class GroupViewHolder {
        ImageView imgArr;
        TextView tvData;
    }

    /**
     * Looks up each child-row view by id once, at inflation, so that rebinding a recycled row only
     * sets values.
     */
    class ChildViewHolder {

        RelativeLayout listLayout;

        Button tvEquiomentID;
        TextView tvEquiomentMac;
        TextView tvEquiomentOwner;
        TextView tvEquiomentAddr;
        ImageView imgSetting;
        LinearLayout editLL;
        Button mType;
        TextView tvEdit;

        LinearLayout imgDelete;

        public ChildViewHolder(View convertView) {
            tvEquiomentID = (Button) convertView.findViewById(R.id.Button_id);
            tvEquiomentMac = (TextView) convertView.findViewById(R.id.TextView_Addr);


            tvEquiomentOwner = (TextView) convertView.findViewById(R.id.TextView_Name);
            tvEquiomentAddr = (TextView) convertView.findViewById(R.id.TextView_Mac);
            imgSetting = (ImageView) convertView.findViewById(R.id.image_Setting);
            editLL = (LinearLayout) convertView.findViewById(R.id.id_edit_ll);
            imgDelete = (LinearLayout) convertView.findViewById(R.id.bottom_wrapper);
            listLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            mType = (Button) convertView.findViewById(R.id.btn_type);
            tvEdit = (TextView) convertView.findViewById(R.id.edit_TextView);
        }
    }
}
