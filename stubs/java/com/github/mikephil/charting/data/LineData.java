// Stand-in for MPAndroidChart 1.x LineData: the x labels and the line data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private List<String> mXVals;
    private List<LineDataSet> mDataSets = new ArrayList<LineDataSet>();

    public LineData(List<String> xVals, LineDataSet dataSet) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets.add(dataSet);
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }
}
