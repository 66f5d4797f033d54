/*
 * Shows a bottom-animated popup that lists gear templates. Each row is labelled by its 1-based
 * index and holds a three-column grid of that template's models, each with an amount and a
 * duration. The constructor inflates the layout, sizes the window and attaches ListBaseAdpater,
 * which reads the shared mItemList. Each row then builds its own SubListAdapter over that
 * template's models. Tapping a row records its position in pos, hands the position and the
 * template to the onItemClick listener, and dismisses the popup, so setOnClicked must be called
 * before the popup is shown.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.data.GearListBean;

import java.util.ArrayList;
import java.util.List;

public class GearPopupWindow extends PopupWindow implements View.OnClickListener{

    /**
     * This is the caller's list, held by reference. A null list gives an empty popup, because
     * getCount then returns 0.
     */
    private List<GearListBean.DataBean.TemplateBean> mItemList;
    private Handler mHandler = new Handler();
    /**
     * Index of the last tapped row, written just before the listener is called.
     */
    private int pos = 0;
    public GearPopupWindow(Activity context, List<GearListBean.DataBean.TemplateBean> itemList){
        super(context);
        this.mItemList =itemList;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.comm_pop_layout, null);
        this.setContentView(mMenuView);
        // Width is 90% of the screen width, truncated to int, so a 1080 px wide display gives 972
        // px.
        this.setWidth((int)(context.getResources().getDisplayMetrics().widthPixels * 0.9));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // The background is fully transparent, so only the inflated layout's own drawing is
        // visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        TextView tv_Cancel = (TextView) mMenuView.findViewById(R.id.tv_Cancel);
        // The cancel view is hidden, so the popup normally closes through a row tap. Its click
        // listener still stays wired to onClick.
        tv_Cancel.setVisibility(View.GONE);
        tv_Cancel.setOnClickListener(this);
        ListView mListView = (ListView) mMenuView.findViewById(R.id.RecyclerView_List);
        ListBaseAdpater mAdapter = new ListBaseAdpater(context);
        mListView.setAdapter(mAdapter);
    }

    private onItemClick onClicked;

    /**
     * Called for the chosen gear, where pos is the 0-based row index and itemInfo is the template
     * at that index.
     */
    public interface onItemClick{
        void onSelectItem(int pos ,GearListBean.DataBean.TemplateBean itemInfo);
    }

    public void setOnClicked(onItemClick clicked) {
        this.onClicked = clicked;
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        if (v.getId() == R.id.tv_Cancel){
            dismiss();
        }
    }

    Runnable mPendingCheckGetConfigTimeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    class SubListAdapter extends RecyclerView.Adapter<SubListAdapter.subViewHolder> {

        private List<GearListBean.DataBean.TemplateBean.ModelBean> sublist = new ArrayList<>();
        private Context mContext;

        public SubListAdapter(List<GearListBean.DataBean.TemplateBean.ModelBean> sublist, Context context) {
            this.sublist = sublist;
            this.mContext = context;
        }

        @Override
        public subViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gear_sub_list, parent, false);
            return new subViewHolder(view);
        }

        @Override
        public void onBindViewHolder(subViewHolder holder, final int position) {
            final GearListBean.DataBean.TemplateBean.ModelBean bean = sublist.get(position);
            // The amount is divided by 100.0 for display, so a value of 250 shows as 2.5 and 300
            // shows as 3.0.
            holder.moneyTv.setText("金额：" + bean.getMoney() / 100.0 + "元");
            holder.durationTv.setText("持续时间：" + bean.getDuration());
        }

        @Override
        public int getItemCount() {
            return sublist.size();
        }

        class subViewHolder extends RecyclerView.ViewHolder {
            TextView moneyTv;
            TextView durationTv;
            public subViewHolder(View itemView) {
                super(itemView);
                moneyTv = itemView.findViewById(R.id.id_item_gear_sub_list_money);
                durationTv = itemView.findViewById(R.id.id_item_gear_sub_list_duration);
            }
        }
    }

    private class ListBaseAdpater extends BaseAdapter {

        private Context mContext;
        public ListBaseAdpater(Context context){
            mContext = context;
        }
        @Override
        public int getCount() {
            return mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // This returns the index itself, not the template. Code that needs the bean reads
            // mItemList directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            final GearListBean.DataBean.TemplateBean data = mItemList.get(position);
            convertView = inflater.inflate(R.layout.item_gear_list, null);
            ViewHolder holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.TextView_Main);
            holder.sub_list = (RecyclerView) convertView.findViewById(R.id.id_item_gear_list);
            holder.sub_list.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
            holder.sub_list.setAdapter(new SubListAdapter(data.getModel(), mContext));
            holder.layout = convertView.findViewById(R.id.layout);
            // The label uses position + 1, so the first template reads 档位：1.
            holder.tvName.setText("档位：" + (position + 1));
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onClicked must already be set here. The listener receives the 0-based
                    // position, and then the popup closes.
                    pos = position;
                    onClicked.onSelectItem(pos,data);
                    dismiss();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            View layout;
            RecyclerView sub_list;
        }
    }
}
