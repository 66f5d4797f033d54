/*
 * Shows income figures for the signed-in account: a ViewPager with a total-income page and up to
 * three chart pages, and below it a paged list of income rows that open a next-level screen when
 * tapped. Each dataset is requested with a Volley form POST built by buildPostRequest. The JSON
 * reply, where code "10000" means success, is parsed into this activity's fields and lists and
 * then pushed into IncomePagerAdapter or OwnerBaseAdpater. The date range and mShanghuID go with
 * every request, and flag with the total and chart requests; onActivityResult replaces them and
 * reloads everything. The isLoad flags, mLoadingIndex and pageCount decide when the refresh
 * spinner stops and which list page comes next. The methods ending in 1 send the same requests
 * through FinalHttp instead.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.AreaIncomeInfo;
import com.brinera.massagechaircomm.protocol.ChartDetailData;
import com.brinera.massagechaircomm.protocol.IncomeAverageChartInfo;
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;
import com.brinera.massagechaircomm.protocol.TimeIncomeInfo;
import com.brinera.massagechaircomm.protocol.TotalIncomeData;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.adpater.IncomePagerAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.OwnerBaseAdpater;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click registered in initViews lands in onClick below: the tab labels, the toolbar action
 * and the two footer buttons.
 */
public class QueryInComeActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Its spinner also serves as the loading indicator for the total and chart requests, and
     * swipeRefrshHanler is what stops it.
     */
    private SwipeRefreshLayout mSwipeRefresh;
    private ViewPager mViewPager;
    /**
     * onActivityResult swaps in a new instance whenever a flag comes back, so anything set on the
     * adapter must be set again there.
     */
    private IncomePagerAdapter mPagerAdapter;
    private ListView mListView;
    /**
     * Containers for the area and average tabs, hidden while flag is "4".
     */
    private LinearLayout ll_area, ll_avg;
    private OwnerBaseAdpater mBaseAdpater;
    private LinearLayout mSpaceLayout;
    /**
     * Footer that holds the load-more text and the scroll-to-top button. The list response enables
     * the load-more text when a page comes back with rows and disables it when a page comes back
     * empty.
     */
    private View mFooterView;
    /**
     * Main-thread handler used to defer a batch of requests until the current callback has
     * returned.
     */
    private Handler mHandler = new Handler();
    /**
     * Created in initData; the total, chart and list requests all go through this queue.
     */
    private RequestQueue mRequestQueue;
    private TotalIncomeData mTotalIncomeData;
    /**
     * Created on demand by obtainSubProfitListData and set back to null by chartProgressDismiss,
     * so null means no dialog is held.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The parsers clear and refill these four lists, and the same instances are handed to the
     * adapters and read by the chart listeners. An empty list on page select triggers a fetch.
     */
    private List<AreaIncomeInfo> mAreaIncomeInfoList;
    private List<TimeIncomeInfo> mTimeIncomeInfoList;
    private List<OwnerIncomeInfo> mOwnerIncomeInfoList;
    private List<IncomeAverageChartInfo> mAverageChartInfoList;
    /**
     * Zero-based page number sent as "page". It only advances after a page that had at least one
     * row, and it resets to 0 with each new query.
     */
    private int pageCount = 0;
    /**
     * Dates kept as yyyy-MM-dd strings; initData sets them to six days back and tomorrow.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    /**
     * While empty, the shanghuid parameter is left out of every request.
     */
    private String mShanghuID = "";
    private String mShanghuName = "";
    /**
     * Indicator images under the four tab labels; changeTab makes exactly one of them visible.
     */
    private ImageView[] imgTab = new ImageView[4];
    /**
     * Index of the selected pager page. On refresh it is also the chartType sent for pages 1 to 3,
     * except in flag "4" mode.
     */
    private int mCurTab = 0;
    /**
     * Counts finished total and chart requests; the spinner stops once the count passes 3. A
     * single refresh sets it to 3 first so one response is enough, while the initial batch starts
     * from 0 and needs all four.
     */
    private int mLoadingIndex = 0;
    /**
     * Each flag is true while its request is in flight, and onPageSelected checks them so a swipe
     * does not start a duplicate request.
     */
    private boolean isLoadTotal = false;
    private boolean isLoadChart1 = false;
    private boolean isLoadChart2 = false;
    private boolean isLoadChart3 = false;
    /**
     * Filter returned by the query screen. "4" switches the pager to two pages, total and time
     * chart, and hides the area and average tabs; while the filter is empty, no flag parameter is
     * sent.
     */
    private String flag = "";

    /**
     * Dismisses the list progress dialog if one is still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSwipeRefresh.setRefreshing(true);
        chartProgressDismiss();
    }

    /**
     * Cancels queued requests whose tag is this activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        mRequestQueue.cancelAll(this);
    }
    
    /**
     * initData must run before initViews, because initViews hands mTotalIncomeData to the pager
     * adapter and the listeners read the date fields it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_query);
        initData();
        initViews();
        // The total and three chart requests are posted to run after onCreate returns, while the
        // first list page is requested at once. With mLoadingIndex at 0, the spinner stops only
        // after all four posted requests have answered.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                obtainTotalIncome(mStartTime, mEndTime, mShanghuID);
                obtainChartIncome(mStartTime, mEndTime, "1", mShanghuID);
                obtainChartIncome(mStartTime, mEndTime, "2", mShanghuID);
                obtainChartIncome(mStartTime, mEndTime, "3", mShanghuID);
            }
        });
        obtainSubProfitListData(mStartTime, mEndTime, mShanghuID);
    }
    
    /**
     * 近一周的日期
     * @param pattern 格式化模板
     * @return 一周前日期字符串
     */
    private String getPrevWeekData(String pattern) {
        // Six days back from today, so paired with tomorrow as the end the range spans the last
        // seven days. Calendar is lenient, so on the 3rd the day becomes -3 and rolls back into
        // the previous month. Callers compare the result with mStartTime as a string, so the
        // pattern must match the one used to store it.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar curr = Calendar.getInstance();
        curr.set(Calendar.DATE, curr.get(Calendar.DATE) - 6);
        Date date = curr.getTime();
        String str = formatter.format(date);
        return str;
    }
    
    /**
     * 近一个月的日期
     * @param pattern 格式化模板
     * @return 一个月前日期字符串
     */
    private String getPrevMonthData(String pattern) {
        // Same as getPrevWeekData but 29 days back, giving a 30-day span with tomorrow as the end;
        // on the 31st of a month this yields the 2nd.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar curr = Calendar.getInstance();
        curr.set(Calendar.DATE, curr.get(Calendar.DATE) - 29);
        Date date = curr.getTime();
        String str = formatter.format(date);
        return str;
    }
    
    /**
     * 当前日期
     * @param pattern 格式化模板
     * @return 当前日期字符串
     */
    private String getCurTime(String pattern) {
        // Today's date. When the start date equals it, the labels use the today wording and the
        // yesterday and today amounts are blanked.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }
    
    /**
     * 明天日期：按照指定格式格式化
     */
    private String getNextDayData(String pattern) {
        // Uses add, which also rolls past the end of a month, so on the last day of a month this
        // yields the 1st of the next. The default end date is this value.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar curr = Calendar.getInstance();
        curr.add(Calendar.DATE, 1);
        String str = formatter.format(curr.getTime());
        return str;
    }
    
    /**
     * Sets the default range from six days back to tomorrow, creates the empty lists and the total
     * data, and reads the account name used in every period label. It must run before any request
     * is built.
     */
    private void initData() {
        pageCount = 0;
        mRequestQueue = Volley.newRequestQueue(this);
        mAreaIncomeInfoList = new ArrayList<>();
        mTimeIncomeInfoList = new ArrayList<>();
        mOwnerIncomeInfoList = new ArrayList<>();
        mAverageChartInfoList = new ArrayList<>();
        String mCurData = getNextDayData("yyyy-MM-dd");
        String mPrevWeek = getPrevWeekData("yyyy-MM-dd");
        mStartTime = mPrevWeek;
        mEndTime = mCurData;
        mTotalIncomeData = new TotalIncomeData();
        mShanghuName = AccountKeeper.getShanghuName(this);
    }
    
    /**
     * Wires the toolbar, pager, list, footer and tab labels. The pager starts with four pages and
     * the still-empty total data, which later responses fill.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) toolbar.findViewById(R.id.Toolbar_title);
        title.setText(R.string.home_income);
        // The toolbar action opens the query screen for a result, which onActivityResult handles.
        toolbar.findViewById(R.id.Toolbar_daily).setOnClickListener(this);
        
        ll_area = (LinearLayout) findViewById(R.id.id_income_area_ll);
        ll_avg = (LinearLayout) findViewById(R.id.id_income_avg_ll);
        
        mViewPager = (ViewPager) findViewById(R.id.Image_Banner);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // flag is still empty at this point, so the pager starts in the four-page layout.
        mPagerAdapter = new IncomePagerAdapter(this, 4, flag);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.setChartDetailListener(mChartDetailListener);
        
        mListView = (ListView) findViewById(R.id.ListView);
        mBaseAdpater = new OwnerBaseAdpater(this, true);
        mListView.setAdapter(mBaseAdpater);
        // A tapped row opens the next level with that row's data and the current date range, so
        // the child screen queries the same period.
        mBaseAdpater.setOnListItemClickListener(new OwnerBaseAdpater.OnListItemClickListener() {
            @Override
            public void onClick(OwnerIncomeInfo data) {
                Intent intent = new Intent(QueryInComeActivity.this, IncomeNextLevelActivity.class);
                intent.putExtra("incomeInfo", data);
                intent.putExtra("shanghuName", data.getName());
                intent.putExtra("starttime", mStartTime);
                intent.putExtra("endtime", mEndTime);
                startActivity(intent);
            }
        });
        // Inflated with a null parent and added as the list footer; its two buttons route to
        // onClick.
        mFooterView = getLayoutInflater().inflate(R.layout.loading_layout, null);
        mListView.addFooterView(mFooterView);
        mFooterView.findViewById(R.id.more_textview).setOnClickListener(this);
        mFooterView.findViewById(R.id.top_but).setOnClickListener(this);
        
        findViewById(R.id.Text_bar_income).setOnClickListener(this);
        findViewById(R.id.Text_bar_area).setOnClickListener(this);
        findViewById(R.id.Text_bar_time).setOnClickListener(this);
        findViewById(R.id.Text_bar_avg).setOnClickListener(this);
        imgTab[0] = (ImageView) findViewById(R.id.image_bar_income);
        imgTab[1] = (ImageView) findViewById(R.id.image_bar_area);
        imgTab[2] = (ImageView) findViewById(R.id.image_bar_time);
        imgTab[3] = (ImageView) findViewById(R.id.image_bar_avg);
        // Selects the total tab. imgTab must already be filled, since changeTab touches all four
        // images.
        changeTab(0);
        
        mPagerAdapter.setmTotalIncomeData(mTotalIncomeData);
        
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.main_RefreshLayout);
        mSwipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                R.color.gray,
                android.R.color.holo_blue_dark);
        // A pull refreshes only the visible page. Page 0 reloads the total, page 1 in flag "4"
        // mode reloads the time chart (type 2), and otherwise mCurTab itself is the chartType, so
        // page 3 requests type "3". mLoadingIndex is set to 3 so that single response stops the
        // spinner.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLoadingIndex = 3;
                if (mCurTab == 0) {
                    obtainTotalIncome(mStartTime, mEndTime, mShanghuID);
                } else {
                    if (flag.equals("4") && mCurTab == 1) {
                        obtainChartIncome(mStartTime, mEndTime, "2", mShanghuID);
                    } else {
                        obtainChartIncome(mStartTime, mEndTime, "" + mCurTab, mShanghuID);
                    }
                }
            }
        });
        mSpaceLayout = (LinearLayout) findViewById(R.id.layout);
    }
    
    /**
     * Records the selected page and shows only its indicator; index must be 0 to 3. In flag "4"
     * mode page 1 holds the time chart, so the third image is shown instead of the second.
     */
    private void changeTab(int index) {
        this.mCurTab = index;
        for (int i=0; i<4; i++) {
            imgTab[i].setVisibility(View.INVISIBLE);
        }
        if (flag.equals("4") && index == 1) {
            imgTab[2].setVisibility(View.VISIBLE);
        } else {
            imgTab[index].setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Requests the total-income summary. isLoadTotal is set before queueing so onPageSelected
     * skips a second request; both listeners clear it.
     */
    private void obtainTotalIncome(String starTime, String endTime, String shanghuid) {
        if (!mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountKeeper.getToken(this));
        params.put("starttime", starTime);
        params.put("endtime", endTime);
        // flag and shanghuid are sent only when they are non-empty.
        if (flag != null && !flag.isEmpty()) {
            params.put("flag", flag);
        }
        if (shanghuid != null && !shanghuid.isEmpty()) {
            params.put("shanghuid", shanghuid);
        }
        isLoadTotal = true;
        StringRequest stringRequest = buildPostRequest("https://api.example/chair/totalIncome.php", params, mTotalIncomeListenr, mTotalIncomeErrorListenr);
        // 60 s timeout with one retry. With backoff multiplier 1 the retry waits 60000 + 60000 * 1
        // = 120000 ms, so a failing call can take about three minutes before the error listener
        // runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        mRequestQueue.add(stringRequest);
    }
    
    /**
     * Counts one finished request and stops the spinner once the count passes 3, then resets it to
     * 0. Starting from 0, the initial four requests bring it to 1, 2, 3 and 4, and only the fourth
     * stops the spinner; starting from 3, one response is enough.
     */
    private void swipeRefrshHanler() {
        mLoadingIndex++;
        if (mLoadingIndex > 3) {
            mSwipeRefresh.setRefreshing(false);
            mLoadingIndex = 0;
        }
    }
    
    /**
     * Runs on the main thread. It clears the loading flag and counts the response before parsing,
     * so a malformed body still lets the spinner stop.
     */
    Response.Listener<String> mTotalIncomeListenr = new Response.Listener<String>() {
        @Override
        public void onResponse(String json) {
            isLoadTotal = false;
            swipeRefrshHanler();
            try {
                dataIncomeTotalJsonParser(json);
                // Passes the same TotalIncomeData instance back so the pager redraws with the
                // parsed fields.
                mPagerAdapter.setmTotalIncomeData(mTotalIncomeData);
            } catch (JSONException e) {
                Toast.makeText(QueryInComeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    /**
     * A failure also counts toward mLoadingIndex; without that the spinner would keep running
     * after a failed request.
     */
    Response.ErrorListener mTotalIncomeErrorListenr = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            isLoadTotal = false;
            swipeRefrshHanler();
            Toast.makeText(QueryInComeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * 通过 FinalHttp 请求总收益
     */
    private void obtainTotalIncome1(String starTime, String endTime, String shanghuid) {
        // FinalHttp form of obtainTotalIncome. It sends the token, the dates and an optional
        // shanghuid, and it does not touch isLoadTotal or mLoadingIndex.
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("starttime", starTime);
        params.put("endtime", endTime);
        if (shanghuid != null && !shanghuid.isEmpty()) {
            params.put("shanghuid", shanghuid);
        }
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://api.example/chair/totalIncome.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                } else {
                    mSwipeRefresh.setRefreshing(true);
                }
            }
            @Override
            public void onSuccess(String json) {
                // Success and failure both stop the spinner directly instead of going through
                // swipeRefrshHanler.
                super.onSuccess(json);
                mSwipeRefresh.setRefreshing(false);
                try {
                    dataIncomeTotalJsonParser(json);
                    mPagerAdapter.setmTotalIncomeData(mTotalIncomeData);
                } catch (JSONException e) {
                    Toast.makeText(QueryInComeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mSwipeRefresh.setRefreshing(false);
                Toast.makeText(QueryInComeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * 解析总收益数据
     * @param jsonStr
     * @throws JSONException 
     */
    private void dataIncomeTotalJsonParser(String jsonStr) throws JSONException {
        // Fills mTotalIncomeData from a response whose code is "10000". Any other code passes code
        // and msg to loadMsgToast and leaves the data as it was. A null body does nothing; a body
        // that is not a JSON object, or that lacks code, data or shanghuid, throws JSONException
        // to the caller.
        if (jsonStr == null) {
            return;
        }
        JSONObject result = new JSONObject(jsonStr);
        String code = result.getString("code");
        if (code.equals("10000")) {
            JSONObject TotalIncome = result.getJSONObject("data");
            // A non-null id marks the total as loaded; onPageSelected refetches page 0 only while
            // the id is null.
            mTotalIncomeData.setId(TotalIncome.getString("shanghuid"));
            showMoney(TotalIncome);
            String dataStr = "";
            // The label comes from comparing the range with the defaults recomputed now. From 29
            // days back to tomorrow gives the 30-day label, six days back to tomorrow the week
            // label, and a start of today the today label with the yesterday and today amounts
            // blanked. Any other range shows the raw dates as start/end, or the start alone when
            // there is no end.
            if (getPrevMonthData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                dataStr = "近30天";
            } else if (getPrevWeekData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                dataStr = "近一周";
            } else if (getCurTime("yyyy-MM-dd").equals(mStartTime)) {
                dataStr = "今天";
                mTotalIncomeData.setYesterdayMoney("");
                mTotalIncomeData.setTodayMoney("");
            } else {
                if (mEndTime == null || mEndTime.isEmpty()) {
                    dataStr = mStartTime;
                } else {
                    dataStr = mStartTime + "/" + mEndTime;
                }
            }
            // The label takes the form name(period). mShanghuName comes from the account or from
            // the last query result.
            mTotalIncomeData.setDate(mShanghuName+ "(" +dataStr+ ")");
        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
    }
    
    /**
     * Each amount goes through dataFormatFloat. A missing key stops the remaining setters and is
     * only printed, so amounts set before it keep their new values.
     */
    private void showMoney(JSONObject tmp) {
        if (tmp != null) {
            try {
                mTotalIncomeData.setTotalMoney(dataFormatFloat(tmp.getString("totalIncome")));
                mTotalIncomeData.setYesterdayMoney(dataFormatFloat(tmp.getString("yesterdayIcome")));
                mTotalIncomeData.setTodayMoney(dataFormatFloat(tmp.getString("todayIcome")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 格式化为两位小数
     * @param tempObject
     * @return
     */
    private String dataFormatFloat(String tempObject) {
        // Rounds an amount string to two decimals and parses it again, so trailing zeros
        // disappear: "7" becomes "7.00" and then "7.0". Locale.US keeps the dot separator that
        // Float.valueOf needs. Null, empty or the text "null" give "0"; any other non-number makes
        // Float.valueOf throw NumberFormatException.
        if (tempObject == null || tempObject.isEmpty() || tempObject.equals("null")) {
            return "0";
        }
        float temp = Float.valueOf(tempObject);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String num = decimalFormat.format(temp);
        return new Float(Float.valueOf(num)).toString();
    }

    /**
     * Requests one chart, where type is the chartType: 1 area, 2 time, 3 average. The matching
     * loading flag is set first; an unknown type sets no flag but is still sent.
     */
    private void obtainChartIncome(String starTime, String endTime, String type, String shanghuid) {
        if (!mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(true);
        }
        switch (type) {
        case "1":
            isLoadChart1 = true;
            break;
        case "2":
            isLoadChart2 = true;
            break;
        case "3":
            isLoadChart3 = true;
            break;

        default:
            break;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountKeeper.getToken(this));
        params.put("starttime", starTime);
        params.put("endtime", endTime);
        params.put("chartType", type);
        if (flag != null && !flag.isEmpty()) {
            params.put("flag", flag);
        }
        if (shanghuid != null && !shanghuid.isEmpty()) {
            params.put("shanghuid", shanghuid);
        }
        // The error listener is created for each request with its type, because a failed response
        // has no body to read the chart type from. The success listener is shared and reads the
        // type from the JSON.
        StringRequest stringRequest = buildPostRequest("https://api.example/chair/chart.php", params, mChartIncomeListenr, new ChartIncomeErrorListenr(type));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        mRequestQueue.add(stringRequest);
    }

    /**
     * Parses the chart and routes the refreshed list to the pager page named by the chartType in
     * the response, each with the same name(period) label as the total page.
     */
    Response.Listener<String> mChartIncomeListenr = new Response.Listener<String>() {
        @Override
        public void onResponse(String json) {
            swipeRefrshHanler();
            try {
                String type = dataChartJsonParser(json);
                String dataStr = "";
                if (getPrevMonthData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                    dataStr = "近30天";
                } else if (getPrevWeekData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                    dataStr = "近一周";
                } else if (getCurTime("yyyy-MM-dd").equals(mStartTime)) {
                    dataStr = "今天";
                } else {
                    if (mEndTime == null || mEndTime.isEmpty()) {
                        dataStr = mStartTime;
                    } else {
                        dataStr = mStartTime + "/" + mEndTime;
                    }
                }
                dataStr = mShanghuName+ "(" +dataStr+ ")";
                // An empty type, as returned for a null body or a code other than "10000", matches
                // no case and updates no page.
                switch (type) {
                case "1":   //chartType: 图表类型 1 区域收益、2 时间收益、3 平均收益
                    isLoadChart1 = false;
                    mPagerAdapter.setmAreaIncomeData(mAreaIncomeInfoList, dataStr);
                    break;
                case "2":
                    isLoadChart2 = false;
                    mPagerAdapter.setmTimeIncomeData(mTimeIncomeInfoList, dataStr);
                    break;
                case "3":
                    isLoadChart3 = false;
                    mPagerAdapter.setmAvgIncomeData(mAverageChartInfoList, dataStr);
                    break;

                default:
                    break;
                }
            } catch (JSONException e) {
                Toast.makeText(QueryInComeActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    /**
     * Error listener tied to one chart type, so a failure clears the right loading flag. Like a
     * response, it also counts toward mLoadingIndex.
     */
    public class ChartIncomeErrorListenr implements Response.ErrorListener {
        private String type;
        public ChartIncomeErrorListenr(String type) {
            this.type = type;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            switch (type) {
            case "1":
                isLoadChart1 = false;
                break;
            case "2":
                isLoadChart2 = false;
                break;
            case "3":
                isLoadChart3 = false;
                break;

            default:
                break;
            }
            swipeRefrshHanler();
            Toast.makeText(QueryInComeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 通过 FinalHttp 请求图表数据
     * @param type 图表类型 1 区域收益、2 时间收益、3 平均收益
     */
    private void obtainChartIncome1(String starTime, String endTime, String type, String shanghuid) {
        // FinalHttp form of obtainChartIncome. It only parses the reply into the lists; no pager
        // update or loading flag change happens here.
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("starttime", starTime);
        params.put("endtime", endTime);
        params.put("chartType", type);
        if (shanghuid != null && !shanghuid.isEmpty()) {
            params.put("shanghuid", shanghuid);
        }
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://api.example/chair/chart.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                } else {
                    mSwipeRefresh.setRefreshing(true);
                }
            }
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                mSwipeRefresh.setRefreshing(false);
                try {
                    dataChartJsonParser(json);
                } catch (JSONException e) {
                    Toast.makeText(QueryInComeActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mSwipeRefresh.setRefreshing(false);
                Toast.makeText(QueryInComeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Dismisses and drops the list progress dialog; once the field is null, further calls do
     * nothing.
     */
    private void chartProgressDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    /**
     * 返回图表类型
     * @param jsonStr
     * @throws JSONException
     */
    private String dataChartJsonParser(String jsonStr) throws JSONException {
        // Replaces the list that matches chartType with the response's chartData, turning each x/y
        // pair into one info object that carries the name(period) label, and returns the
        // chartType. A null body returns an empty type; a code other than "10000" shows the server
        // message and also returns the empty type.
        String mType = "";
        if (jsonStr == null) {
            return mType;
        }
        JSONObject result = new JSONObject(jsonStr);
        String code = result.getString("code");
        if (code.equals("10000")) {
            JSONObject tempObject = result.getJSONObject("data");
            mType = tempObject.getString("chartType");
            JSONArray array = tempObject.getJSONArray("chartData");
            // Clearing first makes a refresh replace the chart instead of adding to it. A type
            // outside 1 to 3 clears nothing and adds nothing.
            if (mType.equals("1")) {
                mAreaIncomeInfoList.clear();
            } else if (mType.equals("2")) {
                mTimeIncomeInfoList.clear();
            } else if (mType.equals("3")) {
                mAverageChartInfoList.clear();
            }
            for (int j=0; j<array.length(); ++j){
                JSONObject object = array.getJSONObject(j);
                String x = object.getString("x");
                String y = object.getString("y");
                if (mType.equals("1")) {
                    AreaIncomeInfo info = new AreaIncomeInfo(x, y, "");
                    String dataStr = "";
                    if (getPrevMonthData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                        dataStr = "近30天";
                    } else if (getPrevWeekData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                        dataStr = "近一周";
                    } else if (getCurTime("yyyy-MM-dd").equals(mStartTime)) {
                        dataStr = "今天";
                    } else {
                        if (mEndTime == null || mEndTime.isEmpty()) {
                            dataStr = mStartTime;
                        } else {
                            dataStr = mStartTime + "/" + mEndTime;
                        }
                    }
                    info.setDate(mShanghuName+ "(" +dataStr+ ")");
                    mAreaIncomeInfoList.add(info);
                }else if (mType.equals("2")) {
                    TimeIncomeInfo info = new TimeIncomeInfo(x, y);
                    String dataStr = "";
                    if (getPrevMonthData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                        dataStr = "近30天";
                    } else if (getPrevWeekData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                        dataStr = "近一周";
                    } else if (getCurTime("yyyy-MM-dd").equals(mStartTime)) {
                        dataStr = "今天";
                    } else {
                        if (mEndTime == null || mEndTime.isEmpty()) {
                            dataStr = mStartTime;
                        } else {
                            dataStr = mStartTime + "/" + mEndTime;
                        }
                    }
                    info.setDate(mShanghuName+ "(" +dataStr+ ")");
                    mTimeIncomeInfoList.add(info);
                }else if (mType.equals("3")) {
                    IncomeAverageChartInfo info = new IncomeAverageChartInfo(x, y);
                    String dataStr = "";
                    if (getPrevMonthData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                        dataStr = "近30天";
                    } else if (getPrevWeekData("yyyy-MM-dd").equals(mStartTime) && getNextDayData("yyyy-MM-dd").equals(mEndTime)) {
                        dataStr = "近一周";
                    } else if (getCurTime("yyyy-MM-dd").equals(mStartTime)) {
                        dataStr = "今天";
                    } else {
                        if (mEndTime == null || mEndTime.isEmpty()) {
                            dataStr = mStartTime;
                        } else {
                            dataStr = mStartTime + "/" + mEndTime;
                        }
                    }
                    info.setDate(mShanghuName+ "(" +dataStr+ ")");
                    mAverageChartInfoList.add(info);
                }
            }
        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
        return mType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; any other result, such as a cancelled query screen, leaves the
        // current query as it is. On RESULT_OK, data must be non-null because it is read without a
        // check.
        if (-1 == resultCode) {
            String startTime = data.getStringExtra("start_time");
            String endTime = data.getStringExtra("end_time");
            // A returned flag rebuilds the pager: "4" gives two pages and hides the area and
            // average tabs, and any other value gives four pages. The new adapter needs its
            // listener and total data set again, and changeTab(0) resets the indicator. A missing
            // flag becomes empty and the existing adapter is kept.
            flag = data.getStringExtra("flag");
            if (flag != null) {
                if (flag.equals("4")) {
                    ll_area.setVisibility(View.GONE);
                    ll_avg.setVisibility(View.GONE);
                    mPagerAdapter = new IncomePagerAdapter(this, 2, flag);
                } else {
                    ll_area.setVisibility(View.VISIBLE);
                    ll_avg.setVisibility(View.VISIBLE);
                    mPagerAdapter = new IncomePagerAdapter(this, 4, flag);
                }
                mViewPager.setAdapter(mPagerAdapter);
                mPagerAdapter.setChartDetailListener(mChartDetailListener);
                changeTab(0);
                mPagerAdapter.setmTotalIncomeData(mTotalIncomeData);
            } else {
                flag = "";
            }
            Log.i("onActivityResult", "startTime: =="+startTime);
            Log.i("onActivityResult", "endTime: =="+endTime);
            // A missing or empty id or name keeps the previous one, so the query stays on the last
            // chosen account.
            String id = data.getStringExtra("shanghuid");
            if (id != null && !id.isEmpty()) {
                mShanghuID = data.getStringExtra("shanghuid");
            }
            String name = data.getStringExtra("shanghuname");
            if (name != null && !name.isEmpty()) {
                mShanghuName = name;
            }
            // Resets the spinner counter and paging; missing dates fall back to the same defaults
            // that initData uses.
            mLoadingIndex = 0;
            pageCount = 0;
            if (startTime != null && !startTime.isEmpty()) {
                mStartTime = startTime;
            } else {
                mStartTime = getPrevWeekData("yyyy-MM-dd");
            }
            if (endTime != null && !endTime.isEmpty()) {
                mEndTime = endTime;
            } else {
                mEndTime = getNextDayData("yyyy-MM-dd");
            }
            // The list is emptied and shown empty before page 0 is requested, so new rows are not
            // added after the old range's rows.
            mOwnerIncomeInfoList.clear();
            mBaseAdpater.setData(mOwnerIncomeInfoList);
            obtainSubProfitListData(mStartTime, mEndTime, mShanghuID);
            // As in onCreate, the four pager requests are posted with mLoadingIndex already reset
            // to 0, so the spinner stops only after all four respond.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    obtainTotalIncome(mStartTime, mEndTime, mShanghuID);
                    obtainChartIncome(mStartTime, mEndTime, "1", mShanghuID);
                    obtainChartIncome(mStartTime, mEndTime, "2", mShanghuID);
                    obtainChartIncome(mStartTime, mEndTime, "3", mShanghuID);
                }
            });
            // changeTab reset mCurTab to 0 only when a flag came back; otherwise the pager stays
            // on its current page.
            mViewPager.setCurrentItem(mCurTab);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Requests page pageCount, 20 rows, for the current range. It builds the progress dialog with
     * UiUtils when none is held and otherwise calls show on the held one. Responses null the
     * field, so a request after a finished one builds a new dialog.
     */
    private void obtainSubProfitListData(String starTime, String endTime, String shanghuid) {
        if (mProgressDialog == null) {
            mProgressDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.loading_data));
        } else {
            mProgressDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountKeeper.getToken(this));
        // The first request sends "0", and each non-empty response moves the page on by one.
        params.put("page", ""+pageCount);
        params.put("pagesize", "20");
        params.put("starttime", starTime);
        params.put("endtime", endTime);
        if (shanghuid != null && !shanghuid.isEmpty()) {
            params.put("shanghuid", shanghuid);
        }
        StringRequest stringRequest = buildPostRequest("https://api.example/chair/detailincome.php", params, mSubProfitListListenr, mSubProfitListErrorListenr);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        mRequestQueue.add(stringRequest);
    }
    
    /**
     * 构建 POST 请求，参数放在请求体中
     */
    private StringRequest buildPostRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Copies params into a final map, turning null values into empty strings. The anonymous
        // StringRequest returns that map from getParams, and Volley form-encodes it into the POST
        // body, so a null token is sent as token= with an empty value.
        final Map<String, String> body = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return body;
            }
        };
    }
    
    /**
     * 将参数编码后拼接到地址后面
     * @param url 请求地址
     * @param params 请求参数
     * @return 完整地址，参数为 null 时返回空串
     */
    private String getURL(String url, Map<String, String> params) {
        // Builds url?key=value&key=value with values encoded by toURLEncoded, in the map's
        // iteration order, which a HashMap does not fix. For a map holding page "0" the result is
        // url + "?page=0"; a null map gives an empty string.
        String urlStr = "";
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            StringBuffer sb = null;
            while (it.hasNext()) {
                String key = it.next();
                String value = toURLEncoded(params.get(key));
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            urlStr = url + sb.toString();
        }
        return urlStr;
    }
    
    /**
     * URL-encodes with UTF-8, so a space becomes + and non-ASCII characters become %XX bytes. Null
     * or empty input, or any exception while encoding, gives an empty string.
     */
    public String toURLEncoded(String paramString) {
        if (paramString != null && !paramString.equals("")) {
            try {
                String str = new String(paramString.getBytes(), "UTF-8");
                String str1 = URLEncoder.encode(str, "UTF-8");
                return str1;
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }
    
    /**
     * Advances pageCount and redraws the list only when the page had rows; an empty page disables
     * the load-more text. A JSONException while rows are already shown is treated as the end of
     * the data, while with no rows it shows an error toast.
     */
    Response.Listener<String> mSubProfitListListenr = new Response.Listener<String>() {
        @Override
        public void onResponse(String json) {
            chartProgressDismiss();
            try {
                int size = dataSubProfitJsonParser(json);
                TextView temp = (TextView) mFooterView.findViewById(R.id.more_textview);
                if (size > 0) {
                    pageCount++;
                    temp.setEnabled(true);
                    temp.setText(R.string.more_data_loading);
                    mBaseAdpater.setData(mOwnerIncomeInfoList);
                } else {
                    temp.setEnabled(false);
                    temp.setText(R.string.data_no_more);
                }
            } catch (JSONException e) {
                if (mOwnerIncomeInfoList.size() > 0) {
                    TextView temp = (TextView) mFooterView.findViewById(R.id.more_textview);
                    temp.setEnabled(false);
                    temp.setText(R.string.data_no_more);
                } else {
                    Toast.makeText(QueryInComeActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    
    /**
     * Only the dialog is dismissed. pageCount is unchanged, so tapping load-more asks for the same
     * page again.
     */
    Response.ErrorListener mSubProfitListErrorListenr = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            chartProgressDismiss();
            Toast.makeText(QueryInComeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * 通过 FinalHttp 请求收益明细列表
     */
    private void obtainSubProfitListData1(String starTime, String endTime, String shanghuid) {
        // FinalHttp form of obtainSubProfitListData, with the same parameters and the same
        // handling of the parsed page. Here the dialog is created or shown in onStart rather than
        // before the call.
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("page", ""+pageCount);
        params.put("pagesize", "20");
        params.put("starttime", starTime);
        params.put("endtime", endTime);
        if (shanghuid != null && !shanghuid.isEmpty()) {
            params.put("shanghuid", shanghuid);
        }
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://api.example/chair/detailincome.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(QueryInComeActivity.this, null, getString(R.string.loading_data));
                } else {
                    mProgressDialog.show();
                }
            }
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                chartProgressDismiss();
                try {
                    int size = dataSubProfitJsonParser(json);
                    TextView temp = (TextView) mFooterView.findViewById(R.id.more_textview);
                    if (size > 0) {
                        pageCount++;
                        temp.setEnabled(true);
                        temp.setText(R.string.more_data_loading);
                        mBaseAdpater.setData(mOwnerIncomeInfoList);
                    } else {
                        temp.setEnabled(false);
                        temp.setText(R.string.data_no_more);
                    }
                } catch (JSONException e) {
                    if (mOwnerIncomeInfoList.size() > 0) {
                        TextView temp = (TextView) mFooterView.findViewById(R.id.more_textview);
                        temp.setEnabled(false);
                        temp.setText(R.string.data_no_more);
                    } else {
                        Toast.makeText(QueryInComeActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                chartProgressDismiss();
                Toast.makeText(QueryInComeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Appends one OwnerIncomeInfo per element of data to mOwnerIncomeInfoList and returns how many
     * arrived, or 0 for a null body or a code other than "10000". A missing field throws
     * JSONException after the earlier rows of that page have already been added.
     */
    private int dataSubProfitJsonParser(String jsonStr) throws JSONException {
        int length = 0;
        if (jsonStr == null) {
            return length;
        }
        JSONObject result = new JSONObject(jsonStr);
        String code = result.getString("code");
        if (code.equals("10000")) {
            JSONArray tempObject = result.getJSONArray("data");
            length = tempObject.length();
            for(int i=0; i<tempObject.length(); ++i){
                JSONObject object = tempObject.getJSONObject(i);
                OwnerIncomeInfo info = new OwnerIncomeInfo();
                info.setTodayMoney(object.getString("todayIcome"));
                info.setTotalMoney(object.getString("totalIncome"));
                info.setYesterdayMoney(object.getString("yesIncome"));
                info.setName(object.getString("name"));
                info.setMacNum(object.getString("macNum"));
                // For a query starting today, the yesterday and today amounts are blanked, as on
                // the total page.
                if (getCurTime("yyyy-MM-dd").equals(mStartTime)) {
                    info.setYesterdayMoney("");
                    info.setTodayMoney("");
                }
                info.setId(object.getString("shanghuid"));
                mOwnerIncomeInfoList.add(info);
            }
        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
        return length;
    }

    /**
     * Syncs the tab indicator on every page change. It fetches a page's data only when the page is
     * empty and not already loading, so going back to a loaded page starts no request. Each of
     * these fetches sets mLoadingIndex to 3 so its single response stops the spinner.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            changeTab(position);
            if (position == 0) {
                if (isLoadTotal) return;
                if (mTotalIncomeData.getId() == null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingIndex = 3;
                            obtainTotalIncome(mStartTime, mEndTime, mShanghuID);
                        }
                    });
                }
            } else if (position == 1) {
                // In flag "4" mode page 1 shows the time chart, so it checks and loads type 2
                // instead of the area chart.
                if (flag.equals("4")) {
                    if (isLoadChart2) return;
                    if (mTimeIncomeInfoList.size() == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingIndex = 3;
                                obtainChartIncome(mStartTime, mEndTime, "2", mShanghuID);
                            }
                        });
                    }
                } else {
                    if (isLoadChart1) return;
                    if (mAreaIncomeInfoList.size() == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingIndex = 3;
                                obtainChartIncome(mStartTime, mEndTime, "1", mShanghuID);
                            }
                        });
                    }
                }
            } else if (position == 2) {
                if (isLoadChart2) return;
                if (mTimeIncomeInfoList.size() == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingIndex = 3;
                            obtainChartIncome(mStartTime, mEndTime, "2", mShanghuID);
                        }
                    });
                }
            } else if (position == 3) {
                if (isLoadChart3) return;
                if (mAverageChartInfoList.size() == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingIndex = 3;
                            obtainChartIncome(mStartTime, mEndTime, "3", mShanghuID);
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Tab labels map to pager pages. In flag "4" mode the time label goes to page 1, because
        // only two pages exist.
        switch (view.getId()) {
        case R.id.Text_bar_income:
            mViewPager.setCurrentItem(0);
            break;
        case R.id.Text_bar_area:
            mViewPager.setCurrentItem(1);
            break;
        case R.id.Text_bar_time:
            if (flag.equals("4")) {
                mViewPager.setCurrentItem(1);
            } else {
                mViewPager.setCurrentItem(2);
            }
            break;
        case R.id.Text_bar_avg:
            mViewPager.setCurrentItem(3);
            break;
        case R.id.Toolbar_daily:
            Intent intent = new Intent(this, TabLayoutQueryActivity.class);
            // Request code 0; onActivityResult looks only at the result code.
            startActivityForResult(intent, 0);
            break;
        case R.id.more_textview:
            // Load-more asks for the page given by the pageCount left by the last non-empty
            // response.
            obtainSubProfitListData(mStartTime, mEndTime, mShanghuID);
            break;
        case R.id.top_but:
            mListView.smoothScrollToPosition(0);
            break;
        default:
            break;
        }
    }
    
    /**
     * Pager callbacks. Each detail or show handler copies the current chart list into
     * ChartDetailData points. Detail handlers open ChartDetailActivity with type as an int from 1
     * to 3; show handlers open ChartShowActivity with type as a string from "1" to "3", also set
     * on each point. The cast to Serializable holds because the list is an ArrayList; the points
     * must be Serializable too for the extra to be written.
     */
    IncomePagerAdapter.ChartDetailListener mChartDetailListener = new IncomePagerAdapter.ChartDetailListener() {

        @Override
        public void areaDetailListener(Object mObject) {
            List<ChartDetailData> mChartDetailList = new ArrayList<>();
            for (int i=0; i<mAreaIncomeInfoList.size(); ++i){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mAreaIncomeInfoList.get(i).getArea());
                data.setPoint_y(mAreaIncomeInfoList.get(i).getMoney());
                mChartDetailList.add(data);
            }
            Intent intent = new Intent(QueryInComeActivity.this, ChartDetailActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("detail_list", (Serializable)mChartDetailList);
            startActivity(intent);
        }

        @Override
        public void timeDetailListener(Object mObject) {
            List<ChartDetailData> mChartDetailList = new ArrayList<>();
            for (int i=0; i<mTimeIncomeInfoList.size(); ++i){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mTimeIncomeInfoList.get(i).getTime());
                data.setPoint_y(mTimeIncomeInfoList.get(i).getMoney());
                mChartDetailList.add(data);
            }
            Intent intent = new Intent(QueryInComeActivity.this, ChartDetailActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("detail_list", (Serializable)mChartDetailList);
            startActivity(intent);
        }

        @Override
        public void avgDetailListener(Object mObject) {
            List<ChartDetailData> mChartDetailList = new ArrayList<>();
            for (int i=0; i<mAverageChartInfoList.size(); ++i){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mAverageChartInfoList.get(i).getPiont_x());
                data.setPoint_y(mAverageChartInfoList.get(i).getPiont_y());
                mChartDetailList.add(data);
            }
            Intent intent = new Intent(QueryInComeActivity.this, ChartDetailActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("detail_list", (Serializable)mChartDetailList);
            startActivity(intent);
        }

        @Override
        public void areaChartShowListener(Object mObject) {
            List<ChartDetailData> mChartDetailList = new ArrayList<>();
            for (int i=0; i<mAreaIncomeInfoList.size(); ++i){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mAreaIncomeInfoList.get(i).getArea());
                data.setPoint_y(mAreaIncomeInfoList.get(i).getMoney());
                data.setType("1");
                mChartDetailList.add(data);
            }
            Intent intent = new Intent(QueryInComeActivity.this, ChartShowActivity.class);
            intent.putExtra("list_info", (Serializable)mChartDetailList);
            intent.putExtra("type", "1");
            startActivity(intent);
        }

        @Override
        public void timeChartShowListener(Object mObject) {
            List<ChartDetailData> mChartDetailList = new ArrayList<>();
            for (int i=0; i<mTimeIncomeInfoList.size(); ++i){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mTimeIncomeInfoList.get(i).getTime());
                data.setPoint_y(mTimeIncomeInfoList.get(i).getMoney());
                data.setType("2");
                mChartDetailList.add(data);
            }
            Intent intent = new Intent(QueryInComeActivity.this, ChartShowActivity.class);
            intent.putExtra("list_info", (Serializable)mChartDetailList);
            intent.putExtra("type", "2");
            startActivity(intent);
        }

        @Override
        public void avgChartShowListener(Object mObject) {
            List<ChartDetailData> mChartDetailList = new ArrayList<>();
            for (int i=0; i<mAverageChartInfoList.size(); ++i){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mAverageChartInfoList.get(i).getPiont_x());
                data.setPoint_y(mAverageChartInfoList.get(i).getPiont_y());
                data.setType("3");
                mChartDetailList.add(data);
            }
            Intent intent = new Intent(QueryInComeActivity.this, ChartShowActivity.class);
            intent.putExtra("list_info", (Serializable)mChartDetailList);
            intent.putExtra("type", "3");
            startActivity(intent);
        }
        
        // 加载总收益
        @Override
        public void totalIncomeListener(Object mObject) {
            // Reloads the total at the pager's request; mLoadingIndex is set to 3 so this one
            // response stops the spinner.
            mLoadingIndex = 3;
            obtainTotalIncome(mStartTime, mEndTime, mShanghuID);
        }
    };
    
    /**
     * 金额格式化：不足一万原样返回，否则以万为单位保留两位小数
     * @param tempObject
     * @return
     */
    private String dataFormat(String tempObject) {
        // Keeps amounts under 10000 as they are and shows larger ones in units of 10000 with two
        // decimals and the 万 suffix. So "800" stays "800", while "25000" becomes 2.5 and then
        // "2.50" plus the suffix. Null, empty or "null" give "0". Unlike dataFormatFloat, this
        // uses the default locale's separators.
        if (tempObject == null || tempObject.isEmpty() || tempObject.equals("null")) {
            return "0";
        }
        float temp = Float.valueOf(tempObject)/10000;
        if (temp < 1) {
            return tempObject;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String num = decimalFormat.format(temp) +"万";
        return num;
    }
    
}
