/*
 * Loads a paged list of refundable transactions, shows them grouped by name in an expandable list,
 * and sends refund requests for them. onCreate runs initData and then initViews, which requests
 * page stepCount through dataObtain. The success callback passes the response to dataJsonParser,
 * which appends items to the shared mRefundInfoList, and then gives that list to the adapter. A
 * child click stores the item in mRefundData and asks for a password, which RefundHandler posts
 * along with the item's transaction id and amount. The manual refund button feeds RefundHandler in
 * the same way, and each request toggles the shared mProgressDialog through createProgressDilog.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.RefundData;
import com.brinera.massagechaircomm.protocol.RefundListInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommSuccDialog;
import com.brinera.massagechaircomm.ui.commdialog.ManualRefuseDialog;
import com.brinera.massagechaircomm.ui.function.adpater.OnExpandListClickListener;
import com.brinera.massagechaircomm.ui.function.adpater.RefuseExpandableListAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.SwpipeListViewOnScrollListener;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the footer's more and top buttons and on the add button through the single
 * onClick switch below.
 */
public class ManageRefundActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefresh;
    private ExpandableListView mRefundListView;
    private RefuseExpandableListAdapter mRefuseExpandableAdapter;
    private View mFooterView;//尾部视图

    //=============================
    private List<RefundListInfo> mRefundInfoList; // 退款信息列表
    /**
     * Zero-based page number sent as "page". It rises only after a response that added items and
     * goes back to 0 on pull-to-refresh, so after two successful loads "more" requests page 2.
     */
    private int stepCount = 0; // 分步列表加载的计数值
    //保存是哪个子项目发送的数据更新请求
    private RefundData mRefundData;
    /**
     * A null value means no dialog is held. createProgressDilog toggles it, and every request
     * callback dismisses it and sets it back to null.
     */
    private ProgressDialog mProgressDialog;//菊花对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);

        // initViews starts the first request, and its callback reads mRefundInfoList, so the list
        // has to exist first.
        initData();
        initViews();
    }

    private void initData() {
        mRefundInfoList = new ArrayList<>();
        stepCount = 0;
    }

    private void initViews() {
        //标题栏
        Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTitle = (TextView) mToolbar.findViewById(R.id.Toolbar_title);
        mTitle.setText(R.string.home_refund);

        TextView textView = (TextView) findViewById(R.id.Text_user);
        // Shows the value AccountKeeper returns for this context in the user text view.
        textView.setText(AccountKeeper.getShanghuName(this));
        findViewById(R.id.btn_add).setOnClickListener(this);

        /**
         * 下拉刷新
         */
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.main_RefreshLayout);
        //设置圆圈显示的颜色
        mSwipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                R.color.gray,
                android.R.color.holo_blue_dark);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page and clearing the list lets the parser rebuild the groups from
                // page 0. Without the clear, page 0 items would be appended again to the existing
                // groups.
                stepCount = 0;
                mRefundInfoList.clear();
                dataObtain(stepCount);
            }
        });

        /**
         * 扩展列表
         */
        mRefundListView = (ExpandableListView) findViewById(R.id.ExpandableListView);
        //去掉左侧箭头
        mRefundListView.setGroupIndicator(null);

        //初始化底部下载更多数据布局
        mFooterView = getLayoutInflater().inflate(R.layout.loading_layout, null);
        mRefundListView.addFooterView(mFooterView);//添加底部视图  必须在setAdapter前
        // The footer text works as the load-more control, and both footer buttons are routed to
        // onClick.
        mFooterView.findViewById(R.id.more_textview).setOnClickListener(this);
        mFooterView.findViewById(R.id.top_but).setOnClickListener(this);

        mRefuseExpandableAdapter = new RefuseExpandableListAdapter(this);
        mRefundListView.setAdapter(mRefuseExpandableAdapter);
        // The adapter reports group and child clicks through this listener rather than through the
        // list view's own click listeners.
        mRefuseExpandableAdapter.setOnExpandListClickListener(mExpandListClickListener);

        //设置ListVIew上下滚动的监听器，有监听器监听，屏幕处于不同的状态，有不同的处理方法。
        mRefundListView.setOnScrollListener(new SwpipeListViewOnScrollListener(mSwipeRefresh));
        // The field is still null here, so this call creates the loading dialog. The first
        // dataObtain callback dismisses it.
        createProgressDilog();
        //加载数据
        dataObtain(stepCount);
    }

    /**
     * Group clicks toggle expansion by hand, since the group indicator is removed and the adapter
     * forwards the clicks. Child clicks start a password-gated refund of that item.
     */
    OnExpandListClickListener mExpandListClickListener = new OnExpandListClickListener() {
        @Override
        public void onClickGroup(int groupPosition, Object object) {
            if (mRefundListView.isGroupExpanded(groupPosition)) {
                mRefundListView.collapseGroup(groupPosition);
            } else {
                mRefundListView.expandGroup(groupPosition);
            }
        }

        @Override
        public void onClickChildOther(int groupPosition, int childPosition, Object object) {
        }

        @Override
        public void onClickChild(int groupPosition, int childPosition, Object object) {
            //需要管理员密码
            mRefundData = (RefundData) object;
            CommEditDialog mDialog = new CommEditDialog(ManageRefundActivity.this);
            mDialog.setTitle("管理密码");
            mDialog.setHint("请输入管理密码");
            mDialog.setTransformationMethod();
            mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                @Override
                public void onSave(String content) {
                    // The typed password goes to the server as "pwd" together with the item's id
                    // and amount. Success or refusal depends on the response code.
                    RefundHandler(content,mRefundData.getTransaction_id(),mRefundData.getMoney());
                }
            });
            mDialog.show();
        }
    };

    /**
     * 创建加载提示框，已存在时关闭
     */
    private void createProgressDilog() {
        // Acts as a toggle. When the field is null it creates a dialog and schedules a timeout;
        // otherwise it dismisses and clears the current one. For example, if RefundHandler's
        // onStart runs while the first list load's dialog is still open, the call closes that
        // dialog instead of opening a new one.
        if (mProgressDialog == null) {
            mProgressDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.loading_data));

            // The Handler is created on the UI thread, so after 60000 ms (60 s, the same as the
            // HTTP timeout) it dismisses whatever dialog the field holds at that moment. That may
            // be a dialog created later than this one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                }
            }, 60000);
        } else {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 修改密码
     */
    private void modefyPswHandler(final String type, final String oldPsw, final String newPsw) {
        // Posts the old and new password with the isadminpwd flag taken from type. On code 10000
        // it calls refundHandle with the new password, which needs mRefundData to be set.
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        //原密码
        params.put("password", oldPsw);
        //新密码
        params.put("newpassword", newPsw);
        params.put("isadminpwd", type);

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://api.example/chair/password.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                JSONObject rootJson = null;
                try {
                    rootJson = new JSONObject(s);
                    // "10000" is the only code treated as success. Any other code has its code and
                    // msg passed to loadMsgToast.
                    if (rootJson.getString("code").equals("10000")) {
                        refundHandle(newPsw);
                    } else {
                        loadMsgToast(rootJson.getString("code"), rootJson.getString("msg"));
                    }

                } catch (JSONException e) {
                    // getString throws JSONException when "code" or "msg" is missing, so a
                    // response without those keys also ends up here.
                    Toast.makeText(ManageRefundActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(ManageRefundActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 退款之前先验证管理密码
     *
     * @param psw
     * @param type
     */
    private void dataVerifyPsw(final String psw, final int type) {
        // Posts only the token and the password. On code 10000 it refunds the stored mRefundData
        // through RefundHandler, so a child click must come before it.
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("password", psw);


        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://api.example/chair/adminpwd.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                JSONObject rootJson = null;
                try {
                    rootJson = new JSONObject(s);
                    if (rootJson.getString("code").equals("10000")) {
                    RefundHandler(psw,mRefundData.getTransaction_id(),mRefundData.getMoney());
                    } else {
                        loadMsgToast(rootJson.getString("code"), rootJson.getString("msg"));
                    }

                } catch (JSONException e) {
                    Toast.makeText(ManageRefundActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(ManageRefundActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 退款操作
     */
    private void refundHandle(final String psw) {

        AjaxParams param = getParams(psw);
        String requestUrl = "";
        int payType = -1;
        // Switching on a String throws NullPointerException if getType returns null.
        String type=mRefundData.getType();
        //1微信 2支付宝 3积分
        switch (type){
            // Maps paytype "1", "2" and "3" to 0 (WeChat), 1 (Alipay) and 2 (points). Any other
            // value leaves payType at -1 and requestUrl as "".
            case "1":payType=0;break;
            case "2":payType=1;break;
            case"3":payType=2;break;
        }
        switch (payType){
            case 0:
                //微信支付
                requestUrl = "http://api.example/chair/doRefundWxPay.php";
                break;
            case 1:
                //支付宝支付
                requestUrl = "http://api.example/chair/doRefundAlipay.php";
                break;
            case 2:
                //积分支付
                requestUrl = "http://api.example/chair/doPointRefund.php";
                break;
        }

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        // getParams repeats the same type mapping, so each endpoint receives the fields it
        // expects.
        fh.post(requestUrl, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Opens the loading dialog when the field is null, or closes an open one, as the
                // toggle above describes.
                createProgressDilog();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The dialog is dismissed before parsing so it closes even when the body is not
                // valid JSON.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                JSONObject rootJson = null;
                try {
                    rootJson = new JSONObject(s);
                    if (rootJson.getString("code").equals("10000")) {
                        //设置退款

                        mRefundData.setRefundFlag(true);
                        // Marks only the in-memory item as refunded and redraws the list, so the
                        // row updates without reloading the page.
                        mRefuseExpandableAdapter.notifyDataSetChanged();

                        CommSuccDialog dialog = new CommSuccDialog(ManageRefundActivity.this);

                        dialog.show();

                    } else {
                        loadMsgToast(rootJson.getString("code"), rootJson.getString("msg"));
                    }

                } catch (JSONException e) {
                    Toast.makeText(ManageRefundActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                Toast.makeText(ManageRefundActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 根据不同的支付类型，获取响应参数
     *
     * @return
     */
    private AjaxParams getParams(String psw) {
        // Every request carries the token. WeChat and Alipay also send pwd, transaction_id and
        // refund_fee, while points sends pwd and transaction_id without a fee. An unknown type
        // sends only the token.
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));

        int payType = -1;
        String type=mRefundData.getType();
        //1微信 2支付宝 3积分
        switch (type){
            case "1":payType=0;break;
            case "2":payType=1;break;
            case"3":payType=2;break;
        }
        switch (payType) {
            case 0:
                //微信支付
                params.put("pwd", psw);
                params.put("transaction_id", mRefundData.getTransaction_id());
                params.put("refund_fee", mRefundData.getMoney());
                break;
            case 1:
                //支付宝支付
                params.put("pwd", psw);
                params.put("transaction_id", mRefundData.getTransaction_id());
                params.put("refund_fee", mRefundData.getMoney());
                break;
            case 2:
                //积分支付
                params.put("pwd", psw);
                params.put("transaction_id", mRefundData.getTransaction_id());
                break;
        }

        return params;
    }
    /**
     * 加载数据
     */
    private void dataObtain(final int page) {
        AjaxParams params = new AjaxParams();
        // Asks for 20 items on the given zero-based page.
        params.put("page", String.valueOf(page));
        params.put("token", AccountKeeper.getToken(this));
        params.put("pagesize", "20");
        params.put("starttime", "");

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("http://api.example/chair/refund.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The swipe spinner stays on until one of the callback branches below turns it
                // off.
                mSwipeRefresh.setRefreshing(true);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                int jsonFlag = -1;
                try {
                    TextView textView = (TextView) mFooterView.findViewById(R.id.more_textview);

                    // Read before parsing, because the parser adds to the list. After a refresh
                    // the list is empty, so the first group is expanded once the data arrives.
                    boolean firstLoad = mRefundInfoList.size() == 0 ? true : false;

                    // The parser returns 1 when items were added, 0 for an empty page and -1 when
                    // the server code is not 10000.
                    jsonFlag = dataJsonParser(s);
                    if (jsonFlag > 0) {
                        // The adapter is given the same list object each time, now holding the
                        // merged groups.
                        mRefuseExpandableAdapter.setGroupData(mRefundInfoList);
                        if (firstLoad) {
                            mRefundListView.expandGroup(0);
                        }
                        // The page advances only when data arrived, so a failed or empty load
                        // leaves stepCount unchanged and a retry asks for the same page.
                        stepCount++; //增加分页参数值
                        mSwipeRefresh.setRefreshing(false);
                    } else if (jsonFlag == 0) {
                        mSwipeRefresh.setRefreshing(false);
                        //当没有更多数据了，下拉刷新失效
                        mSwipeRefresh.setEnabled(false);
                        //当没有更多数据了，上拉刷新更多失效
                        textView.setEnabled(false);
                        textView.setText(R.string.data_no_more);
                    } else {
                        // The parser has already shown the server message, so this branch only
                        // stops the spinner.
                        mSwipeRefresh.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    // Groups added before the exception stay in mRefundInfoList but are not handed
                    // to the adapter in this call.
                    mSwipeRefresh.setRefreshing(false);
                    Toast.makeText(ManageRefundActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                mSwipeRefresh.setRefreshing(false);
                Toast.makeText(ManageRefundActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * json 数据解析
     *
     * @param jsonStr
     * @throws JSONException
     */
    private int dataJsonParser(String jsonStr) throws JSONException {
        // 消息列表对象 包含服务器所有返回的数据
        JSONObject rootJson = new JSONObject(jsonStr);
        // Any code other than "10000" is shown through loadMsgToast and returns -1.
        if (rootJson.getString("code").equals("10000")) {
            //正常返回
            JSONArray tempObjectList = rootJson.getJSONArray("data");//数据列表信息

            // An empty data array means no more pages and returns 0.
            if (tempObjectList == null || tempObjectList.length() == 0) {
                //数据没有更多了
                return 0;
            }

            // Records whether the current item joined an existing group. It is reset at the bottom
            // of each outer loop pass.
            boolean isFlag = false;

            for (int j = 0; j < tempObjectList.length(); j++) {
                JSONObject temp = tempObjectList.getJSONObject(j);
                for (int k = 0; k < mRefundInfoList.size(); k++) {
                    // Matching uses endsWith, not equals, and the first group in list order wins.
                    // An item named "Big Room 1" therefore joins an existing group "Room 1".
                    if (temp.getString("name").endsWith(mRefundInfoList.get(k).getName())) {
                        isFlag = true;

                        List<RefundData> mRefundList = new ArrayList<>();
                        RefundData data = new RefundData();

                        data.setTime(temp.getString("time"));
                        data.setMacaddr(temp.getString("macid"));
                        data.setMoney(temp.getString("money"));
                        data.setTransaction_id(temp.getString("transaction_id"));
                        // getString throws JSONException if any required key (time, macid, money,
                        // transaction_id, isRefund, des) is missing. paytype and paydesc are read
                        // only when present.
                        data.setRefund(temp.getString("isRefund"));
                        if (temp.has("paytype")) {
                            data.setType(temp.getString("paytype"));
                        }
                        if (temp.has("paydesc")) {
                            data.setPaydesc(temp.getString("paydesc"));
                        }


                        data.setDesc(temp.getString("des"));
                        data.setRefundFlag(false);
                        mRefundList.add(data);

                        // The item is added to the matched group, and the break stops the search
                        // at that first match.
                        mRefundInfoList.get(k).addRefundItem(data);
                        break;
                    }
                }
                // When no group matched, a new group is created with this item as its only entry
                // and the item's name as the group name.
                if (!isFlag) {
                    RefundListInfo info = new RefundListInfo();
                    List<RefundData> mRefundList = new ArrayList<>();
                    info.setmRefundList(mRefundList);
                    RefundData data = new RefundData();

                    data.setTime(temp.getString("time"));
                    data.setMacaddr(temp.getString("macid"));
                    data.setMoney(temp.getString("money"));
                    data.setTransaction_id(temp.getString("transaction_id"));
                    data.setRefund(temp.getString("isRefund"));
                    if (temp.has("paytype")) {
                        data.setType(temp.getString("paytype"));
                    }
                    if (temp.has("paydesc")) {
                        data.setPaydesc(temp.getString("paydesc"));
                    }
                    data.setDesc(temp.getString("des"));
                    info.getmRefundList().add(data);
                    info.setName(temp.getString("name"));
                    mRefundInfoList.add(info);
                } else {
                    // Reset so the next item starts unmatched.
                    isFlag = false;
                }

            }
        } else {
            loadMsgToast(rootJson.getString("code"), rootJson.getString("msg"));
            return -1;
        }

        // Returns 1 for any non-empty array, even when every item joined an existing group.
        return 1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_textview:
                // Requests the current page, which a successful load has already advanced to the
                // next one.
                dataObtain(stepCount);
                break;
            case R.id.btn_add:// 手动退款
                manualRefund();
                break;
            case R.id.top_but:
                //滑动到头部
                mRefundListView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    /**
     * 手动退款
     */
    private void manualRefund() {
        // The dialog returns a password, a model value and an amount, and the model value is sent
        // as the transaction id.
        ManualRefuseDialog mDialog = new ManualRefuseDialog(this);
        mDialog.setOnEditListener(new ManualRefuseDialog.OnSaveContentListener() {
            @Override
            public void onSave(String psw, String model, String money) {
                RefundHandler(psw,model,money);
            }
        });
        mDialog.show();
    }

    /***
     * 按交易号退款
     */
    private void RefundHandler(final String psw, final String id, final String money) {

        // Posts token, pwd, transaction_id and refund_fee to one transaction endpoint whatever the
        // pay type, unlike refundHandle, which picks the endpoint by type.
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("pwd", psw);
        params.put("transaction_id", id);
        params.put("refund_fee", money);


        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://api.example/chair/doRefundTransaction.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Uses the same open-or-close toggle as the other requests.
                createProgressDilog();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Logs the raw response body at warn level under the tag "Refund".
                Log.w("Refund", "onSuccess: " + s);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                JSONObject rootJson = null;
                try {
                    rootJson = new JSONObject(s);
                    // Success shows the success dialog only. The list item is not marked as
                    // refunded, so the row changes only after a reload.
                    if (rootJson.getString("code").equals("10000")) {
                        CommSuccDialog dialog = new CommSuccDialog(ManageRefundActivity.this);
                        dialog.show();
                    } else {
                        loadMsgToast(rootJson.getString("code"), rootJson.getString("msg"));
                    }

                } catch (JSONException e) {
                    Toast.makeText(ManageRefundActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(ManageRefundActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
