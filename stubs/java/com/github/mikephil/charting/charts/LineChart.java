// Stand-in for MPAndroidChart 1.x LineChart: a chart of one or more lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class LineChart extends BarLineChartBase {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
