/*
 * Draws a line chart from the records passed under "list_info" and can save it as an image.
 * onCreate calls initView, which reads the extras into fields, styles the chart with initChart and
 * then fills it with showChart. initView must run first because showChart uses the list and
 * ChartType it stores. Each record gives an x-axis label from getPoint_x and a y value parsed from
 * getPoint_y. The "type" string extra picks the data set's legend label.
 */
package com.brinera.massagechaircomm.ui.function;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.global.AppConfig;
import com.brinera.massagechaircomm.protocol.ChartDetailData;
import com.brinera.massagechaircomm.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartShowActivity extends BaseActivity implements OnClickListener{
	
	private LineChart mLineChar;

	private List<ChartDetailData> mChartDetailListData;

	private String ChartType;
	@Override
	public void onClick(View arg0) {
		if(arg0.getId() == R.id.ImageView_save){
			
			// The yyyyMMddHHmmss pattern gives a 14-digit file name that changes each second, so
			// two saves within one second get the same name.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		    String str = formatter.format(curDate);
			
			// saveToPath comes from the chart library. The cache path is given a leading "/".
			mLineChar.saveToPath(str, "/" + AppConfig.IMAGE_CACHE_PATH);
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_show);
		initView();
	}

	private void initView() {
		mChartDetailListData = (List<ChartDetailData>) getIntent()
				.getSerializableExtra("list_info");
		// Unlike the detail screen, the type comes as a String here. showChart compares it with
		// "1" and "2".
		ChartType = getIntent().getStringExtra("type");
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mLineChar = (LineChart) findViewById(R.id.chart);
		// Styling is applied before showChart sets data and starts the animation.
		initChart(mLineChar);
		showChart(mLineChar);
		
		findViewById(R.id.ImageView_save).setOnClickListener(this);
	}

	private void initChart(LineChart mChart) {

		mChart.setStartAtZero(true);
		mChart.setDrawYValues(true);
		mChart.setDrawBorder(false);
		mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });
		mChart.setDescription("营业额图");
		mChart.setUnit("￥");
		mChart.setAlpha(0.8f);
		mChart.setBorderColor(Color.rgb(213, 216, 214));

		// 控制坐标反转
		mChart.setInvertYAxisEnabled(false);

		// enable value highlighting
		mChart.setHighlightEnabled(true);

		// enable touch gestures
		mChart.setTouchEnabled(true);

		// enable scaling and dragging
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);

		mChart.setPinchZoom(false);

		MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
		// A negative half-width and a negative full height place the marker centred above the
		// highlighted point.
		mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());

		// Set the marker to the chart
		mChart.setMarkerView(mv);

		mChart.setHighlightIndicatorEnabled(false);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"OpenSans-Regular.ttf");

		// 控制在图表中显示的文字
		mChart.setValueTypeface(tf);
		XLabels xl = mChart.getXLabels();
		xl.setAvoidFirstLastClipping(true);

		// 控制是否调节X轴的脚标
		xl.setAdjustXLabels(true);
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		xl.setTypeface(tf);
		xl.setTextSize(10);
		xl.setSpaceBetweenLabels(1);

		YLabels yl = mChart.getYLabels();
		yl.setTypeface(tf);
		yl.setTextSize(10);
		yl.setLabelCount(5);
	}

	void showChart( LineChart mChart ){

		// With no list, the chart stays empty but is still styled, and the save button is still
		// wired.
		if(mChartDetailListData==null)
			return;

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();

		// Each record's index i is both its position in xVals and the Entry's x-index, which keeps
		// labels and values paired. For example, the third record goes to xVals[2] and to an Entry
		// with index 2.
		for (int i = 0; i < mChartDetailListData.size(); i++) {

			ChartDetailData info = mChartDetailListData.get(i);

			xVals.add(info.getPoint_x());
			// Float.parseFloat throws NumberFormatException for a non-numeric y value and
			// NullPointerException for a null one.
			yVals.add(new Entry(Float.parseFloat(info.getPoint_y()), i));
		}

		String type;
		// "1" selects the regional label and "2" the time label. Any other value falls to the
		// average label.
		if(ChartType.equals("1")){
			type = "区域营业额";
		}else if(ChartType.equals("2")){
			type = "时间营业额";
		}else{
			type = "平均营业额";
		}
		
		LineDataSet set1 = new LineDataSet(yVals, type);

		// 设置线性
		set1.setDrawCubic(true);
		// 0.2 sets how strongly the cubic curve bends between points.
		set1.setCubicIntensity(0.2f);
		set1.setDrawFilled(false);
		set1.setDrawCircles(true);
		set1.setLineWidth(2f);
		set1.setCircleSize(3f);
		set1.setColor(Color.parseColor("#6495ED"));

		LineData data = new LineData(xVals, set1);
		mChart.setData(data);
		mChart.animateX(2000);
		// Minimum scale factors of 1 start the chart unzoomed on both axes.
		mChart.setScaleMinima(1f, 1f);

		Legend l = mChart.getLegend();
		l.setForm(Legend.LegendForm.CIRCLE);// 图标

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"OpenSans-Regular.ttf");

		l.setTypeface(tf);
		l.setTextSize(12f);
		l.setTextColor(getResources().getColor(R.color.white));
		l.setFormSize(10f);

		// Forces a redraw so the new data and legend settings show.
		mChart.invalidate();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
