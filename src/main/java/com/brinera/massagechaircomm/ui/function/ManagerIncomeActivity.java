/*
 * Shows an income screen with a four-page chart pager and a paged, grouped list of subordinate
 * income, each filled from its own HTTP POST. onCreate fills empty lists and views, then loads the
 * first list page at once and posts one task that requests the three chart types for the last
 * seven days. Each chart response is parsed into the list chosen by its returned chartType, then
 * handed to the pager adapter, whose listener callbacks turn those lists into extras for detail or
 * chart activities. A date range picked in DataSelecteActivity comes back through onActivityResult
 * and re-runs the three chart requests. The tab indicator follows the pager through changeTab, and
 * every request sends the token from AccountKeeper.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.AreaIncomeInfo;
import com.brinera.massagechaircomm.protocol.ChartDetailData;
import com.brinera.massagechaircomm.protocol.IncomeAverageChartInfo;
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;
import com.brinera.massagechaircomm.protocol.OwnerIncomeList;
import com.brinera.massagechaircomm.protocol.TimeIncomeInfo;
import com.brinera.massagechaircomm.protocol.TotalIncomeData;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.adpater.IncomeExpandableAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.IncomePagerAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.OnExpandListClickListener;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.io.Serializable;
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
 * func:收益
 */

public class ManagerIncomeActivity extends BaseActivity implements View.OnClickListener {

    //对话框
    private ProgressDialog mProgressDialog;
    /**
     * Created only in onActivityResult, and shared by the three chart requests sent there;
     * whichever response arrives first dismisses it and sets it to null, so the other two skip the
     * dismiss.
     */
    private ProgressDialog mChartProgressDialog;
    /**
     * Used to post the chart requests as a separate message, so they run after the current
     * callback returns rather than inside it.
     */
    private Handler mHandler = new Handler();

    //各地区收益
    private List<AreaIncomeInfo> mAreaIncomeInfoList;

    //分时段收益
    private List<TimeIncomeInfo> mTimeIncomeInfoList;

    //下级
    private List<OwnerIncomeList> mOwnerIncomeInfoList;

    //收益平均值
    private List<IncomeAverageChartInfo> mAverageChartInfoList;
    /**
     * Page index sent with the next subordinate list request; it starts at 0 and is only advanced
     * after a successful, non-empty page.
     */
    private int pageCount = 0;

    //截止日期
    private String mStartTime = "";
    /**
     * With mStartTime this holds the date range last requested; the chart parser reads both fields
     * when a response arrives and stores them on each point as "start/end".
     */
    private String mEndTime = "";

    //总收益
    private TotalIncomeData mTotalIncomeData;

    //下级adapter
    private IncomeExpandableAdapter mBaseAdpater;
    /**
     * Expandable list of subordinate groups; its footer view carries the "more" and "back to top"
     * buttons handled in onClick.
     */
    private ExpandableListView mListView;
    private View mFooterView;

    //Image图片展示
    private ViewPager mViewPager;
    private IncomePagerAdapter mPagerAdapter;

    //bar tag
    private ImageView[] imgTab = new ImageView[4];
    /**
     * Index of the highlighted tab, kept in step with the pager so onActivityResult can return to
     * the same page.
     */
    private int mCurTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, because initViews hands mTotalIncomeData to the
        // pager adapter and the lists must exist before any callback reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_income);
        //初始化数据
        initData();

        //初始化界面
        initViews();

        //更新当前收益
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both dates use the same pattern, e.g. "2024-03-10" with "2024-03-04" as the
                // start; they are also saved to the fields before the requests so parsed points
                // carry the same range label.
                String mCurData = getCurTime("yyyy-MM-dd");//当前时间
                String mPrevWeek = getPrevWeekData("yyyy-MM-dd");//上周时间

                // No chart progress dialog is built on this path, so mChartProgressDialog stays
                // null and the response handlers skip the dismiss.
                mStartTime = mPrevWeek;
                mEndTime = mCurData;
                //各地区收益
                obtainChartIncome(mPrevWeek,mCurData,"1");

                //分时段收益
                obtainChartIncome(mPrevWeek,mCurData,"2");

                //收益平均值
                obtainChartIncome(mPrevWeek,mCurData,"3");
            }
        });


        //请求下级收益详情
        obtainSubProfitListData();
    }

    //获取前面一个星期时间
    private String getPrevWeekData(String style){
        // The result is a start date six days back, so together with today it covers seven
        // calendar days.
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        Calendar curr = Calendar.getInstance();
        // Calendar.getInstance is lenient, so a day below 1 rolls back into the earlier month: on
        // March 3 the value 3-6 = -3 becomes February 25 in a 28-day February.
        curr.set(Calendar.DAY_OF_MONTH,curr.get(Calendar.DAY_OF_MONTH)-6);
        Date date = curr.getTime();
        String dateStr = formatter.format(date);
        return dateStr;
    }

    //获取前面一个月时间
    private String getPrevMonthData(String style){
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        Calendar curr = Calendar.getInstance();
        // Same lenient roll-back as the week helper but 29 days back, giving a 30-day range with
        // today included.
        curr.set(Calendar.DAY_OF_MONTH,curr.get(Calendar.DAY_OF_MONTH)-29);
        Date date = curr.getTime();
        String dateStr = formatter.format(date);
        return dateStr;
    }

    //获取当前时间
    private String getCurTime(String style){
        // Formats the current time with the given pattern; with "yyyy-MM-dd" it yields only the
        // date part.
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String mTime = formatter.format(curDate);
        return mTime;
    }

    //初始化数据
    private void initData() {
        pageCount = 0 ;

        // Income totals passed in by the calling screen under "total_income"; they are shown on
        // the first pager page until a refresh replaces them.
        mTotalIncomeData = (TotalIncomeData) getIntent().getSerializableExtra("total_income");

        mAreaIncomeInfoList = new ArrayList<>();
        mTimeIncomeInfoList = new ArrayList<>();
        mOwnerIncomeInfoList = new ArrayList<>();
        mAverageChartInfoList = new ArrayList<>();

        // Falls back to an empty object so the pager adapter and dataIncomeTotalJsonParser can
        // always call its setters without a null check.
        if(mTotalIncomeData == null){
            mTotalIncomeData = new TotalIncomeData();
        }
    }

    //初始化界面
    private void initViews() {
        initToolBar();

        //加载图片
        mViewPager = (ViewPager) findViewById(R.id.Image_Banner);
        // Page changes move the tab indicator through mOnPageChangeListener, so swiping and
        // tapping a tab end in the same state.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        // The adapter is built with four pages, which matches the four entries of imgTab that
        // changeTab indexes.
        mPagerAdapter = new IncomePagerAdapter(this,4,"");
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.setChartDetailListener(mChartDetailListener);
        //加载下级列表
        mListView = (ExpandableListView) findViewById(R.id.ListView);
        mBaseAdpater = new IncomeExpandableAdapter(ManagerIncomeActivity.this);
        mListView.setAdapter(mBaseAdpater);
        mBaseAdpater.setOnExpandListClickListener(mExpandListClickListener);
        // The footer is inflated without a parent because addFooterView attaches it to the list.
        mFooterView = getLayoutInflater().inflate(R.layout.loading_layout, null);
        mListView.addFooterView(mFooterView);
        mFooterView.findViewById(R.id.more_textview).setOnClickListener(this);
        mFooterView.findViewById(R.id.top_but).setOnClickListener(this);

        //bar点击事件
        findViewById(R.id.Text_bar_income).setOnClickListener(this);
        findViewById(R.id.Text_bar_area).setOnClickListener(this);
        findViewById(R.id.Text_bar_time).setOnClickListener(this);
        findViewById(R.id.Text_bar_avg).setOnClickListener(this);

        //set tag
        imgTab[0] = (ImageView) findViewById(R.id.image_bar_income);
        imgTab[1] = (ImageView) findViewById(R.id.image_bar_area);
        imgTab[2] = (ImageView) findViewById(R.id.image_bar_time);
        imgTab[3] = (ImageView) findViewById(R.id.image_bar_avg);

        // Must come after imgTab is filled, since changeTab touches all four indicator views.
        changeTab(0);

        //显示总收益信息
        mPagerAdapter.setmTotalIncomeData(mTotalIncomeData);
    }

    /**
     *  func:set current bar tag
     */
    private void changeTab(int index){
        mCurTab = index;
        // Hides all four indicators, then shows only the chosen one; index must be 0 to 3,
        // otherwise the array access throws.
        for (int i = 0; i < 4; i++) {
            imgTab[i].setVisibility(View.INVISIBLE);
        }

        imgTab[index].setVisibility(View.VISIBLE);
    }

    /**
     * func: 总收益后台请求和解析
     */
    private void obtainTotalIncome() {
        // Requests fresh totals; the only caller is the pager's totalIncomeListener callback.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", AccountKeeper.getToken(this));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://chair.example/chair/totalIncome.php", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is built when the request starts and dismissed in both onSuccess and
                // onFailure, then set to null so it is not dismissed twice.
                mProgressDialog = UiUtils.buildProgressDialog(ManagerIncomeActivity.this, null, getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                try {
                    // A parse error lands in the catch below and shows a toast, leaving the totals
                    // already shown in place.
                    dataIncomeTotalJsonParser(s);
                    // Pushed to the adapter even when the server returns another code, in which
                    // case mTotalIncomeData keeps its earlier values.
                    mPagerAdapter.setmTotalIncomeData(mTotalIncomeData);
                } catch (JSONException e) {
                    //错误就显示默认数据
                    Toast.makeText(ManagerIncomeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(ManagerIncomeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * func:总收益解析
     *
     * @param jsonStr
     */
    private void dataIncomeTotalJsonParser(String jsonStr) throws JSONException {
        if (jsonStr == null) {
            return;
        }

        // Only the code "10000" leads to reading the data array; any other code passes code and
        // msg to loadMsgToast.
        JSONObject result = new JSONObject(jsonStr);
        // Here the code is compared as the string "10000", as in the chart and sub-profit parsers.
        if (result.getString("code").equals("10000")) {
            JSONArray tempObjectList = result.getJSONArray("data");
            for (int i = 0; i < tempObjectList.length(); i++) {
                JSONObject tempObject = tempObjectList.getJSONObject(i);

                // Each array element writes the same fields of one object, so with several
                // elements the last one wins; an empty array leaves the totals unchanged.
                mTotalIncomeData.setId("shanghuid");
                mTotalIncomeData.setTotalMoney(tempObject.getString("totalIcome"));
                mTotalIncomeData.setYesterdayMoney(tempObject.getString("yesIncome"));
                mTotalIncomeData.setTodayMoney(tempObject.getString("todayIcome"));
            }
        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
    }

    /**
     * fun: 收益图表  (1:各地区 2:分时段 3:平均值)
     *
     * @param starTime(1970-11-11)
     * @param endTime
     * @param type(1:各地区 2:分时段 3:平均值)
     */
    private void obtainChartIncome(String starTime, String endTime, String type) {

        // One call asks for one chart type; type "1", "2" or "3" is sent as chartType together
        // with the start and end dates.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", AccountKeeper.getToken(this));
        ajaxParams.put("starttime", starTime);
        ajaxParams.put("endtime", endTime);
        ajaxParams.put("chartType", type);

        FinalHttp fh = new FinalHttp();
        if(type.endsWith("2")){
            fh.configTimeout(60 * 1000);
        } else {
            fh.configTimeout(60 * 1000);
        }

        fh.post("https://chair.example/chair/chart.php", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String s) {
                // Unlike the totals request, onStart builds no dialog here; the only chart dialog
                // is the one created in onActivityResult.
                super.onSuccess(s);

                if (mChartProgressDialog != null) {
                    mChartProgressDialog.dismiss();
                    mChartProgressDialog = null;
                }

                try {
                    // The branch comes from the chartType in the response, not from the type
                    // argument; an empty result from a null body or another code matches no case,
                    // so the pager is not updated.
                    String type = dataChartJsonParser(s);
                    // The label is built from the fields at response time, e.g.
                    // "2024-03-04/2024-03-10", matching what the parser stored on each point.
                    String data = mStartTime + "/" + mEndTime;
                    switch (type){
                        case "1":
                            //各地区收益
                            mPagerAdapter.setmAreaIncomeData(mAreaIncomeInfoList,data);
                            break;
                        case "2":
                            //分时段
                            mPagerAdapter.setmTimeIncomeData(mTimeIncomeInfoList,data);
                            break;
                        case "3":
                            //平均值
                            mPagerAdapter.setmAvgIncomeData(mAverageChartInfoList,data);
                            break;
                    }
                } catch (JSONException e) {
                    Toast.makeText(ManagerIncomeActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mChartProgressDialog != null) {
                    mChartProgressDialog.dismiss();
                    mChartProgressDialog = null;
                }

                Toast.makeText(ManagerIncomeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * func: 解析收益图表
     *
     * @param jsonStr
     */
    private String dataChartJsonParser(String jsonStr) throws JSONException {
        // Returns the chartType read from the response, or "" when the body is null or the code is
        // not "10000"; the caller uses it to pick which pager page to refresh.
        String mType = "";
        if (jsonStr == null) {
            return mType;
        }
        JSONObject result = new JSONObject(jsonStr);
        if(result.getString("code").equals("10000")){

            // Expects data to be an object holding chartType and a chartData array of points, each
            // with string fields x and y.
            JSONObject tempObject = result.getJSONObject("data");
            mType = tempObject.getString("chartType");
            JSONArray array = tempObject.getJSONArray("chartData");


            //清空类型对应数据
            if(mType.equals("1")){
                // Only the list of the returned type is cleared, so the other two charts keep
                // their last data until their own responses arrive.
                mAreaIncomeInfoList.clear();
            } else if(mType.equals("2")){
                mTimeIncomeInfoList.clear();
            } else if(mType.equals("3")){
                mAverageChartInfoList.clear();
            }

            // Each point becomes an entry of the matching type; for a type outside 1 to 3 the loop
            // still reads x and y but stores nothing.
            for(int j = 0 ; j < array.length(); j++){

                JSONObject object = array.getJSONObject(j);

                String x = object.getString("x");
                String y = object.getString("y");

                if(mType.equals("1")){
                    AreaIncomeInfo info = new AreaIncomeInfo(x,y,"");
                    // Area entries get an empty third constructor argument, and each entry stores
                    // the current range label.
                    info.setDate(mStartTime + "/" + mEndTime);
                    mAreaIncomeInfoList.add(info);
                } else if(mType.equals("2")){
                    TimeIncomeInfo info = new TimeIncomeInfo(x,y);
                    info.setDate(mStartTime + "/" + mEndTime);
                    mTimeIncomeInfoList.add(info);
                } else if(mType.equals("3")){
                    IncomeAverageChartInfo info = new IncomeAverageChartInfo(x,y);
                    info.setDate(mStartTime + "/" + mEndTime);
                    mAverageChartInfoList.add(info);
                }
            }
        } else {
            loadMsgToast(result.getString("code"),result.getString("msg"));
        }

        // For a successful response this is whatever chartType the server sent, even a value none
        // of the branches handle.
        return mType;
    }

    /**
     * Group taps toggle the group open or closed; child taps open IncomeNextLevelActivity with the
     * tapped entry; the third callback does nothing.
     */
    OnExpandListClickListener mExpandListClickListener = new OnExpandListClickListener() {
        @Override
        public void onClickGroup(int groupPosition, Object groupObject) {
            // Collapsing or expanding by hand here means a group tap always toggles its state.
            if (mListView.isGroupExpanded(groupPosition)) {
                mListView.collapseGroup(groupPosition);
            } else {
                mListView.expandGroup(groupPosition);
            }
        }

        @Override
        public void onClickChild(int groupPosition, int childPosition, Object childObject) {
            // The adapter is expected to pass an OwnerIncomeInfo as the child object; the cast
            // throws otherwise.
            OwnerIncomeInfo data = (OwnerIncomeInfo) childObject;

            Intent intent = new Intent(ManagerIncomeActivity.this, IncomeNextLevelActivity.class);
            intent.putExtra("incomeInfo", data);
            startActivity(intent);
        }

        @Override
        public void onClickChildOther(int groupPosition, int childPosition, Object childObject) {

        }
    };

    //监控回调
    IncomePagerAdapter.ChartDetailListener mChartDetailListener = new IncomePagerAdapter.ChartDetailListener() {
        // Each of the six callbacks copies the current contents of one list into new
        // ChartDetailData objects; the Object argument from the adapter is not read.
        @Override
        public void areaDetailListener(Object object) {
            // Area entries map area to x and money to y; an empty list still opens the detail
            // screen with an empty list.
            List<ChartDetailData> mChartDetailList = new ArrayList<ChartDetailData>();
            for(int i = 0; i < mAreaIncomeInfoList.size();i++){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mAreaIncomeInfoList.get(i).getArea());
                data.setPoint_y(mAreaIncomeInfoList.get(i).getMoney());
                mChartDetailList.add(data);
            }

            // The detail screen gets "type" as an int (1 area, 2 time, 3 average) and the points
            // under "detail_list"; the ArrayList cast to Serializable lets it travel as an extra.
            Intent intent = new Intent(ManagerIncomeActivity.this,ChartDetailActivity.class);
            intent.putExtra("type",1);
            intent.putExtra("detail_list",(Serializable)mChartDetailList);
            startActivity(intent);
        }

        @Override
        public void timeDetailListener(Object object) {
            List<ChartDetailData> mChartDetailList = new ArrayList<ChartDetailData>();
            for(int i = 0; i < mTimeIncomeInfoList.size();i++){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mTimeIncomeInfoList.get(i).getTime());
                data.setPoint_y(mTimeIncomeInfoList.get(i).getMoney());
                mChartDetailList.add(data);
            }

            Intent intent = new Intent(ManagerIncomeActivity.this,ChartDetailActivity.class);
            intent.putExtra("type",2);
            intent.putExtra("detail_list",(Serializable)mChartDetailList);
            startActivity(intent);
        }

        @Override
        public void avgDetailListener(Object object) {
            List<ChartDetailData> mChartDetailList = new ArrayList<ChartDetailData>();
            for(int i = 0; i < mAverageChartInfoList.size();i++){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mAverageChartInfoList.get(i).getPiont_x());
                data.setPoint_y(mAverageChartInfoList.get(i).getPiont_y());
                mChartDetailList.add(data);
            }

            Intent intent = new Intent(ManagerIncomeActivity.this,ChartDetailActivity.class);
            intent.putExtra("type",3);
            intent.putExtra("detail_list",(Serializable)mChartDetailList);
            startActivity(intent);
        }

        @Override
        public void areaChartShowListener(Object object) {
            // The chart-show variants build the same points as the detail variants, plus a type
            // string on each point.
            List<ChartDetailData> mChartDetailList = new ArrayList<ChartDetailData>();
            for(int i = 0; i < mAreaIncomeInfoList.size();i++){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mAreaIncomeInfoList.get(i).getArea());
                data.setPoint_y(mAreaIncomeInfoList.get(i).getMoney());
                // ChartShowActivity receives "type" as the String "1", "2" or "3" and the list
                // under "list_info", unlike the int extra sent to ChartDetailActivity.
                data.setType("1");
                mChartDetailList.add(data);
            }

            Intent intent = new Intent(ManagerIncomeActivity.this,ChartShowActivity.class);
            intent.putExtra("list_info",(Serializable)mChartDetailList);
            intent.putExtra("type","1");
            startActivity(intent);
        }

        @Override
        public void timeChartShowListener(Object object) {
            List<ChartDetailData> mChartDetailList = new ArrayList<ChartDetailData>();
            for(int i = 0; i < mTimeIncomeInfoList.size();i++){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mTimeIncomeInfoList.get(i).getTime());
                data.setPoint_y(mTimeIncomeInfoList.get(i).getMoney());
                data.setType("2");
                mChartDetailList.add(data);
            }

            Intent intent = new Intent(ManagerIncomeActivity.this,ChartShowActivity.class);
            intent.putExtra("list_info",(Serializable)mChartDetailList);
            intent.putExtra("type","2");
            startActivity(intent);
        }

        @Override
        public void avgChartShowListener(Object object) {
            List<ChartDetailData> mChartDetailList = new ArrayList<ChartDetailData>();
            for(int i = 0; i < mAverageChartInfoList.size();i++){
                ChartDetailData data = new ChartDetailData();
                data.setPoint_x(mAverageChartInfoList.get(i).getPiont_x());
                data.setPoint_y(mAverageChartInfoList.get(i).getPiont_y());
                data.setType("3");
                mChartDetailList.add(data);
            }

            Intent intent = new Intent(ManagerIncomeActivity.this,ChartShowActivity.class);
            intent.putExtra("list_info",(Serializable)mChartDetailList);
            intent.putExtra("type","3");
            startActivity(intent);
        }

        @Override
        public void totalIncomeListener(Object object) {
            // The only caller of obtainTotalIncome; the totals are refreshed on request, not on
            // screen start.
            obtainTotalIncome();
        }
    };

    //页面切换时同步bar tag
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step with the page; positions 0 to 3 fit the four indicator
            // views.
            changeTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; on RESULT_OK the data Intent is read at once, so it must
        // carry start_time and end_time.
        if (RESULT_OK == resultCode) {
            // The new range is stored before the requests go out so the parser labels points with
            // it.
            String startTime = data.getStringExtra("start_time");
            String endTime = data.getStringExtra("end_time");
            mStartTime = startTime;
            mEndTime = endTime;
            //更新当前收益
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // One dialog covers the three requests; the first response to come back closes
                    // it.
                    mChartProgressDialog = UiUtils.buildProgressDialog(ManagerIncomeActivity.this, null, getString(R.string.loading_data));
                    //各地区收益
                    obtainChartIncome(mStartTime,mEndTime,"1");

                    //分时段收益
                    obtainChartIncome(mStartTime,mEndTime,"2");

                    //收益平均值
                    obtainChartIncome(mStartTime,mEndTime,"3");
                }
            });

            // Reselects the tab that was current before the date picker opened, so the view stays
            // on the same page.
            mViewPager.setCurrentItem(mCurTab);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * func:对下级收益数据的请求和解析
     */
    private void obtainSubProfitListData() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", AccountKeeper.getToken(this));
        // Page and size go as strings: page is pageCount and 20 rows are asked for each time.
        ajaxParams.put("page", "" + pageCount);
        ajaxParams.put("pagesize", "20");
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://chair.example/chair/detailincome.php", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(ManagerIncomeActivity.this, null, getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                try {
                    // The page index only moves on when the parser returns true, so an empty page
                    // or another code lets the next tap ask for the same page again.
                    if(dataSubProfitJsonParser(s)){
                        // The adapter gets the whole accumulated group list, not only the rows of
                        // this page.
                        pageCount ++;
                        mBaseAdpater.setGroupData(mOwnerIncomeInfoList);
                    }
                } catch (JSONException e) {
                    Toast.makeText(ManagerIncomeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(ManagerIncomeActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //下级解析
    private boolean dataSubProfitJsonParser(String jsonStr) throws JSONException {
        JSONObject result = new JSONObject(jsonStr);

        if(result.getString("code").equals("10000")){
            JSONArray tempObjectList = result.getJSONArray("data");
            // An empty data array shows the server's msg and returns false, which the caller uses
            // to stop advancing pageCount.
            if(tempObjectList.length() == 0){
                Toast.makeText(ManagerIncomeActivity.this,result.getString("msg"),Toast.LENGTH_SHORT).show();
                return false;
            }

            // Marks whether the current row joined an existing group; it is reset before the next
            // row is read.
            boolean isFlag = false;
            for(int j = 0 ;j < tempObjectList.length(); j++) {
                JSONObject temp = tempObjectList.getJSONObject(j);

                //比较名称重复性
                for(int k = 0 ; k < mOwnerIncomeInfoList.size(); k++){
                    // A row joins the first group whose key (mAdrr) its name ends with, e.g. a row
                    // named "North" joins a group keyed "North"; groups persist across pages, so
                    // later pages can add to earlier groups.
                    if(temp.getString("name").endsWith(mOwnerIncomeInfoList.get(k).getmAdrr())){
                        List<OwnerIncomeInfo> mRefundList = new ArrayList<OwnerIncomeInfo>();
                        OwnerIncomeInfo info = new OwnerIncomeInfo();
                        info.setTodayMoney(temp.getString("todayIcome"));
                        info.setTotalMoney(temp.getString("totalIncome"));
                        info.setName(temp.getString("name"));
                        info.setYesterdayMoney(temp.getString("yesIncome"));
                        info.setId(temp.getString("shanghuid"));
                        mRefundList.add(info);
                        mOwnerIncomeInfoList.get(k).addOwnerIncomeInfo(info);
                        isFlag = true;
                        break;
                    }
                }

                // A row that joined an existing group is done; the next row is read.
                if(isFlag){
                    isFlag = false;
                    continue;
                }

                // No group matched, so a new group is keyed by the row's name and starts with this
                // one entry.
                OwnerIncomeList list = new OwnerIncomeList();
                OwnerIncomeInfo info = new OwnerIncomeInfo();
                info.setTodayMoney(temp.getString("todayIcome"));
                info.setTotalMoney(temp.getString("totalIncome"));
                info.setName(temp.getString("name"));
                info.setYesterdayMoney(temp.getString("yesIncome"));
                info.setId(temp.getString("shanghuid"));
                // The group key is the row's name, which later rows are matched against.
                list.setmAdrr(temp.getString("name"));
                list.addOwnerIncomeInfo(info);
                mOwnerIncomeInfoList.add(list);
            }

            // True means at least one row was added, whether to a new or an existing group.
            return true;
        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
            return false;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar's date button opens the range picker with request code 0; its result
            // returns through onActivityResult.
            case R.id.Toolbar_daily:{
                Intent intent = new Intent(ManagerIncomeActivity.this,DataSelecteActivity.class);
                startActivityForResult(intent,0);
            } break;

            case R.id.Text_bar_income:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.Text_bar_area:
                mViewPager.setCurrentItem(1);
                break;

            case R.id.Text_bar_time:
                mViewPager.setCurrentItem(2);
                break;

            case R.id.Text_bar_avg:
                mViewPager.setCurrentItem(3);
                break;

            // The footer's top button scrolls the list back to its first item.
            case R.id.top_but:
                mListView.smoothScrollToPosition(0);
                break;
            // The footer's more button requests the next page; pageCount has already advanced
            // after the last successful page.
            case R.id.more_textview:
                //请求下级列表
                obtainSubProfitListData();
                break;
        }
    }

    //初始化ToolBar
    private void initToolBar() {
        // The navigation icon closes this screen, and the toolbar's date button is routed to
        // onClick.
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //获取头布局Toolbar 的控件设置数据
        TextView tt = (TextView) toolbar.findViewById(R.id.Toolbar_title);
        tt.setText(R.string.home_income);
        // Routed to onClick, where this id opens the date range picker.
        toolbar.findViewById(R.id.Toolbar_daily).setOnClickListener(this);
    }
}
