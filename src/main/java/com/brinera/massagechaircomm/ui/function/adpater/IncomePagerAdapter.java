/*
 * Builds the pages of an income ViewPager: one page of total, today's and yesterday's takings,
 * then line-chart pages of income by area, by time and by average. Callers push data through the
 * four set methods, each of which stores the new data and date text and calls
 * notifyDataSetChanged; with getItemPosition, that makes the pager discard and rebuild every page
 * so the fresh data is drawn. instantiateItem picks a page builder by position and by the flag
 * given at construction, the chart builders share initChart and chartShow, and button taps are
 * routed by view tag to a caller-registered ChartDetailListener.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.AreaIncomeInfo;
import com.brinera.massagechaircomm.protocol.IncomeAverageChartInfo;
import com.brinera.massagechaircomm.protocol.TimeIncomeInfo;
import com.brinera.massagechaircomm.protocol.TotalIncomeData;
import com.brinera.massagechaircomm.ui.function.MyMarkerView;
import com.brinera.massagechaircomm.utils.MyValueFormatter;
import com.brinera.massagechaircomm.view.RiseNumberText.RiseNumberTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IncomePagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Number of pages reported to the pager, fixed at construction.
     */
    private int mCount;
    private LayoutInflater mInflater;

    /**
     * Starts as an empty TotalIncomeData, and the lists start empty rather than null, so pages can
     * be built before any data arrives.
     */
    private TotalIncomeData mTotalIncomeData;
    private List<AreaIncomeInfo> mAreaIncomeInfoList;
    private List<TimeIncomeInfo> mTimeIncomeInfoList;
    private List<IncomeAverageChartInfo> mAvgIncomeInfoList;

    private ChartDetailListener mListener;
    /**
     * Date texts shown above the area, time and average charts; each stays null, and the label
     * blank, until the matching setter runs.
     */
    private String AreaData;//日期
    private String TimeData;//日期
    private String AvgData;//日期
    /**
     * Page layout selector: "4" makes page 1 a time chart instead of an area chart; it must not be
     * null, since instantiateItem calls equals on it for page 1.
     */
    private String flag;//标志
    /**
     * Remaining number of getItemPosition calls that must answer POSITION_NONE after a data
     * change.
     */
    private int mChildCount = 0;
    /**
     * Whether the total page shows exact two-decimal amounts instead of the abbreviated 万 form;
     * held on the adapter so the choice survives page rebuilds.
     */
    private boolean showDetailIncome = false;
    /**
     * Positions from 3 upward all show the average chart, so a count above 4 repeats that page.
     */
    public IncomePagerAdapter(Context context, int count, String type) {
        mContext = context;
        mCount = count;
        flag = type;
        mInflater = LayoutInflater.from(mContext);
        mTotalIncomeData = new TotalIncomeData();
        mAreaIncomeInfoList = new ArrayList<>();
        mTimeIncomeInfoList = new ArrayList<>();
        mAvgIncomeInfoList = new ArrayList<>();
    }

    /**
     * A null argument is ignored and the current data and pages stay as they were; otherwise every
     * page is rebuilt.
     */
    public void setmTotalIncomeData(TotalIncomeData data) {
        if (data == null)
            return;
        mTotalIncomeData = data;
        notifyDataSetChanged();
    }

    /**
     * The date text is replaced only together with a non-null list, and the list is stored by
     * reference.
     */
    public void setmAreaIncomeData(List<AreaIncomeInfo> mAreaIncomeInfoList,String data) {
        if (mAreaIncomeInfoList == null)
            return;
        this.mAreaIncomeInfoList = mAreaIncomeInfoList;
        this.AreaData = data;
        notifyDataSetChanged();
    }

    public void setmTimeIncomeData(List<TimeIncomeInfo> mInfoList,String data) {
        if (mInfoList == null)
            return;
        this.mTimeIncomeInfoList = mInfoList;
        this.TimeData = data;
        notifyDataSetChanged();
    }

    public void setmAvgIncomeData(List<IncomeAverageChartInfo> mInfoList, String data) {
        if (mInfoList == null)
            return;
        this.mAvgIncomeInfoList = mInfoList;
        this.AvgData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    //刷新
    public void notifyDataSetChanged() {
        // Arms getItemPosition for one pass over all pages: with a count of 4, the next 4 calls
        // answer POSITION_NONE, so the ViewPager destroys and re-creates each page with current
        // data; the default answer keeps existing pages unchanged.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
    @Override
    public int getItemPosition(Object object) {
        // Counts down once per call; after the armed calls the default answer applies again, so
        // later layout passes stop recreating pages.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page choice: 0 totals; 1 the time chart when flag is "4", else the area chart; 2 the
        // time chart; every later position the average chart. With flag "4", pages 1 and 2 both
        // show the time chart and both carry tag 2.
        View view = null;
        if (position == 0) {
            view = displayTotalIncome();
        } else if (position == 1) {
            if (flag.equals("4")) {
                view = displayTimeChart();
            } else {
                view = displayAreaChart();
            }
        } else if (position == 2) {
            view = displayTimeChart();
        } else {
            view = displayAvgChart();
        }
        // The page is attached here and removed again by destroyItem.
        container.addView(view);
        return view;
    }

    /*
     *    平均收益
     */
    private View displayAvgChart() {
        // The three chart builders inflate the same layout and differ only in the date text, the
        // tag that onClick reads (1 area, 2 time, 3 average) and the data method called.
        View view = mInflater.inflate(R.layout.pager_income_two, null);
        CharViewHolder mView = new CharViewHolder();
        mView.mLineChar = (LineChart) view.findViewById(R.id.chart);
        mView.tvData = (TextView) view.findViewById(R.id.text_data);
        mView.tvData.setText(AvgData);
        mView.imgShow = (LinearLayout) view.findViewById(R.id.image_show);
        // Both buttons carry the same tag; onClick tells them apart by view id.
        mView.imgShow.setTag(3);
        mView.imgShow.setOnClickListener(this);
        mView.imgDetail = (LinearLayout) view.findViewById(R.id.image_detail);
        mView.imgDetail.setTag(3);
        mView.imgDetail.setOnClickListener(this);

        // Styling is applied first; the show method then loads the data and redraws.
        initChart(mView.mLineChar);
        showAvgChartData(mView.mLineChar);
        return view;
    }

    /*
     *    时间收益
     */
    private View displayTimeChart() {
        View view = mInflater.inflate(R.layout.pager_income_two, null);
        CharViewHolder mView = new CharViewHolder();
        mView.mLineChar = (LineChart) view.findViewById(R.id.chart);
        mView.tvData = (TextView) view.findViewById(R.id.text_data);
        mView.tvData.setText(TimeData);
        mView.imgShow = (LinearLayout) view.findViewById(R.id.image_show);
        mView.imgShow.setTag(2);
        mView.imgShow.setOnClickListener(this);
        mView.imgDetail = (LinearLayout) view.findViewById(R.id.image_detail);
        mView.imgDetail.setTag(2);
        mView.imgDetail.setOnClickListener(this);

        initChart(mView.mLineChar);
        showTimeChartData(mView.mLineChar);
        return view;
    }

    /*
     *    地区收益
     */
    private View displayAreaChart() {
        View view = mInflater.inflate(R.layout.pager_income_two, null);
        CharViewHolder mView = new CharViewHolder();
        mView.mLineChar = (LineChart) view.findViewById(R.id.chart);
        mView.tvData = (TextView) view.findViewById(R.id.text_data);
        mView.tvData.setText(AreaData);
        mView.imgShow = (LinearLayout) view.findViewById(R.id.image_show);
        mView.imgShow.setTag(1);
        mView.imgShow.setOnClickListener(this);
        mView.imgDetail = (LinearLayout) view.findViewById(R.id.image_detail);
        mView.imgDetail.setTag(1);
        mView.imgDetail.setOnClickListener(this);

        initChart(mView.mLineChar);
        showAreaChartData(mView.mLineChar);
        return view;
    }


    public void setDate(String time) {
    }

    /**
     * chart初始化设置
     */
    private void initChart(LineChart mChart) {
        mChart.setStartAtZero(true);
        mChart.setDrawYValues(true);
        mChart.setDrawBorder(false);
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.BOTTOM});
        mChart.setDescription("营业额图");
        mChart.setUnit("¥");
        mChart.setNoDataTextDescription("未加载到有效数据~");
        mChart.setAlpha(0.8f);
        mChart.setBorderColor(Color.rgb(213, 216, 214));
        mChart.setInvertYAxisEnabled(false);
        mChart.setHighlightEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setValueFormatter(new MyValueFormatter());

        MyMarkerView mv = new MyMarkerView(mContext, R.layout.custom_marker_view);
        // Shifts the marker left by half its measured width and up by its full height, placing it
        // centred above the touched point.
        mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
        mChart.setMarkerView(mv);
        mChart.setHighlightIndicatorEnabled(false);

        // Loaded from the app's assets on each call; a missing asset makes createFromAsset throw.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Regular.ttf");
        mChart.setValueTypeface(tf);

        XLabels xl = mChart.getXLabels();
        xl.setAdjustXLabels(true);
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setTypeface(tf);
        xl.setTextSize(10f);
        xl.setSpaceBetweenLabels(1);

        YLabels yl = mChart.getYLabels();
        yl.setTypeface(tf);
        yl.setTextSize(8f);
        yl.setLabelCount(5);

    }

    /**
     * 显示平均
     *
     * @param mChart
     */

    private void showAvgChartData(LineChart mChart) {
        // Each y value is rounded to two decimals by formatting and reparsing, e.g. "3.14159"
        // becomes "3.14" and then 3.14f; the index i ties each entry to the label at the same
        // index in xVals. A null or non-numeric y string throws while the page is built.
        if (mAvgIncomeInfoList == null)
            return;
         ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        // US symbols keep the decimal separator a dot, so parseFloat can read the formatted text
        // back.
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        for (int i = 0; i < mAvgIncomeInfoList.size(); i++) {
            IncomeAverageChartInfo info = mAvgIncomeInfoList.get(i);
            xVals.add(info.getPiont_x());
            String temp = format.format(Float.parseFloat(info.getPiont_y()));
            yVals.add(new Entry(Float.parseFloat(temp), i));
        }
        chartShow(mChart, xVals, yVals, "均值");
    }

    /**
     * 显示时间
     *
     * @param mChart
     */
    private void showTimeChartData(LineChart mChart) {
        // Same rounding and indexing as the average chart, with time labels and money values.
        if (mTimeIncomeInfoList == null)
            return;
         ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        for (int i = 0; i < mTimeIncomeInfoList.size(); i++) {
            TimeIncomeInfo info = mTimeIncomeInfoList.get(i);
            xVals.add(info.getTime());
            String temp = format.format(Float.parseFloat(info.getMoney()));
            yVals.add(new Entry(Float.parseFloat(temp), i));
        }
        chartShow(mChart, xVals, yVals, "时间");
    }

    /**
     * Wraps the points in one smoothed line data set labelled by name, attaches it with the x
     * labels, animates the line along X over 2000 ms, styles the legend and then invalidates to
     * redraw.
     */
    private void chartShow(LineChart mChart, ArrayList<String> xVals,
                           ArrayList<Entry> yVals, String name) {
        LineDataSet set1 = new LineDataSet(yVals, name);
        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);
        set1.setDrawFilled(false);
        set1.setDrawCircles(true);
        set1.setLineWidth(2f);
        set1.setCircleSize(2f);
        set1.setHighLightColor(mContext.getResources().getColor(R.color.white));
        set1.setColor(Color.parseColor("#6495ED"));
        set1.setDrawFilled(false);

        LineData data = new LineData(xVals, set1);


        mChart.setData(data);
        mChart.animateX(2000);

        mChart.setScaleMinima(1f, 1f);
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(10f);

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Regular.ttf");
        l.setTypeface(tf);
        l.setTextSize(10f);
        l.setTextColor(mContext.getResources().getColor(R.color.white));
        mChart.invalidate();

    }

    /**
     * 显示地区
     *
     * @param mChart
     */
    private void showAreaChartData(LineChart mChart) {
        // Same rounding and indexing as the other charts, with area names as labels.
        if (mAreaIncomeInfoList == null)
            return;
         ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        for (int i = 0; i < mAreaIncomeInfoList.size(); i++) {
            AreaIncomeInfo info = mAreaIncomeInfoList.get(i);
            xVals.add(info.getArea());
            String temp = format.format(Float.parseFloat(info.getMoney()));
            yVals.add(new Entry(Float.parseFloat(temp), i));
        }
        chartShow(mChart, xVals, yVals, "地域");
    }


    /**
     * The holder is final so the click listener can flip showDetailIncome and refresh the same
     * three figures in place without rebuilding the page.
     */
    private View displayTotalIncome() {

        View view = mInflater.inflate(R.layout.pager_income_one, null);
        final TotalIncomeViewViewHolder mTotalView = new TotalIncomeViewViewHolder();

        mTotalView.tvData = (TextView) view.findViewById(R.id.text_data);
        mTotalView.income_total = (RiseNumberTextView) view.findViewById(R.id.loading_total_text);
        mTotalView.income_today = (RiseNumberTextView) view.findViewById(R.id.loading_today_text);
        mTotalView.income_yes = (RiseNumberTextView) view.findViewById(R.id.loading_yes_text);

        mTotalView.income_detail_iv = (ImageView) view.findViewById(R.id.id_income_detail_iv);
        mTotalView.income_detail_iv.setVisibility(View.VISIBLE);
        mTotalView.income_detail_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailIncome = !showDetailIncome;
                showIncomeMoney(mTotalView);
            }
        });

        // Fills the figures once when the page is built.
        showIncomeMoney(mTotalView);

        return view;
    }

    /**
     * Each of today, total and yesterday uses the exact two-decimal form when detail is on, the 万
     * form otherwise, and "----" when its value is null or empty. The date label is only set for a
     * non-null date, otherwise it is left as it is.
     */
    private void showIncomeMoney(TotalIncomeViewViewHolder mTotalView) {
        //今日营业额
        if (mTotalIncomeData.getTodayMoney() != null && !mTotalIncomeData.getTodayMoney().isEmpty()) {
            if (showDetailIncome) {
                mTotalView.income_today.setText(dataFormatFloat(mTotalIncomeData.getTodayMoney()));
            } else {
                mTotalView.income_today.setText(dataFormat(mTotalIncomeData.getTodayMoney()));
            }
        } else {
            mTotalView.income_today.setText("----");
        }

        //累计营业额
        if (mTotalIncomeData.getTotalMoney() != null && !mTotalIncomeData.getTotalMoney().isEmpty()) {
            if (showDetailIncome) {
                mTotalView.income_total.setText(dataFormatFloat(mTotalIncomeData.getTotalMoney()));
            } else {
                mTotalView.income_total.setText(dataFormat(mTotalIncomeData.getTotalMoney()));
            }
        } else {
            mTotalView.income_total.setText("----");
        }

        //昨日营业额
        if (mTotalIncomeData.getYesterdayMoney() != null && !mTotalIncomeData.getYesterdayMoney().isEmpty()) {
            if (showDetailIncome) {
                mTotalView.income_yes.setText(dataFormatFloat(mTotalIncomeData.getYesterdayMoney()));
            } else {
                mTotalView.income_yes.setText(dataFormat(mTotalIncomeData.getYesterdayMoney()));
            }
        } else {
            mTotalView.income_yes.setText("----");
        }

        if (mTotalIncomeData.getDate() != null)
            mTotalView.tvData.setText(mTotalIncomeData.getDate());
    }

    /**
     * Null, empty or the text "null" give "0". Amounts under 10000 come back unchanged; larger
     * ones are divided by 10000 and shown with two decimals and 万, e.g. "25000" gives 2.5 and then
     * "2.50万", while "8000" stays "8000". Non-numeric text throws NumberFormatException.
     */
    private String dataFormat(String tempObject) {
        if (tempObject == null || tempObject.isEmpty() || tempObject.equals("null"))
            return "0";
        float temp = Float.valueOf(tempObject) / 10000;
        if (temp < 1.0) { //营业额如果小于10000元，则以元为单位
            return tempObject;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String num = decimalFormat.format((temp)) + "万";
        return num;
    }
    /**
     * Dispatches first by view id, then by the tag set by the chart builders: image_detail goes to
     * the detail callbacks, image_show to the chart callbacks, each called with null. A listener
     * must be registered through setChartDetailListener before any tap; unknown tags are ignored.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.image_detail) {
            int pos = (int) view.getTag();
            switch (pos) {
                case 1://地域详情
                    mListener.areaDetailListener(null);
                    break;
                case 2://时段详情
                    mListener.timeDetailListener(null);
                    break;
                case 3://平均详情
                    mListener.avgDetailListener(null);
                    break;
            }
        } else if (view.getId() == R.id.image_show) {
            int pos = (int) view.getTag();
            switch (pos) {
                case 1://地域图
                    mListener.areaChartShowListener(null);
                    break;
                case 2://时段图
                    mListener.timeChartShowListener(null);
                    break;
                case 3://平均图
                    mListener.avgChartShowListener(null);
                    break;
            }
        }
    }

    /**
     * Rounds to two decimals and reparses, so the result is Float's own string form: "1234.5"
     * becomes "1234.50" and then "1234.5", dropping trailing zeros. Callers check for null and
     * empty first; non-numeric text throws.
     */
    private String dataFormatFloat(String tempObject) {

        float temp = Float.valueOf(tempObject);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String num = decimalFormat.format((temp));
        return "" + Float.valueOf(num);
    }

    public void setChartDetailListener(ChartDetailListener LChartListener) {
        this.mListener = LChartListener;
    }

    /**
     * Callbacks for the chart page buttons; the adapter passes null as the argument in each call
     * it makes.
     */
    public interface ChartDetailListener {

        public void areaChartShowListener(Object object);

        public void areaDetailListener(Object object);

        public void timeChartShowListener(Object object);

        public void timeDetailListener(Object object);

        public void avgChartShowListener(Object object);

        public void avgDetailListener(Object object);

        public void totalIncomeListener(Object object);
    }


    /**
     * Views of the total page, kept so showIncomeMoney can refresh them on each toggle.
     */
    class TotalIncomeViewViewHolder {
        TextView tvData;
        RiseNumberTextView income_total;
        RiseNumberTextView income_today;
        RiseNumberTextView income_yes;

        ImageView income_detail_iv;
    }

    /**
     * Views of one chart page, used only while that page is being built.
     */
    class CharViewHolder {
        LineChart mLineChar;
        TextView tvData; //日期
        LinearLayout imgDetail;
        LinearLayout imgShow;
    }


}
