// Stand-in for MPAndroidChart 1.x Legend: the form and text of the data set labels under the chart.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

public class Legend {
    public enum LegendForm {
        SQUARE, CIRCLE
    }

    private LegendForm mForm = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private float mTextSize = 9f;
    private int mTextColor = Color.BLACK;
    private Typeface mTypeface;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    /** Form size in dp. */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTypeface(Typeface t) {
        mTypeface = t;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }
}
