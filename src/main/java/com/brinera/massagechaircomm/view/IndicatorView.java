/*
 * Shows a centred horizontal row of dot ImageViews, one per page, where the dot at the selected
 * index uses the selected image and every other dot uses the normal one. Call setShowImage before
 * setTotaCount, because the dots only get their images when a selection is applied.
 */
package com.brinera.massagechaircomm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播图页码指示器：一排圆点，当前页用选中图
 */
public class IndicatorView extends LinearLayout {

    private int mNormalRes;
    private int mSelectedRes;
    private int mSelectedIndex;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setShowImage(int normalRes, int selectedRes) {
        mNormalRes = normalRes;
        mSelectedRes = selectedRes;
    }

    public void setTotaCount(int count) {
        removeAllViews();
        // 4 dp converted to pixels is put on both sides of each dot. At density 2 that is 8 px, so
        // neighbouring dots end up 16 px apart.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
        }
        // Keeps the earlier selection if it still fits the new count and otherwise falls back to
        // 0; for example, index 3 with 3 dots becomes 0. This call is also what paints every new
        // dot.
        setSelectedIndex(mSelectedIndex < count ? mSelectedIndex : 0);
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        // An index outside 0 to count-1, such as -1, matches no dot, so every dot shows the normal
        // image.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? mSelectedRes : mNormalRes);
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }
}
