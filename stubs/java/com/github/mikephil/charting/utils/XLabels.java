// Stand-in for MPAndroidChart 1.x XLabels: how the x axis labels are drawn.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class XLabels {
    public enum XLabelPosition {
        TOP, BOTTOM
    }

    private XLabelPosition mPosition = XLabelPosition.TOP;
    private Typeface mTypeface;
    private float mTextSize = 10f;
    private int mSpaceBetweenLabels = 4;
    private boolean mAdjustXLabels = true;
    private boolean mAvoidFirstLastClipping;

    public void setPosition(XLabelPosition pos) {
        mPosition = pos;
    }

    public XLabelPosition getPosition() {
        return mPosition;
    }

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

    /** Space left between two labels, in characters. */
    public void setSpaceBetweenLabels(int space) {
        mSpaceBetweenLabels = space;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    public void setAdjustXLabels(boolean adjust) {
        mAdjustXLabels = adjust;
    }

    /**
     * This stub chart stores the flag but never reads it, unlike the library, where it keeps the
     * first and last x labels inside the chart.
     */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }
}
