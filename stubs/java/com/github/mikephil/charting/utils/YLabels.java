// Stand-in for MPAndroidChart 1.x YLabels: how the y axis labels are drawn.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class YLabels {
    private Typeface mTypeface;
    private float mTextSize = 10f;
    private int mLabelCount = 6;

    public void setTypeface(Typeface t) {
        mTypeface = t;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    /** Number of labels on the axis, kept between 2 and 15 as in the library. */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(15, count));
    }

    public int getLabelCount() {
        return mLabelCount;
    }
}
