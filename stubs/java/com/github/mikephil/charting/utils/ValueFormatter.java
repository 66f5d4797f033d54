// Stand-in for MPAndroidChart 1.x ValueFormatter: turns a drawn value into its text.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
