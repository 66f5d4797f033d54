/*
 * Shows a paged list of alarm records fetched from the server, in two tabs that both display the
 * same shared list. onCreate builds the toolbar, lists, footers and swipe refresh, then loads page
 * 0. Later pages are requested by tapping a footer, and a pull to refresh clears the list and
 * starts again at page 0. dataObtain posts the page request, dataJsonParser appends the parsed
 * records to mWarnDailyDataList, and the callback hands that list to the adapter of the current
 * tab.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.WarnDailyData;
import com.brinera.massagechaircomm.protocol.WarnDailyListInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.adpater.IncomeBaseAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.SwpipeListViewOnScrollListener;
import com.brinera.massagechaircomm.ui.function.adpater.WarmDailyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarmDailyActivity extends BaseActivity implements View.OnClickListener{

    private ImageView         mDeailImageBar;
    private ImageView         mIncomeImageBar;
    private View              mDailyLayout;
    private View              mMsgListFooterView;
    private SwipeRefreshLayout mSwipeRefresh;
    private View              mDailyListFooterView;
    private ListView mDailyListView;

    private IncomeBaseAdapter mMsgAdapter;
    private WarmDailyBaseAdapter mDailyAdpater;

    /**
     * 0 shows the message list and 1 shows the daily layout; the value also decides which footer
     * gets the no-more text.
     */
    private int mCurTabIndex=0;
    /**
     * Next page number to fetch; initData overwrites this initial 1 with 0 before the first
     * request.
     */
    private int stepCount=1;
    private CharSequence mMoreText;
    private List<WarnDailyListInfo> mWarnDailyListInfoList;
    /**
     * Accumulates every record parsed so far across pages, and is the list both adapters are
     * given.
     */
    private List<WarnDailyData> mWarnDailyDataList;
    private ListView mMsgListView;

    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warm_daily);
        initTitle();
        initViews();
        initData();
        changeTab(0);
        // Runs after initData, so the first request asks for page 0.
        dataObtain(stepCount);

    }

    private void initData() {
        mCurTabIndex=0;
        stepCount=0;
        mWarnDailyListInfoList=new ArrayList<>();
        mWarnDailyDataList=new ArrayList<>();
    }

    /**
     * Re-enables a footer's load-more text and restores its original caption, undoing the no-more
     * state that an empty page sets.
     */
    private void resetMoreText(View footer) {
        TextView more=(TextView)footer.findViewById(R.id.more_textview);
        more.setEnabled(true);
        more.setText(mMoreText);
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        ImageView leftButton = (ImageView) toolbar.findViewById(R.id.Toolbar_back);
        TextView titleText = (TextView) toolbar.findViewById(R.id.Toolbar_title);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(R.string.home_daily);
    }

    private void initViews() {
        mDeailImageBar=(ImageView)findViewById(R.id.image_bar_dail);
        mIncomeImageBar=(ImageView)findViewById(R.id.image_bar_income);
        mSwipeRefresh=(SwipeRefreshLayout)findViewById(R.id.main_RefreshLayout);
        mSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, R.color.gray,android.R.color.holo_blue_dark);
        // A pull to refresh starts over: the page counter goes back to 0, both footers are
        // re-enabled, and the stored records are cleared before page 0 is requested.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(true);
                stepCount=0;
                resetMoreText(mMsgListFooterView);
                resetMoreText(mDailyListFooterView);

                mWarnDailyDataList.clear();
                dataObtain(stepCount);

            }
        });


        mDailyListView=(ListView)findViewById(R.id.ListView_daily);
        mMsgListView=(ListView)findViewById(R.id.ListView_message);


        mMsgListFooterView=getLayoutInflater().inflate(R.layout.loading_layout, null);
        mDailyListFooterView=getLayoutInflater().inflate(R.layout.loading_layout,null);
        mMsgListView.addFooterView(mMsgListFooterView);
        mDailyListView.addFooterView(mDailyListFooterView);
        // Both footers inflate the same layout, so the message footer's caption serves as the
        // load-more text that resetMoreText restores on either one.
        mMoreText=((TextView)mMsgListFooterView.findViewById(R.id.more_textview)).getText();
        mMsgListFooterView.findViewById(R.id.more_textview).setOnClickListener(this);
        mMsgListFooterView.findViewById(R.id.top_but).setOnClickListener(this);
        mDailyListFooterView.findViewById(R.id.more_textview).setOnClickListener(this);
        mDailyListFooterView.findViewById(R.id.top_but).setOnClickListener(this);

        mMsgAdapter=new IncomeBaseAdapter(this);
        mDailyAdpater=new WarmDailyBaseAdapter(this);
        mMsgListView.setAdapter(mMsgAdapter);
        mDailyListView.setAdapter(mDailyAdpater);
        mDailyAdpater.setOnSettingClickListener(new WarmDailyBaseAdapter.OnSettingClickListener() {
            @Override
            public void onSettingClick(WarnDailyData data) {

            }
        });

        findViewById(R.id.Text_bar_income).setOnClickListener(this);
        findViewById(R.id.Text_bar_dail).setOnClickListener(this);

        mMsgListView.setOnScrollListener(new SwpipeListViewOnScrollListener(mSwipeRefresh));
        mDailyListView.setOnScrollListener(new SwpipeListViewOnScrollListener(mSwipeRefresh));
        mDailyLayout=findViewById(R.id.daily_layout);
    }

    /**
     * Switching tabs makes no request; it swaps visibility, colours the selected tab's bar
     * upgrade_orange and the other white, and hands the same accumulated list to the adapter now
     * shown.
     */
    private void changeTab(int index){

        mCurTabIndex=index;
        if (index==0) {
            mDeailImageBar.setBackgroundResource(R.color.white);
            mIncomeImageBar.setBackgroundResource(R.color.upgrade_orange);
            mMsgListView.setVisibility(View.VISIBLE);
            mDailyLayout.setVisibility(View.GONE);
            mMsgAdapter.setData(mWarnDailyDataList);
        } else {
            mIncomeImageBar.setBackgroundResource(R.color.white);
            mDeailImageBar.setBackgroundResource(R.color.upgrade_orange);
            mMsgListView.setVisibility(View.GONE);
            mDailyLayout.setVisibility(View.VISIBLE);
            mDailyAdpater.setData(mWarnDailyDataList);
        }

    }

    private void dataObtain( int page){

        // Sends the page number, a fixed page size of 20 and the stored account token as form
        // parameters.
        AjaxParams params = new AjaxParams();
        params.put("page", String.valueOf(page));
        params.put("pagesize", "20");
        params.put("token", AccountKeeper.getToken(WarmDailyActivity.this));

        FinalHttp fh=new FinalHttp();
        fh.configTimeout(60*1000);
        fh.post("https://server.example/chair/alarm.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // While a request runs, the spinner shows and pulling is disabled so a second
                // refresh gesture cannot start an overlapping load; every completion path below
                // turns both back.
                mSwipeRefresh.setRefreshing(true);
                mSwipeRefresh.setEnabled(false);
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);

                try {
                    List<WarnDailyData> mList=dataJsonParser(json);
                    // An empty page is treated as the end of the data: the current tab's footer is
                    // disabled and shows data_no_more, and stepCount does not advance.
                    if (mList==null||mList.size()==0){

                        TextView temp;
                        if (mCurTabIndex==0){
                            temp=(TextView)mMsgListFooterView.findViewById(R.id.more_textview);
                        } else {
                            temp=(TextView)mDailyListFooterView.findViewById(R.id.more_textview);
                        }
                        temp.setEnabled(false);
                        temp.setText(R.string.data_no_more);
                        mSwipeRefresh.setRefreshing(false);
                        mSwipeRefresh.setEnabled(true);
                        return;
                    }
                    // The parser has already appended this page to mWarnDailyDataList, so the
                    // adapter receives the whole accumulated list, not only the new records.
                    if(mCurTabIndex==0){
                        mMsgAdapter.setData(mWarnDailyDataList);
                    } else {
                        mDailyAdpater.setData(mWarnDailyDataList);
                    }
                    // Because the counter advances only here, a failed or empty request retries
                    // the same page on the next load-more tap.
                    stepCount++;

                } catch (JSONException e) {
                    Toast.makeText(WarmDailyActivity.this,R.string.data_error_spase,Toast.LENGTH_SHORT).show();
                }

                mSwipeRefresh.setRefreshing(false);
                mSwipeRefresh.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mSwipeRefresh.setRefreshing(false);
                mSwipeRefresh.setEnabled(true);
                Toast.makeText(WarmDailyActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns only this page's records and also appends each one to mWarnDailyDataList as it is
     * parsed. A null body gives an empty list. The data array is read only when the code field is
     * the string 10000. Any other code is passed with its msg to loadMsgToast, and an empty list
     * is returned, which the caller treats as no more data.
     */
    private List<WarnDailyData> dataJsonParser(String jsonStr) throws JSONException {
        List<WarnDailyData> mList = new ArrayList<>();
        if (jsonStr == null)return mList;
        JSONObject result = new JSONObject(jsonStr);
        if (result.getString("code").equals("10000")) {
            JSONArray tempObjectList = result.getJSONArray("data");
            if(tempObjectList==null ||tempObjectList.length() ==0)return mList;
            for (int j = 0; j < tempObjectList.length(); j++){
                WarnDailyData info = new WarnDailyData();
                JSONObject tempObject = tempObjectList.getJSONObject(j);
                // getString throws JSONException when a record lacks any of these five keys.
                info.setTime(tempObject.getString("time"));
                info.setMacaddr(tempObject.getString("macaddr"));
                info.setTypeDes(tempObject.getString("type"));
                info.setMsgstring(tempObject.getString("des"));
                info.setName(tempObject.getString("name"));
                mList.add(info);
                mWarnDailyDataList.add(info);
            }
        }else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
        return mList;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.Text_bar_dail:changeTab(1);break;
            case R.id.Text_bar_income:changeTab(0);break;
            case R.id.more_textview:
                // A tap during a load is ignored, and the spinner is set at once so a quick second
                // tap is dropped too.
                if (mSwipeRefresh.isRefreshing()) break;
                mSwipeRefresh.setRefreshing(true);
                dataObtain(stepCount);

                break;
            // Scrolls the current tab's list back to its first row.
            case R.id.top_but:
                if (mCurTabIndex==0){
                    mMsgListView.smoothScrollToPosition(0);
                } else {
                    mDailyListView.smoothScrollToPosition(0);
                }
                break;
            default:break;
        }
    }
}
