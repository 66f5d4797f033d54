/*
 * Shows a list of strings as a vertical scroll wheel exactly 2*offset+1 rows tall. Offset blank
 * rows pad each end so the first and last items can reach the middle row. Every scroll change
 * restarts a 100 ms timer; once scrolling pauses that long, the settle task snaps to the nearest
 * row and, if that row holds a new item, recolours the rows and tells the listener. Call setOffset
 * before setItems, because the padding rows are built in setItems.
 */
package com.brinera.massagechaircomm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下各留 offset 行空白，停在中间一行的项为选中项
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout mViews;
    private List<String> mItems = new ArrayList<String>();
    private int mOffset = 1;
    private int mItemHeight;
    private int mSelectedIndex;
    private OnWheelViewListener mListener;

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // Converts scroll position to a row count, rounded, and that row's item sits in the
            // middle row. With 60 px rows, scrollY 95 gives 1.58, which rounds to item 2.
            int index = Math.round((float) getScrollY() / mItemHeight);
            // Clamps to the item range. With no items, size-1 is -1 and the index ends up 0.
            index = Math.max(0, Math.min(index, mItems.size() - 1));
            // Snapping scrolls again, which fires onScrollChanged and posts this task once more.
            // That later run finds the same index and reports nothing.
            smoothScrollTo(0, index * mItemHeight);
            // The listener hears only real changes of selection, not every settle.
            if (index != mSelectedIndex) {
                mSelectedIndex = index;
                refreshItems();
                if (mListener != null) {
                    mListener.onSelected(index, mItems.get(index));
                }
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // 30 dp in pixels, for example 60 px at density 2. Every row and the wheel's height are
        // built from this value.
        mItemHeight = (int) (30 * getResources().getDisplayMetrics().density);
        mViews = new LinearLayout(context);
        mViews.setOrientation(LinearLayout.VERTICAL);
        addView(mViews);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setItems(List<String> items) {
        // Copies the list, so the caller's later edits do not reach the wheel. The selection
        // restarts at item 0, but the scroll position is not reset here.
        mItems = new ArrayList<String>(items);
        mSelectedIndex = 0;
        mViews.removeAllViews();
        // Leading blank rows put item 0 in the middle row when scrollY is 0.
        for (int i = 0; i < mOffset; i++) {
            mViews.addView(createItem(""));
        }
        for (String item : mItems) {
            mViews.addView(createItem(item));
        }
        for (int i = 0; i < mOffset; i++) {
            mViews.addView(createItem(""));
        }
        refreshItems();
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private TextView createItem(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    private void refreshItems() {
        // The child at selectedIndex + offset is the selected item, shifted past the leading
        // blanks. It is drawn black and every other row grey.
        for (int i = 0; i < mViews.getChildCount(); i++) {
            ((TextView) mViews.getChildAt(i)).setTextColor(i == mSelectedIndex + mOffset ? Color.BLACK : Color.GRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to the visible rows whatever the parent asks. For example, offset 1
        // gives 3 rows, which is 90 px with 30 px rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Removing before posting keeps at most one settle pending, so it only runs after 100 ms
        // pass with no scroll change.
        removeCallbacks(mSettle);
        postDelayed(mSettle, 100);
    }
}
