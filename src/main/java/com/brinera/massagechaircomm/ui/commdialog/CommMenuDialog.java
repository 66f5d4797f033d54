/*
 * Pops up a narrow menu of icon-and-label rows, one per CommPopData, and reports the tapped row's
 * position. The constructor does all the setup. It inflates the shared popup layout, sizes the
 * window and hides the layout's cancel label. It then binds the list to an inner adapter that
 * reads the outer mItemList. A row tap calls the ClickedInterface registered with setOnClicked and
 * then dismisses the popup.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

import java.util.List;

public class CommMenuDialog extends PopupWindow {
    private List<CommPopData> mItemList;
    public CommMenuDialog(Activity context, List<CommPopData> data) {
        super(context);
        mItemList = data;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.comm_pop_layout, null);
        setContentView(mMenuView);
        // Width is 40% of the screen width, truncated to whole pixels: a 1080 px wide screen gives
        // 432 px. Height follows the content.
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels*0.4));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent background, so only the inflated content is visible.
        ColorDrawable dw = new ColorDrawable(0x0);
        setBackgroundDrawable(dw);
        TextView tv_Cancel = (TextView) mMenuView.findViewById(R.id.tv_Cancel);
        // The shared layout's cancel label is hidden here, so this menu shows only the list.
        tv_Cancel.setVisibility(View.GONE);

        ListView mListView = (ListView) mMenuView.findViewById(R.id.RecyclerView_List);

        ListBaseAdpater mAdapter = new ListBaseAdpater(context);
        mListView.setAdapter(mAdapter);
        mListView.setBackgroundColor(context.getResources().getColor(R.color.white));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is told the row position first, then the popup closes.
                onClicked.onClicked(position);
                dismiss();
            }
        });
    }
    /**
     * Adapter over the outer mItemList; a null list shows zero rows.
     */
    private class ListBaseAdpater extends BaseAdapter {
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
            // Returns the position itself, not the CommPopData; code wanting the data indexes
            // mItemList.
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
            // A new row is inflated on every call and convertView is not reused. Each row's text
            // and icon therefore come straight from the CommPopData at this position.
            convertView = inflater.inflate(R.layout.list_item_menu, null);

            ViewHolder holder = new ViewHolder();
            holder.imgIcon = convertView.findViewById(R.id.image);
            holder.tvName = convertView.findViewById(R.id.text);
            holder.tvName.setText(status.getName());
            holder.imgIcon.setImageResource(status.getImageId());
            holder.layout = convertView.findViewById(R.id.layout);

            return convertView;
        }

        class ViewHolder {
            ImageView imgIcon;
            TextView tvName;
            RelativeLayout layout;
        }
    }
    private ClickedInterface onClicked;
    public void setOnClicked(ClickedInterface onClicked) {
        this.onClicked = onClicked;
    }
}
