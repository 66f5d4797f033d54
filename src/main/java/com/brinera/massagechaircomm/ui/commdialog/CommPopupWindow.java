/*
 * Slides up a wide single-choice list, one row per CommPopData, each with a label and a selected
 * or unselected marker taken from isSelect. The constructor inflates the shared popup layout,
 * sizes it, wires its cancel label and binds the inner adapter to the outer mItemList. A tap on a
 * row or its marker shows that marker as selected, reports the row position to the
 * ClickedInterface set with setOnClicked, and dismisses the popup. Cancel only dismisses.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

import java.util.List;

public class CommPopupWindow extends PopupWindow implements View.OnClickListener {
    private Handler mHandler = new Handler();
    Runnable mPendingCheckGetConfigTimeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private List<CommPopData> mItemList;
    public CommPopupWindow(Activity context, List<CommPopData> data) {
        super(context);
        mItemList = data;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.comm_pop_layout, null);
        setContentView(mMenuView);
        // Width is 90% of the screen width, truncated: a 1080 px wide screen gives 972 px. Height
        // wraps the list.
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels*0.9));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x0);
        setBackgroundDrawable(dw);
        TextView tv_Cancel = (TextView) mMenuView.findViewById(R.id.tv_Cancel);
        tv_Cancel.setOnClickListener(this);

        ListView mListView = (ListView) mMenuView.findViewById(R.id.RecyclerView_List);
        ListBaseAdpater mAdapter = new ListBaseAdpater(context);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        // Only the cancel label is wired to this listener, so this is the one case handled.
        if (v.getId() == R.id.tv_Cancel) {
            dismiss();
        }
    }

    /**
     * Inner adapter that also handles taps on the rows it builds; a null mItemList gives zero
     * rows.
     */
    private class ListBaseAdpater extends BaseAdapter implements View.OnClickListener {
        private Context mContext;

        public ListBaseAdpater(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the CommPopData.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            CommPopData status = mItemList.get(position);
            convertView = inflater.inflate(R.layout.list_item_single_text, null);

            ViewHolder holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.ImageView_Main_Select);
            holder.tvName = (TextView) convertView.findViewById(R.id.TextView_Main);
            holder.layout = convertView.findViewById(R.id.layout);
            holder.tvName.setText(status.getName());
            holder.imgIcon.setImageResource(status.isSelect() ? R.drawable.select_icon : R.drawable
                    .unselect_icon);
            // Both the marker and the row carry the position as their tag, which onClick casts
            // back to Integer to know which row was hit.
            holder.imgIcon.setTag(position);
            holder.layout.setTag(position);

            holder.imgIcon.setOnClickListener(this);
            holder.layout.setOnClickListener(this);

            return convertView;
        }
        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag();
            if(v.getId() == R.id.ImageView_Main_Select){
                ((ImageView)v).setImageResource(R.drawable.select_icon);
                onClicked.onClicked(pos);
                CommPopupWindow.this.dismiss();
            }
            else if(v.getId() == R.id.layout){
                // A row tap finds its marker as child index 1 of the row, so the row layout must
                // be a RelativeLayout with the ImageView second.
                ImageView imageView = (ImageView)(((RelativeLayout) v).getChildAt(1));
                // The marker is set selected only on screen before dismissal. The backing
                // CommPopData is not changed, so rows built later from the same data show its
                // isSelect state again.
                imageView.setImageResource(R.drawable.select_icon);
                onClicked.onClicked(pos);
                CommPopupWindow.this.dismiss();
            }
        }
        class ViewHolder {
            ImageView imgIcon;
            TextView tvName;
            View layout;
        }
    }

    private ClickedInterface onClicked;
    public void setOnClicked(ClickedInterface onClicked) {
        this.onClicked = onClicked;
    }
}
