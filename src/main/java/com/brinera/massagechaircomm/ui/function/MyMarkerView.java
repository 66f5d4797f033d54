/*
 * Chart marker that, each time the chart highlights an entry, writes that entry's y value through
 * the formatter into its single text view.
 */
package com.brinera.massagechaircomm.ui.function;

import android.content.Context;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.utils.MyValueFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * Marker shown over the touched point of a chart: the value with two decimals.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    private MyValueFormatter mFormatter = new MyValueFormatter();

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout resource passed in must contain tvContent; otherwise this is null and
        // refreshContent throws.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        tvContent.setText(mFormatter.getFormattedValue(e.getVal()));
    }
}
