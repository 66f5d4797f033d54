/*
 * Lists trade records page by page and opens TradeDetailActivity for a tapped row.
 * obtainTradeRecord asks for page pageIndex and appends it. refreshObtainTradeRecord, started from
 * the toolbar's update image, asks for page 1 and flags the message so the handler replaces the
 * rows. The list footer carries a more link that loads the next page and a button that scrolls
 * back to the top; the handler enables or disables the more link by the size of each page. Worker
 * threads only build a fresh page list, while mTradeInfoList, the footer and the other views
 * change in mHandler on the main thread.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of trade records. Each page request passes today's date as yyyyMMdd plus pageIndex.
 * A worker thread fetches each page and hands its rows to mHandler, which adds them to
 * mTradeInfoList on the main thread.
 */
public class TradeRecordActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private TradeAdapter adapter;
    private Dialog mProgressDialog;
    /**
     * Backing list of TradeAdapter and the source for row taps; rows are added or cleared only
     * inside mHandler, each time followed by notifyDataSetChanged.
     */
    private List<TradeInfo>mTradeInfoList = new ArrayList<>();
    private View mFooterView;
    /**
     * 1-based page number. It advances only after a successful non-empty load and is reset to 1 when
     * a refresh succeeds.
     */
    private int pageIndex = 1;
    /**
     * Footer link's label as set in the layout, captured in initView so it can be put back after
     * the link was switched to the no-more text.
     */
    private CharSequence mMoreText;
    /**
     * Message.arg1 codes from the workers to mHandler; they must stay distinct, since
     * handleMessage acts on the first one that matches.
     */
    private int QUERY_SUCC = 2;
    private int QUERY_ERROR = 3;
    private int JSON_ERROR = 4;
    private int CERTIFICATE_TIMEOUT = 17;
    /**
     * Shown in place of the list when a query fails while no rows are loaded, and hidden again by
     * the next successful load.
     */
    private LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_record);
        // initView runs first because mHandler later updates mLayout, the adapter and the footer
        // that it assigns.
        initView();
        obtainTradeRecord();
    }
    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The update image in the toolbar triggers refreshObtainTradeRecord via onClick.
        toolbar.findViewById(R.id.update_image).setOnClickListener(this);
        mLayout = (LinearLayout)findViewById(R.id.layout);
        mListView = (ListView)findViewById(R.id.ListView);
        adapter = new TradeAdapter();
        mListView.setAdapter(adapter);
        mFooterView = getLayoutInflater().inflate(R.layout.loading_layout,null);
        // The footer is a list item after the last row, so its position equals
        // mTradeInfoList.size(), which the tap handler below excludes.
        mListView.addFooterView(mFooterView);
        mFooterView.findViewById(R.id.more_textview).setOnClickListener(this);
        mMoreText = ((TextView) mFooterView.findViewById(R.id.more_textview)).getText();
        mFooterView.findViewById(R.id.top_but).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer sits at position == size
                if (mTradeInfoList.size() == 0 || position == mTradeInfoList.size()){
                    return;
                }
                // With no header views, the list position maps straight to the index in
                // mTradeInfoList.
                TradeInfo info = mTradeInfoList.get(position);
                Intent intent = new Intent(TradeRecordActivity.this,TradeDetailActivity.class);
                // TradeDetailActivity reads it back under the same key with getSerializableExtra.
                intent.putExtra("tradeinfo",info);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog and dropping queued messages keeps handleMessage from touching views
        // after the screen is gone.
        progressDialogDismiss();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * A new SimpleDateFormat is made on each call in the default locale and time zone, so worker
     * threads never share one; "yyyyMMdd" gives an eight-digit date.
     */
    private String getCurTime(String format)
    {
        final SimpleDateFormat formatter = new SimpleDateFormat(format);
        final Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }
    /**
     * Loads page pageIndex and appends it; a new dialog is built on each call and shown until
     * mHandler handles the result.
     */
    private void obtainTradeRecord(){
        mProgressDialog = UiUtils.buildProgressDialog(TradeRecordActivity.this,null,"正在查询交易记录，请稍后……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String time = getCurTime("yyyyMMdd");
                // pageIndex is read when the worker runs; it only advances later in mHandler,
                // after a non-empty page arrives.
                String jsonStr = WithdrawHttpUtils.queryTradeRecord(TradeRecordActivity.this,"1",time,(pageIndex)+"",true);
                try {
                    if (jsonStr == null){
                        Message msg = new Message();
                        msg.arg1 = QUERY_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject temp = new JSONObject(jsonStr);
                    // Only result 8200 carries rows, 9000 becomes CERTIFICATE_TIMEOUT and any
                    // other code QUERY_ERROR; a missing field in any row makes getString throw, so
                    // the whole page is dropped and JSON_ERROR is sent.
                    if (temp.get("result").equals("8200")){
                        JSONArray data = temp.getJSONObject("data").getJSONArray("billData");
                        List<TradeInfo> page = new ArrayList<>();
                        for (int i=0;i<data.length();i++){
                            JSONObject object = data.getJSONObject(i);
                            TradeInfo item = new TradeInfo();
                            item.setCardName(object.getString("cardName"));
                            item.setCardNo(object.getString("cardNo"));
                            item.setCardType(object.getString("cardType"));
                            item.setMoney(object.getString("money"));
                            item.setOrderId(object.getString("orderId"));
                            item.setProgress(object.getString("progress"));
                            item.setStatus(object.getString("status"));
                            item.setBankName(object.getString("bankName"));
                            item.setTradeTime(object.getString("tradeTime"));
                            page.add(item);
                        }
                        Message msg = new Message();
                        msg.arg1 = QUERY_SUCC;
                        // The page's rows are handed to the handler, which adds them to the list
                        // on the main thread and tells from their count whether this was the last page.
                        msg.obj = page;
                        mHandler.sendMessage(msg);
                    }else if (temp.get("result").equals("9000")){
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.arg1 = QUERY_ERROR;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = JSON_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Reloads from page 1 and, through arg2, makes the handler replace the current rows; an
     * existing dialog is reused instead of building another.
     */
    private void refreshObtainTradeRecord(){
        if (mProgressDialog == null){
            mProgressDialog = UiUtils.buildProgressDialog(TradeRecordActivity.this,null,"正在查询交易记录，请稍后……");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String time = getCurTime("yyyyMMdd");
                // The page argument is fixed at "1" here; pageIndex is reset only in mHandler when
                // this result succeeds, so a failed refresh leaves paging where it was.
                String jsonStr = WithdrawHttpUtils.queryTradeRecord(TradeRecordActivity.this,"1",time,"1",true);
                try {
                    if (jsonStr == null){
                        Message msg = new Message();
                        msg.arg1 = QUERY_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject temp = new JSONObject(jsonStr);
                    if (temp.get("result").equals("8200")){
                        JSONArray data = temp.getJSONObject("data").getJSONArray("billData");
                        List<TradeInfo> page = new ArrayList<>();
                        for (int i=0;i<data.length();i++){
                            JSONObject object = data.getJSONObject(i);
                            TradeInfo item = new TradeInfo();
                            item.setCardName(object.getString("cardName"));
                            item.setCardNo(object.getString("cardNo"));
                            item.setCardType(object.getString("cardType"));
                            item.setMoney(object.getString("money"));
                            item.setOrderId(object.getString("orderId"));
                            item.setProgress(object.getString("progress"));
                            item.setStatus(object.getString("status"));
                            item.setBankName(object.getString("bankName"));
                            item.setTradeTime(object.getString("tradeTime"));
                            page.add(item);
                        }
                        Message msg = new Message();
                        msg.arg1 = QUERY_SUCC;
                        msg.obj = page;
                        msg.arg2 = 1; // refresh: the handler replaces the old rows with page 1
                        mHandler.sendMessage(msg);
                    }else if (temp.get("result").equals("9000")){
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.arg1 = QUERY_ERROR;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = JSON_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Clearing the field makes a repeated call a no-op, which matters because handleMessage calls
     * this for every message.
     */
    private void progressDialogDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The footer's more link, the footer's top button and the toolbar's update image all share
        // this listener.
        if (v.getId() == R.id.more_textview){
            obtainTradeRecord();
        }else if (v.getId() == R.id.top_but){
            mListView.smoothScrollToPosition(0);
        }else if (v.getId() == R.id.update_image){
            refreshObtainTradeRecord();
        }
    }
    class TradeAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mTradeInfoList == null?0:mTradeInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTradeInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated and looked up anew on every call; MyViewHolder only groups
            // the lookups for that row.
            View view = LayoutInflater.from(TradeRecordActivity.this).inflate(R.layout.list_bank_trade,parent,false);
            MyViewHolder holder = new MyViewHolder(view);
            TradeInfo item = mTradeInfoList.get(position);
            holder.tvState.setText(item.getProgress());
            holder.tvTime.setText(item.getTradeTime());
            holder.tvValue.setText("¥"+item.getMoney());
            // Status "4" gets the success icon; any other status gets the failure icon.
            if (item.getStatus().equals("4")){
                holder.imgSelect.setImageResource(R.drawable.record_succed);
            }else {
                holder.imgSelect.setImageResource(R.drawable.record_fail);
            }
            return view;
        }
        class MyViewHolder{
            TextView tvTime;
            TextView tvValue;
            TextView tvState;
            ImageView imgSelect;
            public MyViewHolder(View view) {
                tvTime = (TextView)view.findViewById(R.id.text_time);
                tvValue = (TextView)view.findViewById(R.id.text_value);
                tvState = (TextView)view.findViewById(R.id.text_state);
                imgSelect = (ImageView)view.findViewById(R.id.image_icon);
            }
        }
    }
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed first, whatever the outcome, so no branch below has to.
            progressDialogDismiss();
            if (msg.arg1 == QUERY_SUCC){
                List<TradeInfo> page = (List<TradeInfo>) msg.obj;
                // arg2 is 1 only for refresh messages, as obtainTradeRecord leaves it at Message's
                // default 0; e.g. a refresh clears the rows and sets pageIndex to 1, and a
                // non-empty page then moves it to 2, so the next more tap asks for page 2.
                if (msg.arg2 == 1) {
                    mTradeInfoList.clear();
                    pageIndex = 1;
                }
                mTradeInfoList.addAll(page);
                mLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // No rows at all even after adding this page: the footer link is disabled with the
                // no-more text and pageIndex stays put.
                if (mTradeInfoList.size()==0){
                    toastMsg("该商户未出账单！");
                    adapter.notifyDataSetChanged();
                    TextView tv = (TextView)mFooterView.findViewById(R.id.more_textview);
                    tv.setEnabled(false);
                    tv.setText(R.string.data_no_more);
                }else {
                    // An empty page appended to rows already loaded also lands here, advancing
                    // pageIndex and, with len 0, disabling the footer.
                    pageIndex ++;
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    // Fewer than 10 rows on this page is taken as the last page, e.g. 7 rows
                    // disables the footer, while 10 rows keeps it enabled.
                    int len = page.size();
                    if (len < 10){
                        TextView tv = (TextView)mFooterView.findViewById(R.id.more_textview);
                        tv.setEnabled(false);
                        tv.setText(R.string.data_no_more);
                    }else {
                        TextView tv = (TextView)mFooterView.findViewById(R.id.more_textview);
                        tv.setEnabled(true);
                        tv.setText(mMoreText);
                    }
                }
            }else if (msg.arg1 == JSON_ERROR){
                // A parse failure leaves the rows, pageIndex and footer as they were.
                toastMsg("数据解析失败！");
            }else if (msg.arg1 == CERTIFICATE_TIMEOUT){
                loadMsgToast("9000","");
            }else if (msg.arg1 == QUERY_ERROR){
                // The error layout replaces the list only when nothing is loaded; rows already
                // loaded stay visible.
                if (mTradeInfoList.size()==0){
                    mLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                String temp = (String)msg.obj;
                // Without a message text, a failure after rows are shown is reported as no more
                // data and disables the more link, while a failure on an empty list reports a
                // failed query.
                if (temp == null) {
                    if (mTradeInfoList.size() > 0) {
                        TextView tv = (TextView) mFooterView.findViewById(R.id.more_textview);
                        tv.setEnabled(false);
                        tv.setText(R.string.data_no_more);
                        toastMsg("没有更多数据！");
                    } else {
                        toastMsg("查询失败！");
                    }
                }else {
                    toastMsg(temp);
                }
            }
        }
    };
}
