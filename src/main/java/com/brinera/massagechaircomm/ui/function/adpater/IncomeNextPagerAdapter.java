/*
 * Feeds a ViewPager with income pages: position 0 inflates a page with today's, yesterday's and
 * total income figures from a TotalIncomeData, and every later position inflates a line chart page
 * plotted from a list of ChartDetailData points. Callers push data through setters that ignore
 * null, and each setter calls notifyDataSetChanged. The overridden getItemPosition then answers
 * POSITION_NONE, so every live page is rebuilt from the new fields. Every page is inflated fresh
 * on each instantiateItem call. Clicks on a chart page's two buttons go to a ChartDetailListener,
 * which must be registered before the pages can be clicked.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brinera.massagechaircomm.protocol.ChartDetailData;
import com.brinera.massagechaircomm.protocol.TotalIncomeData;
import com.brinera.massagechaircomm.ui.function.MyMarkerView;
import com.brinera.massagechaircomm.utils.MyValueFormatter;
import com.brinera.massagechaircomm.view.RiseNumberText.RiseNumberTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * description : 收益第二页的 viewpager适配器，包括总收益和总收益图表界面、单头单尾收益和单头单尾图表界面
 * 收益图表
 */
public class IncomeNextPagerAdapter extends PagerAdapter implements View.OnClickListener{

    /**
     * view页面总数
     */
    private int mCount;

    /**
     * Receives clicks from the chart page buttons; it stays null until setChartDetailListener is
     * called, and onClick uses it without a null check.
     */
    private ChartDetailListener mListener;

    private LayoutInflater mInflater;

    /**
     * ---------------------------- 总收益 -----------------------------------
     * 总收益数据
     */
    private List<ChartDetailData> mTotalIncomeInfoList;
    /**
     * Never null after construction: the constructor creates an empty instance and the setter
     * ignores null, so the page builders can call its getters directly.
     */
    private TotalIncomeData mTotalIncomeData;

    /**
     * ---------------------------- 单头单尾收益 -----------------------------------
     * 单头单尾数据
     */
    private List<ChartDetailData> mSingeIncomeInfoList;

    private Context mContext;
    /**
     * Number of upcoming getItemPosition calls that should still answer POSITION_NONE;
     * notifyDataSetChanged refills it and getItemPosition counts it down to zero.
     */
    private int mChildCount = 0;

    /**
     * The page count is fixed here and nothing later changes it, so getCount always returns this
     * value.
     */
    public IncomeNextPagerAdapter(Context context, int count) {
        this.mContext = context;
        this.mCount = count;
        mInflater = LayoutInflater.from(mContext);
        mTotalIncomeData = new TotalIncomeData();
    }

    /**
     * Replaces the figures shown on page 0; a null argument keeps the previous data and skips the
     * refresh.
     */
    public void setmTotalIncomeData(TotalIncomeData totalIncomeData) {
        if (totalIncomeData == null) {
            return;
        }
        mTotalIncomeData = totalIncomeData;
        notifyDataSetChanged();
    }

    /**
     * Despite the shared name, this overload sets the chart point list used by the total chart and
     * by the chart page's date label; null is ignored.
     */
    public void setmTotalIncomeData(List<ChartDetailData> totalIncomeInfoList) {
        if (totalIncomeInfoList == null) {
            return;
        }
        mTotalIncomeInfoList = totalIncomeInfoList;
        notifyDataSetChanged();
    }

    /**
     * Stores the points read by showSingleChartData; null is ignored.
     */
    public void setmSingleIncomeData(List<ChartDetailData> totalSingleLoadChart) {
        if (totalSingleLoadChart == null) {
            return;
        }
        mSingeIncomeInfoList = totalSingleLoadChart;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms the countdown before the pager queries positions. For example, with a count of 2
        // the next two getItemPosition calls return POSITION_NONE, so both pages are destroyed and
        // instantiated again with the new data.
        this.mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * 数据刷新后让每个页面重新创建一次
     */
    @Override
    public int getItemPosition(Object object) {
        // Once the countdown is used up, the PagerAdapter default (POSITION_UNCHANGED) keeps pages
        // in place during ordinary layout passes.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item;
        // Position 0 is the figures page; every other position gets the total income chart,
        // because displayChart is passed 1 here.
        if (position == 0) {
            item = displayTotalIncome();
        } else {
            item = displayChart(1);
        }
        // The pager needs the view added to the container before it is returned as the page key.
        container.addView(item);
        return item;
    }

    /**
     *
     * 加载今日、昨日、总收益数据
     */
    private View displayTotalIncome() {
        // Inflated without a parent; instantiateItem attaches it to the pager afterwards.
        View totalIncome = mInflater.inflate(R.layout.pager_income_one, null);

        TotalIncomeViewViewHolder mTotalView = new TotalIncomeViewViewHolder();
        mTotalView.tvData = (TextView) totalIncome.findViewById(R.id.text_data);

        mTotalView.income_total = (RiseNumberTextView)totalIncome.findViewById(R.id.loading_total_text);
        mTotalView.income_today = (RiseNumberTextView)totalIncome.findViewById(R.id.loading_today_text);
        mTotalView.income_yes = (RiseNumberTextView)totalIncome.findViewById(R.id.loading_yes_text);

        // All three figures follow the same rule: a non-empty string is given to the
        // RiseNumberTextView with a 1000 ms duration and started, while null or empty shows the
        // placeholder "----".
        if (mTotalIncomeData.getTodayMoney() != null && !mTotalIncomeData.getTodayMoney().isEmpty()) {
            mTotalView.income_today.withNumber(mTotalIncomeData.getTodayMoney());
            mTotalView.income_today.setDuration(1000L);
            mTotalView.income_today.start();
        } else {
            mTotalView.income_today.setText("----");
        }

        if (mTotalIncomeData.getTotalMoney() != null && !mTotalIncomeData.getTotalMoney().isEmpty()) {
            mTotalView.income_total.withNumber(mTotalIncomeData.getTotalMoney());
            mTotalView.income_total.setDuration(1000L);
            mTotalView.income_total.start();
        } else {
            mTotalView.income_total.setText("----");
        }

        if (mTotalIncomeData.getYesterdayMoney() != null && !mTotalIncomeData.getYesterdayMoney().isEmpty()) {
            mTotalView.income_yes.withNumber(mTotalIncomeData.getYesterdayMoney());
            mTotalView.income_yes.setDuration(1000L);
            mTotalView.income_yes.start();
        } else {
            mTotalView.income_yes.setText("----");
        }

        // Without a date, the text_data view keeps whatever text the layout gives it.
        if (mTotalIncomeData.getDate() != null) {
            mTotalView.tvData.setText(mTotalIncomeData.getDate());
        }
        return totalIncome;
    }

    /**
     * 加载、总收益折线图数据
     */
    private View displayChart(int pos) {
        View itemChart = mInflater.inflate(R.layout.pager_income_two, null);

        CharViewHolder mView = new CharViewHolder();
        mView.mLineChar = (LineChart) itemChart.findViewById(R.id.chart);
        mView.tvData = (TextView) itemChart.findViewById(R.id.text_data);
        // The date comes from the first chart point when there are points, otherwise from the
        // totals data; if neither has a date, the layout text stays.
        if (mTotalIncomeInfoList != null && mTotalIncomeInfoList.size() > 0) {
            mView.tvData.setText(mTotalIncomeInfoList.get(0).getDate());
        } else {
            if (mTotalIncomeData.getDate() != null) {
                mView.tvData.setText(mTotalIncomeData.getDate());
            }
        }

        mView.imgDetail = (LinearLayout) itemChart.findViewById(R.id.image_detail);
        mView.imgDetail.setVisibility(View.VISIBLE);
        mView.imgDetail.setOnClickListener(this);

        mView.imgShow = (LinearLayout) itemChart.findViewById(R.id.image_show);
        mView.imgShow.setOnClickListener(this);

        // Styling is applied before any data is set. If the chosen point list is empty or null,
        // the show methods return early and the chart is left without data.
        initChart(mView.mLineChar);

        // A pos of 1 selects the total chart; any other value selects the single chart.
        if (pos == 1) {
            showTotalChartData(mView.mLineChar);
        } else {
            showSingleChartData(mView.mLineChar);
        }
        return itemChart;
    }

    private void initChart(LineChart mChart) {

        mChart.setStartAtZero(true);
        mChart.setDrawYValues(true);
        mChart.setDrawBorder(true);

        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{
                BarLineChartBase.BorderPosition.BOTTOM
        });

        mChart.setDescription("曲线图");
        mChart.setNoDataTextDescription("未加载到有效数据~");
        mChart.setUnit("¥");
        mChart.setAlpha(0.8f);
        mChart.setBorderColor(Color.rgb(213, 216, 214));

        mChart.setInvertYAxisEnabled(false);

        // enable touch gestures
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);

        MyMarkerView mv = new MyMarkerView(mContext, R.layout.custom_marker_view);
        // Shifts the marker left by half its measured width and up by its full measured height, so
        // it is drawn centred above the touched point.
        mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
        // Set the marker to the chart
        mChart.setMarkerView(mv);

        mChart.setHighlightIndicatorEnabled(false);

        // Loads the font from the app's assets folder; Android throws a runtime exception if the
        // asset is absent.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        mChart.setValueTypeface(tf);
        mChart.setValueFormatter(new MyValueFormatter());

        XLabels xl = mChart.getXLabels();
        xl.setAdjustXLabels(true);// 调整X轴的标签
        xl.setPosition(XLabels.XLabelPosition.BOTTOM); // 设置X轴文字显示的位置
        xl.setTypeface(tf);
        xl.setTextSize(10.0f); // 设置X轴大小
        xl.setSpaceBetweenLabels(1);

        YLabels yl = mChart.getYLabels();//获取Y轴label
        yl.setTypeface(tf);
        yl.setTextSize(10.0f);// 设置Y轴大小
        yl.setLabelCount(5);// Y轴标签个数
    }

    private void showTotalChartData(LineChart mChart) {
        if(mTotalIncomeInfoList == null || mTotalIncomeInfoList.size() == 0) return;

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        // Locale.US fixes "." as the decimal separator, so Float.parseFloat can read the formatted
        // string back whatever the device locale.
        DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        for(int i = 0; i < mTotalIncomeInfoList.size(); i ++) {
            ChartDetailData info = mTotalIncomeInfoList.get(i);
            xVals.add(info.getPoint_x());
            // Rounds each y value to two decimals. For example, point_y "3.14159" becomes "3.14"
            // and then 3.14f. A point_y that is not a number makes parseFloat throw
            // NumberFormatException.
            String temp= format.format(Float.parseFloat(info.getPoint_y()));
            // The x index i ties this entry to xVals.get(i), which is the label drawn under that
            // point.
            yVals.add(new Entry(Float.parseFloat(temp), i));
        }
        chartShow(mChart, xVals, yVals, "时间");
    }

    /**
     * Wraps the entries in one red cubic line labelled with name, sets it on the chart, runs a
     * 2000 ms X animation and gives the legend circle forms with white text.
     */
    private void chartShow(LineChart mChart, ArrayList<String> xVals, ArrayList<Entry> yVals, String name) {

        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(yVals, name);

        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);
        set1.setDrawFilled(false);
        set1.setDrawCircles(true);
        set1.setLineWidth(2f);
        set1.setCircleSize(3f);
        set1.setHighLightColor(mContext.getResources().getColor(R.color.white));
        set1.setColor(mContext.getResources().getColor(R.color.red));

        // create a data object with the dataset
        LineData data = new LineData(xVals, set1);

        // set data
        mChart.setData(data);
        mChart.animateX(2000);
        mChart.setScaleMinima(1f, 1f);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        l.setTypeface(tf);
        l.setTextSize(12f);
        l.setTextColor(mContext.getResources().getColor(R.color.white));
        l.setFormSize(10.f);

        // Forces a redraw with the new data and legend settings.
        mChart.invalidate();
    }

    private void showSingleChartData(LineChart mChart) {
        // Maps points the same way as showTotalChartData but without two-decimal rounding, and
        // draws larger circles and a bigger green legend.
        if(mSingeIncomeInfoList == null || mSingeIncomeInfoList.size() == 0) return;

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        for(int i = 0; i < mSingeIncomeInfoList.size(); i ++) {
            ChartDetailData info = mSingeIncomeInfoList.get(i);
            xVals.add(info.getPoint_x());
            yVals.add(new Entry(Float.parseFloat(info.getPoint_y()), i));
        }

        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(yVals, "DataSet Line");

        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);
        set1.setDrawFilled(false);
        set1.setDrawCircles(true);
        set1.setLineWidth(2f);
        set1.setCircleSize(5f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(mContext.getResources().getColor(R.color.red));

        // create a data object with the dataset
        LineData data = new LineData(xVals, set1);

        // set data
        mChart.setData(data);
        mChart.animateX(2000);
        mChart.setScaleMinima(1f, 1f);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        l.setTypeface(tf);
        l.setTextSize(15f);
        l.setTextColor(Color.rgb(104, 241, 175));
        l.setFormSize(30.f);

        mChart.invalidate();
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id; both listener calls pass null as their argument.
        if (v.getId() == R.id.image_show) {
            mListener.ChartShowListener(null);
        } else if (v.getId() == R.id.image_detail) {
            mListener.DetailListener(null);
        }
    }

    /**
     * 总收益viewholder
     */
    class TotalIncomeViewViewHolder {
        TextView tvData;
        RiseNumberTextView income_total;
        RiseNumberTextView income_today;
        RiseNumberTextView income_yes;
    }

    /**
     * 收益图表
     */
    class CharViewHolder {
        LineChart mLineChar;
        TextView tvData;
        LinearLayout imgShow;
        LinearLayout imgDetail;
    }

    /**
     * chart中的图表切换 和 明细跳转
     */
    public interface ChartDetailListener {
        // image_detail 点击事件listener
        void DetailListener(Object o);

        // image_show 点击事件listener
        void ChartShowListener(Object o);
    }

    /**
     * Must be called before a chart button is tapped, because onClick calls the listener without
     * checking it.
     */
    public void setChartDetailListener(ChartDetailListener listener) {
        mListener = listener;
    }
}
