/*
 * Shows one subordinate's income: a two-page pager holding a summary and a chart, plus a
 * per-device income list, all for one date range. The selected item (OwnerIncomeInfo), source id,
 * shop name and dates arrive as Intent extras; initData resolves them and initViews seeds the
 * summary from the passed item. onCreate starts the list request, then posts the summary and chart
 * requests, whose parsers fill mTotalIncomeData and mTotalIncomeInfoList and push them to the
 * pager adapter. mStartTime and mEndTime are shared by every request and by the parsers that build
 * the range label. mLoadingIndex counts summary and chart completions to stop the pull-to-refresh
 * spinner.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.ChartDetailData;
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;
import com.brinera.massagechaircomm.protocol.TotalIncomeData;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.adpater.IncomeNextPagerAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.OwnerBaseAdpater;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下级详情 Activity
 */
public class IncomeNextLevelActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Built in the list request's onStart only while null; progressDismiss dismisses it and resets
     * it to null, so the next list request builds a new one.
     */
    private Dialog mProgressDialog;

    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Created in initViews from the passed item, then overwritten field by field by
     * dataIncomeTotalJsonParser. The same instance is handed back to the pager adapter after each
     * response.
     */
    private TotalIncomeData mTotalIncomeData;            //下级收益总数据
    /**
     * Chart points, cleared and refilled by dataChartJsonParser; passed to the pager adapter and
     * to both chart screens.
     */
    private List<ChartDetailData> mTotalIncomeInfoList;     //下级收益的图表数据
    /**
     * Must be present: initViews and every request call getId on it, so a missing "incomeInfo"
     * extra throws a NullPointerException.
     */
    private OwnerIncomeInfo mOwnerIncomeInfo;            //下级店铺传过来的Item 收益信息

    /**
     * Cleared and refilled on each list response, then given to mBaseAdpater.
     */
    private List<OwnerIncomeInfo> mOwnerIncomeInfoList;  //设备收益的收益数据列表
    private OwnerBaseAdpater mBaseAdpater;                  //设备收益的适配器
    private ListView mListView;                             //设备收益列表


    private ViewPager mViewPager;
    private IncomeNextPagerAdapter mPagerAdapter;
    /**
     * Index 0 holds image_bar_income and index 1 holds image_bar_total; changeTab leaves only the
     * indexed one visible.
     */
    private  ImageView []imgTab=new ImageView[2];
    /**
     * Current pager page; pull-to-refresh reads it to choose which request to repeat.
     */
    private int mCurTab=0;
    /**
     * Created during field initialisation, so it posts to the main thread; posted runnables run
     * after the current callback returns.
     */
    private Handler mHandler=new Handler();
    /**
     * Range start as "yyyy-MM-dd", sent as "starttime" and compared with the preset dates to build
     * labels.
     */
    private String mStartTime="";
    /**
     * Range end, sent as "endtime"; it can stay null or empty when the start is today, and the
     * labels then show only the start.
     */
    private String mEndTime="";
    /**
     * Preset to 1 when a single completion should stop the spinner, and left at 0 when two must
     * finish: from 0, the first completion gives 1, and the second gives 2, which stops it and
     * resets it to 0.
     */
    private int  mLoadingIndex=0;//多数据加载进度
    /**
     * When it ends with "MainFragement", onCreate also requests the summary.
     */
    private String mScrID="";
    private String mShanghuName = "";

    /**
     * Callbacks from the pager adapter that open the chart screens with the current points.
     */
    IncomeNextPagerAdapter.ChartDetailListener mChartDetailListener= new IncomeNextPagerAdapter.ChartDetailListener() {

        @Override
        public void DetailListener(Object mObject) {
            // Copies only the x and y values into new objects, so the type and date label are not
            // passed; the copy is sent with an int "type" of 2.
            List<ChartDetailData> mChartDetailList = new ArrayList<>();
            for (int i=0;i<mTotalIncomeInfoList.size();i++){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mTotalIncomeInfoList.get(i).getPoint_x());
                data.setPoint_y(mTotalIncomeInfoList.get(i).getPoint_y());
                mChartDetailList.add(data);
            }
            Intent intent = new Intent(IncomeNextLevelActivity.this, ChartDetailActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("detail_list", (Serializable) mChartDetailList);
            startActivity(intent);
        }

        @Override
        public void ChartShowListener(Object mObject) {
            Intent intent = new Intent(IncomeNextLevelActivity.this, ChartShowActivity.class);
            // Sends the whole list, with type and date, and a String "type" of "2"; the receiver
            // must read each extra with its matching type.
            intent.putExtra("list_info", (Serializable) (mTotalIncomeInfoList));
            intent.putExtra("type", "2");
            startActivity(intent);
        }
    };

    //预览变化监听
    private ViewPager.OnPageChangeListener mOnPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator and mCurTab in step when the user swipes, not only when a tab is
            // tapped.
            changeTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_detail) {
            // The device detail screen gets the current item and the same date range.
            Intent intent = new Intent(this, DeviceUseDetailActivity.class);
            intent.putExtra("incomeInfo", mOwnerIncomeInfo);
            intent.putExtra("starttime", mStartTime);
            intent.putExtra("endtime", mEndTime);
            startActivity(intent);
        } else if (v.getId() == R.id.Toolbar_daily) {
            Intent intent = new Intent(this, DataSelecteActivity.class);
            // requestCode 0; onActivityResult checks only the result code.
            startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.Text_bar_total){
            // Text_bar_total selects page 0 and Text_bar_income selects page 1; a page change then
            // runs changeTab through onPageSelected.
            mViewPager.setCurrentItem(0);

        } else if (v.getId() == R.id.Text_bar_income) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * 根据选取的时间重新获取数据更新
     * @param requestCode 请求返回码
     * @param resultCode  结果编码
     * @param data Intent对象，包含可能需要传递信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled picker leaves the range and data unchanged.
        if (-1 == resultCode) {
            String startTime = data.getStringExtra("start_time");
            String endTime = data.getStringExtra("end_time");
            Log.i("onActivityResult", "startTime: ==" + startTime);
            Log.i("onActivityResult", "endTime: ==" + endTime);

            if (startTime == null || startTime.isEmpty()) {
                // An empty pick falls back to the 7-day preset: six days ago up to tomorrow.
                mStartTime = getPrevWeekData("yyyy-MM-dd");     //日期选择为空,默认之前7天
            } else {
                mStartTime = startTime;
            }

            if (endTime == null || endTime.isEmpty()) {
                mEndTime= getNextDayData("yyyy-MM-dd");         //当前日期的下一天为结束时间
            } else {
                mEndTime = endTime;
            }
            // The list is requested right away; the summary and chart requests are posted to run
            // after this callback returns.
            obtainSubProfitListData(mStartTime, mEndTime);      //下级送收益 列表款
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The summary is requested here whatever the source id was, and mLoadingIndex
                    // is not preset, so both completions are needed to stop the spinner.
                    obtainTotalIncome(mStartTime, mEndTime, mOwnerIncomeInfo.getId());      //下级送收益 收益款
                    obtainChartIncome(mStartTime, mEndTime);        //下级送收益  图表
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_next);
        // initViews reads mShanghuName, the dates and mOwnerIncomeInfo, so initData has to run
        // first.
        initData();     //本函数的布局首先需要initData
        initViews();
        obtainSubProfitListData(mStartTime, mEndTime);  //列表数据
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without the "MainFragement" source id, the summary keeps the values seeded from
                // the passed item until a date pick or a refresh on page 0.
                if (mScrID !=  null && mScrID.endsWith("MainFragement")) {
                    obtainTotalIncome(mStartTime, mEndTime, mOwnerIncomeInfo.getId());
                }
                // Preset to 1, so the first completed request of the two posted here reaches 2 and
                // stops the spinner.
                mLoadingIndex =1;
                obtainChartIncome(mStartTime, mEndTime);
            }
        });
    }


    /**
     * Called once per finished summary or chart request, on success or failure, and stops the
     * spinner once the count passes 1.
     */
    private void swipeRefrshHanler() {
        mLoadingIndex++;
        if (mLoadingIndex > 1) {
            mSwipeRefresh.setRefreshing(false);
            mLoadingIndex = 0;
        }
    }


    /**
     * 获取下级的总收益数据
     * @param starTime 开始时间
     * @param endTime 结束时间
     */
    private void obtainTotalIncome(final String starTime, String endTime, String shanghuid) {
        AjaxParams params =new AjaxParams();
        params.put("token", AccountKeeper.getToken(IncomeNextLevelActivity.this));
        params.put("starttime", starTime);
        params.put("endtime",endTime);
        if (shanghuid != null && !shanghuid.isEmpty()) {
            params.put("shanghuid", shanghuid);
        }
        FinalHttp fh=new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://income.example/chair/totalIncome.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Turns on the spinner while the request runs, so it also shows when a date pick
                // starts the request.
                if (!mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Counted before parsing, so a parse error still advances the spinner count.
                swipeRefrshHanler();        //加载进度
                try {
                    dataIncomeTotalJsonParser(json);
                    // Re-sends the updated object so the summary page redraws.
                    mPagerAdapter.setmTotalIncomeData(mTotalIncomeData);
                } catch (JSONException e) {
                    Toast.makeText(IncomeNextLevelActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                swipeRefrshHanler();
                Toast.makeText(IncomeNextLevelActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns "0" for null, empty or the text "null"; values under 10000 come back unchanged, e.g.
     * "5000" gives 0.5 and returns "5000". Larger values are divided by 10000 and shown with two
     * decimals plus "万", e.g. "123456" gives 12.3456 and "12.35万". Non-numeric text makes
     * Float.valueOf throw NumberFormatException.
     */
    private String dataFormat(String tempObject) {
        if (tempObject == null || tempObject.isEmpty() || tempObject.equals("null")) {
            tempObject = "0";
        } else {
                float temp = Float.valueOf(tempObject) / (float) 10000;
            if (temp < 1) {
                return tempObject;
            }
            DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

            String num = decimalFormat.format(temp) +"万";//format 返回的是字符串
            return num;
        }
        return tempObject;
    }

    private void dataIncomeTotalJsonParser(String jsonStr) throws JSONException {
        // A null body leaves the summary unchanged.
        if (jsonStr == null) {
            return;
        }
        JSONObject result = new JSONObject(jsonStr);
        String date = "";

        // Fields are copied only when "code" is "10000"; otherwise the code and msg go to
        // loadMsgToast.
        if (result.getString("code").equals("10000")) {
            JSONObject tempObject = result.getJSONObject("data");
            mTotalIncomeData.setId(tempObject.getString("shanghuid"));
            //根据不同的状态请求，修改收益等待的提示
            mTotalIncomeData.setTotalMoney(tempObject.getString("totalIncome"));
            mTotalIncomeData.setYesterdayMoney(tempObject.getString("yesterdayIcome"));
            mTotalIncomeData.setTodayMoney(tempObject.getString("todayIcome"));
            // The checks run in order. Start six days ago and end tomorrow gives "最近7天", and the
            // 29-day form gives "最近30天". A start equal to today gives "今天", and anything else
            // shows the start, or start/end.
            if (getPrevMonthData("yyyy-MM-dd").equals(mStartTime) 	&& getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                date = "最近30天";
            } else if (getPrevWeekData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                date = "最近7天";
            } else if (getCurTime("yyyy-MM-dd").equals(mStartTime)) {
                date = "今天";
                // For a range starting today, the yesterday and today amounts are blanked and only
                // the total remains.
                mTotalIncomeData.setYesterdayMoney("");
                mTotalIncomeData.setTodayMoney("");
            } else {
                if (mEndTime == null || mEndTime.isEmpty()) {
                    date = mStartTime;
                } else {
                    date = mStartTime + "/" + mEndTime;
                }
            }
            mTotalIncomeData.setDate(date);


        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
    }

    /**
     * 相关数据的初始化
     */
    private void initData() {

        mScrID = getIntent().getStringExtra("srcid");
        mOwnerIncomeInfo  = (OwnerIncomeInfo) getIntent().getSerializableExtra("incomeInfo");
        // This branch picks defaults by source id.
        if (mScrID != null && mScrID.endsWith("MainFragement")) {
            mEndTime = getNextDayData("yyyy-MM-dd");
            mStartTime = getPrevWeekData("yyyy-MM-dd");
        } else {
            mStartTime = getIntent().getStringExtra("starttime");
            mEndTime = getIntent().getStringExtra("endtime");
        }
        // The extras are then read again for every source, so the range used afterwards is the
        // extras, or the defaults below when they are missing or empty.
        mStartTime = getIntent().getStringExtra("starttime");
        mEndTime = getIntent().getStringExtra("endtime");
        mShanghuName = getIntent().getStringExtra("shanghuName");

        if (mStartTime == null || mStartTime.isEmpty()) {
            mStartTime = getPrevWeekData("yyyy-MM-dd");     //日期选择为空,默认之前7天
        }
        if (mEndTime == null || mEndTime.isEmpty()) {
            // A start of today with no end keeps the end unset, which gives the "今天" label and
            // sends no end date.
            if (!mStartTime.equals(getCurTime("yyyy-MM-dd"))) {
                mEndTime = getNextDayData("yyyy-MM-dd");
            }
        }

        // Both lists exist before any request, and the parsers only clear and refill them.
        mTotalIncomeInfoList = new ArrayList<ChartDetailData>();
        mOwnerIncomeInfoList = new ArrayList<OwnerIncomeInfo>();
    }


    /**
     * 主布局的初始化
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.findViewById(R.id.Toolbar_daily).setOnClickListener(this);
        TextView title = (TextView) toolbar.findViewById(R.id.Toolbar_title);
        // The shop name from the extras is the title when present, otherwise the default income
        // title.
        if (TextUtils.isEmpty(mShanghuName)) {
            title.setText(R.string.home_income);
        } else {
            title.setText(mShanghuName);
        }
        toolbar.findViewById(R.id.Toolbar_daily).setOnClickListener(this);

        //pager
        mViewPager=(ViewPager)this.findViewById(R.id.Image_Banner);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // Two pages: the summary at 0 and the chart at 1, the same mapping onClick uses.
        mPagerAdapter=new IncomeNextPagerAdapter(this, 2);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.setChartDetailListener(mChartDetailListener);

        mListView = (ListView) findViewById(R.id.ListView);
        mBaseAdpater = new OwnerBaseAdpater(this, false);
        mListView.setAdapter(mBaseAdpater);

        findViewById(R.id.Text_bar_income).setOnClickListener(this);
        findViewById(R.id.Text_bar_total).setOnClickListener(this);
        imgTab[0]=(ImageView)this.findViewById(R.id.image_bar_income);
        imgTab[1]=(ImageView)this.findViewById(R.id.image_bar_total);
        // Starts with imgTab[0] visible and mCurTab at 0.
        changeTab(0);

        // Seeds the summary from the passed item so figures show before any response. The label
        // follows the parser's rules, but here the today and yesterday amounts are kept even for
        // "今天".
        mTotalIncomeData = new TotalIncomeData();
        String date = "";
        if (getPrevMonthData("yyyy-MM-dd").equals(mStartTime) 	&& getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
            date = "最近30天";
        } else if (getPrevWeekData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
            date = "最近7天";
        } else if (getCurTime("yyyy-MM-dd").equals(mStartTime)) {
            date = "今天";
        } else {
            if (mEndTime == null || mEndTime.isEmpty()) {
                date = mStartTime;
            } else {
                date = mStartTime + "/" + mEndTime;
            }
        }
        mTotalIncomeData.setDate(date);
        mTotalIncomeData.setTodayMoney(mOwnerIncomeInfo.getTodayMoney());
        mTotalIncomeData.setTotalMoney(mOwnerIncomeInfo.getTotalMoney());
        mTotalIncomeData.setYesterdayMoney(mOwnerIncomeInfo.getYesterdayMoney());
        mTotalIncomeData.setId(mOwnerIncomeInfo.getId());
        mPagerAdapter.setmTotalIncomeData(mTotalIncomeData);

        findViewById(R.id.btn_detail).setOnClickListener(this);

        //下拉刷新
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.main_RefreshLayout);
        mSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, R.color.gray, android.R.color.holo_blue_dark);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts one request, so presetting 1 lets its single completion stop
                // the spinner.
                mLoadingIndex=1;
                // Only the visible page's data is refreshed: page 0 re-requests the summary, any
                // other page the chart; the device list is not reloaded.
                if (mCurTab == 0) {
                    obtainTotalIncome(mStartTime, mEndTime, mOwnerIncomeInfo.getId());
                } else {
                    obtainChartIncome(mStartTime, mEndTime);
                }
            }
        });
    }

    /**
     * Tab的切换，改变联动顶部提示，图标更新
     * @param index 要改变的Tab 序号
     */
    private void changeTab(int index) {
        // index must be 0 or 1, the size of imgTab, or the array access throws.
        mCurTab = index;
        for(int i=0;i<2;i++) {
            imgTab[i].setVisibility(ImageView.INVISIBLE);
        }
        imgTab[index].setVisibility(ImageView.VISIBLE);

    }

    /**
     * 关闭进度条对话框
     */

    private void progressDismiss() {
        // The null check makes repeat calls harmless, since success and failure both call it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 获取下级的盈利数据
     * @param starTime 开始时间
     * @param endTime 结束时间
     */
    private void obtainSubProfitListData(String starTime, String endTime) {
        AjaxParams params =new AjaxParams();
        // The list is requested by the passed item's id under "fourid".
        params.put("fourid", mOwnerIncomeInfo.getId());
        params.put("token", AccountKeeper.getToken(IncomeNextLevelActivity.this));
        params.put("starttime", starTime);
        params.put("endtime",endTime);
        FinalHttp fh=new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://income.example/chair/sub4Income.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                //设置进度
                if (mProgressDialog == null){
                    mProgressDialog =  UiUtils.buildProgressDialog(IncomeNextLevelActivity.this,null,getString(R.string.loading_data));
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Dismissed before parsing, so a parse error leaves no dialog.
                progressDismiss();
                try {
                    dataSubProfitJsonParser(json);
                    mBaseAdpater.setData(mOwnerIncomeInfoList);
                } catch (JSONException e) {
                    Toast.makeText(IncomeNextLevelActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                progressDismiss();
                Toast.makeText(IncomeNextLevelActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dataSubProfitJsonParser(String jsonStr) throws JSONException {
        if (jsonStr == null) {
            return;
        }
        // Cleared before the code check, so a non-"10000" response leaves an empty list, which
        // onSuccess then passes to the adapter.
        mOwnerIncomeInfoList.clear();
        JSONObject result = new JSONObject(jsonStr);
        if (result.getString("code").equals("10000")) {
            JSONArray tempObject = result.getJSONArray("data");
            for (int i = 0;i<tempObject.length();i++) {
                JSONObject object = tempObject.getJSONObject(i);
                OwnerIncomeInfo info = new OwnerIncomeInfo();
                info.setTodayMoney(object.getString("today"));
                info.setTotalMoney(object.getString("total"));
                info.setYesterdayMoney(object.getString("yes"));
                // Each row takes its name from "macaddr" and its id from "macid".
                info.setName(object.getString("macaddr"));
                info.setId(object.getString("macid"));
                // As in the summary, a range starting today blanks each row's today and yesterday
                // amounts.
                if (getCurTime("yyyy-MM-dd").equals(mStartTime)) {
                    info.setYesterdayMoney("");
                    info.setTodayMoney("");
                }
                mOwnerIncomeInfoList.add(info);
            }
        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
    }

    /**
     * 获取下级的图表数据
     * @param starTime 开始时间
     * @param endTime 结束时间
     */
    private void obtainChartIncome(String starTime, String endTime) {
        AjaxParams params =new AjaxParams();
        params.put("token", AccountKeeper.getToken(IncomeNextLevelActivity.this));
        params.put("starttime", starTime);
        params.put("endtime",endTime);
        params.put("fourid", mOwnerIncomeInfo.getId());
        // chartType is sent as "4"; the response carries its own chartType, which the parser
        // copies onto each point.
        params.put("chartType", "4");
        FinalHttp fh=new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://income.example/chair/chart.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                swipeRefrshHanler();    //加载进度
                try {
                    dataChartJsonParser(json);
                    // Same setter name as the summary, here taking the point list.
                    mPagerAdapter.setmTotalIncomeData(mTotalIncomeInfoList);
                } catch (JSONException e) {
                    // A parse error shows data_error_spase, while a network failure shows
                    // load_error_and_retry.
                    Toast.makeText(IncomeNextLevelActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                swipeRefrshHanler();
                Toast.makeText(IncomeNextLevelActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void dataChartJsonParser(String jsonStr) throws JSONException {
        if (jsonStr == null) {
            return;
        }
        JSONObject result = new JSONObject(jsonStr);
        if (result.getString("code").equals("10000")) {
            JSONObject tempObject = result.getJSONObject("data");
            if (tempObject == null) {
                return;
            }
            // Cleared only after the code and data object are read, so an error response keeps the
            // previous points.
            mTotalIncomeInfoList.clear();

            String mType = tempObject.getString("chartType");
            JSONArray array = tempObject.getJSONArray("chartData");
            for(int j=0;j<array.length();j++) {
                ChartDetailData data = new ChartDetailData();

                JSONObject object = array.getJSONObject(j);
                String x = object.getString("x");
                String y = object.getString("y");
                data.setType(mType);
                data.setPoint_y(y);
                data.setPoint_x(x);
                // Every point gets the same range label, using the rules in
                // dataIncomeTotalJsonParser but without blanking any amounts.
                if (getPrevMonthData("yyyy-MM-dd").equals(mStartTime) 	&& getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                    data.setDate("最近30天");
                } else if (getPrevWeekData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                    data.setDate("最近7天");
                } else if (getCurTime("yyyy-MM-dd").equals(mStartTime)) {
                    data.setDate("今天");
                } else {
                    if (mEndTime == null || mEndTime.isEmpty()) {
                        data.setDate(mStartTime);
                    } else {
                        data.setDate(mStartTime + "/" + mEndTime);
                    }
                }
                mTotalIncomeInfoList.add(data);
            }

        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
    }

    //获取日期
    private String getPrevWeekData(String format) {
        SimpleDateFormat   formatter   =   new SimpleDateFormat(format);
        Calendar curr = Calendar.getInstance();
        // Today minus six days, so with tomorrow as the end the range covers seven days counting
        // today. The default lenient Calendar carries negative days back: on the 3rd the field
        // becomes -3, which rolls into the previous month, six days earlier.
        curr.set(Calendar.DAY_OF_MONTH, curr.get(Calendar.DAY_OF_MONTH) - 6);
        Date date = curr.getTime();
        String   str   =   formatter.format(date);
        return str;
    }

    private String getPrevMonthData(String format) {
        SimpleDateFormat   formatter   =   new SimpleDateFormat(format);
        Calendar curr = Calendar.getInstance();
        // Today minus 29 days, giving the 30-day preset with tomorrow as the end.
        curr.set(Calendar.DAY_OF_MONTH, curr.get(Calendar.DAY_OF_MONTH) - 29);
        Date date = curr.getTime();
        String   str   =   formatter.format(date);
        return str;
    }

    private String getCurTime(String format) {
        SimpleDateFormat   formatter   =   new SimpleDateFormat(format);
        // Today's date in the given format; the parsers compare it with mStartTime to detect a
        // range starting today.
        Date   curDate =new Date(System.currentTimeMillis());
//获取当前时间
        String   str   =   formatter.format(curDate);
        return str;
    }

    private String getNextDayData(String format) {
        SimpleDateFormat   formatter   =   new SimpleDateFormat(format);
        Calendar curr = Calendar.getInstance();
        // add rolls into the next month or year, so this is always the day after today; every
        // preset uses it as the end date.
        curr.add(Calendar.DAY_OF_MONTH,1);
        String   str   =   formatter.format(curr.getTime());
        return str;
    }
    /***************************生命周期*******************************/

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
