/*
 * Feeds an ExpandableListView with owner income grouped by address, each OwnerIncomeList group
 * holding OwnerIncomeInfo children. setGroupData replaces the groups and addGroupData merges new
 * ones in by address; both call notifyDataSetChanged. Group and child rows are recycled through
 * view holders, and their current positions travel as keyed tags under R.string.app_name and
 * R.string.action_settings. Clicking a group row or a child's next arrow reads those tags and
 * reports the group or the OwnerIncomeInfo to the OnExpandListClickListener, when one is set.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;
import com.brinera.massagechaircomm.protocol.OwnerIncomeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益的下拉ListView，按地址分组
 */
public class IncomeExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Adapter-owned list, but the group objects in it are shared with callers, and addGroupData
     * appends into their income lists.
     */
    private List<OwnerIncomeList> mOwnerIncomeList;
    /**
     * Optional; both click handlers do nothing while it is null.
     */
    private OnExpandListClickListener mOnExpandListClickListener;

    public IncomeExpandableAdapter(Context mContext) {
        this.mContext = mContext;
        mOwnerIncomeList = new ArrayList<>();
    }

    public void setOnExpandListClickListener(OnExpandListClickListener onExpandListClickListener) {
        this.mOnExpandListClickListener = onExpandListClickListener;
    }

    /**
     * A null argument leaves the groups as they are, while an empty list clears them.
     */
    public void setGroupData(List<OwnerIncomeList> groupData) {
        if (groupData == null)
            return;

        mOwnerIncomeList.clear();

        for (OwnerIncomeList info : groupData) {
            mOwnerIncomeList.add(info);
        }

        notifyDataSetChanged();
    }


    /**
     * Matches groups with equals on getmAdrr. A matching group has its income entries appended to
     * the existing group and is not added itself; otherwise it goes at the end. Existing [X with
     * 2] and incoming [X with 1, Y with 4] become [X with 3, Y with 4]. Two incoming groups with
     * the same address also merge, because the first has joined the list by the time the second is
     * checked.
     */
    public void addGroupData(List<OwnerIncomeList> groupData) {
        if (groupData == null)
            return;

        nextGroup:
        for (OwnerIncomeList addGroupInfo : groupData) {

            for (int i = 0; i < mOwnerIncomeList.size(); i++) {
                OwnerIncomeList mInfo = mOwnerIncomeList.get(i);

                // 同一地址的收益合并到已有分组
                if (addGroupInfo.getmAdrr().equals(mInfo.getmAdrr())) {
                    for (OwnerIncomeInfo data : addGroupInfo.getmOwnerIncomeInfo()) {
                        mInfo.getmOwnerIncomeInfo().add(data);
                    }
                    // Skips the append below once this incoming group has been folded into an
                    // existing one.
                    continue nextGroup;
                }
            }
            mOwnerIncomeList.add(addGroupInfo);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mOwnerIncomeList == null ? 0 : mOwnerIncomeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group entry reports zero children.
        return mOwnerIncomeList.get(groupPosition) == null ? 0 : mOwnerIncomeList.get(groupPosition).getmOwnerIncomeInfo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOwnerIncomeList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mOwnerIncomeList.get(groupPosition).getmOwnerIncomeInfo().get(childPosition);
    }

    /**
     * Ids are raw positions, which shift after merges or replacement, so hasStableIds returns
     * false.
     */
    @Override
    public long getGroupId(int groupPosition) {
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final OwnerIncomeList info = mOwnerIncomeList.get(groupPosition);

        // The group click listener is attached once per inflated view, so it reads the position
        // from the tag refreshed below instead of capturing groupPosition.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_refund_group, null);
            GroupViewHolder holder = new GroupViewHolder();
            holder.tvData = convertView.findViewById(R.id.TextView_data);
            convertView.setTag(holder);

            holder.imgArr = convertView.findViewById(R.id.ImageView);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnExpandListClickListener != null) {
                        int position = (int) v.getTag(R.string.app_name);
                        OwnerIncomeList mInfo = mOwnerIncomeList.get(position);
                        mOnExpandListClickListener.onClickGroup(position, mInfo);
                    }
                }
            });
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

        holder.tvData.setText(info.getmAdrr());
        holder.imgArr.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_below);
        // Refreshed on every bind so that a recycled group view reports the group it currently
        // shows.
        convertView.setTag(R.string.app_name, groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final OwnerIncomeInfo data = mOwnerIncomeList.get(groupPosition).getmOwnerIncomeInfo().get(childPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_owner, null);
            final ChildViewHolder holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }

        final ChildViewHolder holder = (ChildViewHolder) convertView.getTag();

        // Rows count from 1 within each group, so child 0 shows "1".
        String index = "" + (childPosition + 1);

        holder.tvID.setText(index);
        holder.tvName.setText(data.getName());
        holder.tvTotalMoney.setText(data.getTotalMoney());
        holder.tvYesterdayMoney.setText(data.getYesterdayMoney());
        holder.tvTodayMoney.setText(data.getTodayMoney());

        // A new listener replaces the previous one on each bind. It reads positions from imgNext's
        // own tags, which are set just below and are in place before any click can arrive.
        holder.imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnExpandListClickListener != null) {
                    int position = (int) v.getTag(R.string.app_name);
                    int child = (int) v.getTag(R.string.action_settings);

                    OwnerIncomeList mInfo = mOwnerIncomeList.get(position);
                    OwnerIncomeInfo data = mInfo.getmOwnerIncomeInfo().get(child);
                    mOnExpandListClickListener.onClickChild(position, child, data);
                }
            }
        });

        holder.imgNext.setTag(R.string.app_name, groupPosition);
        holder.imgNext.setTag(R.string.action_settings, childPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a group row's arrow and address views, found once at inflation.
     */
    class GroupViewHolder {
        ImageView imgArr;
        TextView tvData;
    }

    /**
     * Looks up each child-row view by id once, when the row is inflated, so that rebinding only
     * sets text and tags.
     */
    class ChildViewHolder {

        RelativeLayout listLayout;

        TextView tvID;
        TextView tvName;
        TextView tvTotalMoney;
        TextView tvYesterdayMoney;
        TextView tvTodayMoney;
        ImageView imgNext;

        public ChildViewHolder(View convertView) {
            tvID = (TextView) convertView.findViewById(R.id.TextView_index);
            tvName = (TextView) convertView.findViewById(R.id.TextView_id);
            tvTotalMoney = (TextView) convertView.findViewById(R.id.TextView_1);
            tvYesterdayMoney = (TextView) convertView.findViewById(R.id.TextView_2);
            tvTodayMoney = (TextView) convertView.findViewById(R.id.TextView_3);
            imgNext = (ImageView) convertView.findViewById(R.id.ImageView);
            listLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
        }
    }
}
