/*
 * Runs a bank-card binding screen in two modes: a personal (GeRen) mode that checks a card number,
 * sends an SMS code and confirms it, and a corporate (DuiGong) mode that looks up a bank name and
 * its bank code before submitting. Each network call runs on a new background thread and reports
 * back by sending a Message whose arg1 is one of the int codes below to mHandler, which then
 * updates the screen. In personal mode the steps must run in order: a successful card query fills
 * mBankInfo, a successful SMS request fills tracNo, and only then can the entered code be
 * submitted.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.DuiGongBankInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommBankExplainDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommListDialog;
import com.brinera.massagechaircomm.ui.commdialog.ValidTimeCount;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡认证
 */
public class WithdrawAddGeRenBankActivity extends BaseActivity implements View.OnClickListener {
    // 身份证、姓名、手机号码、银行卡号、期效期
    // 安全码以及短信验证码
    private EditText edShenfenzhen;
    private EditText edName;
    private EditText edPhone;
    private EditText edVaildCode;
    private EditText edCardNum;
    private EditText edCardDate;

    private EditText edCardVaildNum, edGongSiName, edBankCode;
    private RelativeLayout mCardDateLayout, mCardVaildNumLayout, mBankTypeLayout;
    private ImageView mGeRenImg, mGongSiImg;
    private LinearLayout mGeRenLayout, mGongSiLayout;
    private TextView tvBankName;

    private Button mTxVaild;
    private ValidTimeCount validTimeCount;
    private Dialog mProgressDialog;
    /**
     * Whole text of the binNum.txt asset, read once in onCreate; getBinNum and getBinName split it
     * on commas, so it must not be null when they run.
     */
    private String bankInfoStr = "";
    // 流水号
    private String tracNo = "";

    /**
     * These arg1 values tell mHandler which branch to run; they must stay distinct from each other
     * and from CERTIFICATE_TIMEOUT, which is sent through the same field.
     */
    private int SET_SUCC = 0;
    private int SET_ERROR = 1;
    private int QUERY_SUCC = 2;
    private int QUERY_ERROR = 3;
    private int GET_VAILD_SUCC = 4;
    private int GET_VAILD_ERROR = 5;

    // 是否正在查询银行卡号
    private boolean isQureyBank = false;

    // 当前界面是否是个人界面
    private boolean mGeRenBankType = true;
    /**
     * Set by a successful card query in either mode; getSmsVaildCode and setDuiGongBankInfo refuse
     * to go on while it is null, and its bank type decides whether expiry date and security code
     * are required.
     */
    private BankCardInfo mBankInfo;
    /**
     * The corporate bank entry the user settled on; its bank code is the one sent by
     * setDuiGongBankInfo.
     */
    private DuiGongBankInfo mDuiGongBankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard);

        // Read before initView so that the bin data is ready before any listener can fire.
        bankInfoStr = openBinNum(this);

        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All of these clicks go to onClick, which tells them apart by view id.
        findViewById(R.id.Button_next).setOnClickListener(this);
        findViewById(R.id.image_explain2).setOnClickListener(this);
        findViewById(R.id.image_explain1).setOnClickListener(this);
        edShenfenzhen = (EditText) findViewById(R.id.EditText_shengfengzheng);
        edName = (EditText) findViewById(R.id.EditText_name);
        edPhone = (EditText) findViewById(R.id.EditText_phone);
        edVaildCode = (EditText) findViewById(R.id.EditText_vaild);
        edCardNum = (EditText) findViewById(R.id.EditText_num);
        edCardDate = (EditText) findViewById(R.id.EditText_date);
        edCardVaildNum = (EditText) findViewById(R.id.EditText_saver);
        edBankCode = (EditText) findViewById(R.id.EditText_hanghao);
        edGongSiName = (EditText) findViewById(R.id.EditText_gongsiname);
        tvBankName = (TextView) findViewById(R.id.text_bank);
        tvBankName.setOnClickListener(this);

        // 有效期和安全码默认隐藏
        mCardDateLayout = (RelativeLayout) findViewById(R.id.layout_date);
        mCardVaildNumLayout = (RelativeLayout) findViewById(R.id.layout_save);
        mCardDateLayout.setVisibility(View.GONE);
        mCardVaildNumLayout.setVisibility(View.GONE);

        // 获取验证码按钮倒计时
        mTxVaild = (Button) findViewById(R.id.text_vaild_time);
        // Built with a total of 30000 ms and a tick of 1000 ms, and started in getSmsVaildCode
        // just before the SMS request goes out.
        validTimeCount = new ValidTimeCount(30*1000L,1000L, mTxVaild);
        mTxVaild.setOnClickListener(this);

        edCardNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        edCardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Queries once at least 16 digits are entered. The flag stops a second query while
                // one is in flight, and the mode check limits typing-triggered queries to personal
                // mode. Each later keystroke starts a new query once the previous one has
                // returned.
                if (edCardNum.getText().toString().length()>=16 && !isQureyBank && mGeRenBankType) {
                    qureyBankInfo();
                }
            }
        });

        mGeRenImg = (ImageView) findViewById(R.id.image_geren);
        mGongSiImg = (ImageView) findViewById(R.id.image_gongsi);
        mGeRenLayout = (LinearLayout) findViewById(R.id.geren_layout);
        mGongSiLayout = (LinearLayout) findViewById(R.id.gongsi_layout);

        // 默认为个人界面
        mBankTypeLayout = (RelativeLayout) findViewById(R.id.bank_type);
        // The personal form is visible and the corporate form and type selector are hidden, which
        // matches mGeRenBankType starting as true.
        mBankTypeLayout.setVisibility(View.GONE);
        mGeRenLayout.setVisibility(View.VISIBLE);
        mGongSiLayout.setVisibility(View.GONE);

        // 隐藏步骤图
        ImageView img = (ImageView) findViewById(R.id.image_step);
        img.setVisibility(View.GONE);

        findViewById(R.id.text_bank_1).setOnClickListener(this);
        findViewById(R.id.text_bank_2).setOnClickListener(this);

    }

    /**
     * 查询银行卡号信息
     */
    private void qureyBankInfo() {
        // Set on the calling thread before the worker starts, so keystrokes during the request do
        // not start another query.
        isQureyBank = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads mGeRenBankType on the worker thread; in corporate mode the query is sent
                // with an empty bank name.
                if (mGeRenBankType) {
                    String jsonStr = WithdrawHttpUtils.queryBankInfoPost(WithdrawAddGeRenBankActivity.this, edCardNum.getText().toString(), true);
                    try {
                        // Cleared before the reply is parsed, so a new query is allowed again
                        // whether the reply below is success, error or bad JSON.
                        isQureyBank = false;
                        if (jsonStr == null) {
                            Message msg = new Message();
                            msg.arg1 = QUERY_ERROR;
                            mHandler.sendMessage(msg);
                        } else {
                            JSONObject temp = new JSONObject(jsonStr);
                            // The code treats "8200" as success and "9000" as login timeout; any
                            // other result, a null reply or a JSONException becomes QUERY_ERROR.
                            if (temp.get("result").equals("8200")) {
                                // 请求成功
                                mBankInfo = new BankCardInfo();
                                JSONObject data = temp.getJSONObject("data");
                                mBankInfo.setBankCode(data.getString("bankCode"));
                                mBankInfo.setBankName(data.getString("bankName"));
                                mBankInfo.setBankType(data.getString("bankType"));
                                mBankInfo.setType(data.getString("type"));
                                // The card number is read again here, so it is the text at reply
                                // time, which may differ from the text that was queried.
                                mBankInfo.setCardNum(edCardNum.getText().toString());

                                Message msg = new Message();
                                msg.arg1 = QUERY_SUCC;
                                mHandler.sendMessage(msg);

                            } else if (temp.get("result").equals("9000")) {
                                // 登录超时
                                Message msg = new Message();
                                msg.arg1 = CERTIFICATE_TIMEOUT;
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.arg1 = QUERY_ERROR;
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.arg1 = QUERY_ERROR;
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                } else {
                    qureyDuiGongBankInfo("");
                }
            }
        }).start();

    }

    /**
     * Runs on the caller's thread, so it must be called off the main thread; both callers start a
     * new Thread for it. On success it sends QUERY_SUCC with a list of bank name and code pairs as
     * msg.obj, and it also replaces mBankInfo with an empty BankCardInfo, which lets the non-null
     * check in setDuiGongBankInfo pass.
     */
    private void qureyDuiGongBankInfo(String bankName) {
        String jsonStr = WithdrawHttpUtils.queryDuiGongBankInfoPost(this, bankName, true);
        try {
            isQureyBank = false;
            if (jsonStr == null) {
                Message msg = new Message();
                msg.arg1 = QUERY_ERROR;
                mHandler.sendMessage(msg);
            } else {
                JSONObject temp = new JSONObject(jsonStr);
                if (temp.get("result").equals("8200")) {
                    // 请求成功
                    mBankInfo = new BankCardInfo();
                    JSONObject data = temp.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("bankNames");
                    List<DuiGongBankInfo> mInfo = new ArrayList<>();
                    for (int i=0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        DuiGongBankInfo tempInfo = new DuiGongBankInfo();
                        tempInfo.setBankCode(object.getString("bankCode"));
                        tempInfo.setBankName(object.getString("bankName"));
                        mInfo.add(tempInfo);
                    }

                    Message msg = new Message();
                    msg.arg1 = QUERY_SUCC;
                    // A non-null obj is what tells the handler that this is a corporate lookup
                    // result and not a personal card query.
                    msg.obj = mInfo;
                    mHandler.sendMessage(msg);

                } else if (temp.get("result").equals("9000")) {
                    // 登录超时
                    Message msg = new Message();
                    msg.arg1 = CERTIFICATE_TIMEOUT;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.arg1 = QUERY_ERROR;
                    mHandler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            Message msg = new Message();
            msg.arg1 = QUERY_ERROR;
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }


    /**
     * 读取asset中binNum.txt的全部内容
     */
    private String openBinNum(Context context) {
        // Copies the asset into memory in 1024-byte chunks; on an IOException the stack trace is
        // printed and null is returned.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String str = null;
        try {
            InputStream is = context.getResources().getAssets().open("binNum.txt");
            byte buffer[] = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            is.close();
            outputStream.close();
            // ByteArrayOutputStream.toString() decodes the bytes with the platform default
            // charset.
            str = outputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Takes the entries at even positions after splitting on commas and parses them as longs, so
     * the text must alternate number,name. For example "10,A,20,B" gives [10, 20]. A non-numeric
     * even entry throws NumberFormatException.
     */
    private List<Long> getBinNum(Context context) {
        String[] binArr = bankInfoStr.split(",");
        List<Long> lon = new ArrayList<>();
        for (int i=0; i < binArr.length; i++) {
            if (i%2 == 0) {
                // 整数
                lon.add(Long.parseLong(binArr[i]));
            }
        }

        return lon;
    }

    /**
     * Takes the odd-position entries, so "10,A,20,B" gives [A, B]; index i here pairs with index i
     * from getBinNum.
     */
    private List<String> getBinName(Context context) {
        String[] binArr = bankInfoStr.split(",");
        List<String> list = new ArrayList<>();
        for (int i=0; i < binArr.length; i++) {
            if (i%2 != 0) {
                list.add(binArr[i]);
            }
        }
        return list;
    }


    /**
     * Looks up the bin number and returns its name followed by ":\n", or "" when it is not found.
     * Both lists are rebuilt from bankInfoStr on every call.
     */
    public String getNameOfBank(Context context, long binNum)
    {
        Log.e("bank.code", "bankBin: " + binNum);
        int ret = binarySearch(getBinNum(context), binNum);
        if (ret == -1)
        {
            return "";
        }
        else
            return getBinName(context).get(ret) + ":\n";
    }


    /**
     * Standard binary search; the list must be sorted in ascending order or matches can be missed.
     * For [10, 20] and des 20: low 0, high 1, middle 0, 20 > 10 so low becomes 1; middle 1 matches
     * and 1 is returned. An empty list gives high -1 and returns -1 at once.
     */
    public int binarySearch(List<Long> srcArray, long des)
    {
        int low = 0;
        int high = srcArray.size() - 1;
        while (low <= high)
        {
            int middle = (low + high) / 2;
            // des is a primitive long, so each Long from the list is unboxed and compared by
            // value, not by reference.
            if (des == srcArray.get(middle))
            {
                return middle;
            }
            else if (des < srcArray.get(middle))
            {
                high = middle - 1;
            }
            else
            {
                low = middle + 1;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 设置个人银行卡
    private void setGeRenBankInfo() {
        String code = edVaildCode.getText().toString();
        // tracNo is filled only by a successful SMS request, so the user must have requested a
        // code before the submit can go ahead.
        if (tracNo != null && !tracNo.isEmpty()) {
            if (code == null || (code != null && code.isEmpty())) {
                toastMsg("请输入验证码！");
            } else {
                // The dialog stays up until mHandler dismisses it when the result message arrives.
                mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_text_default);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String code = edVaildCode.getText().toString();
                        // Sends the serial number from the SMS step together with the code; the
                        // reply is mapped the same way as in the queries, to SET_SUCC,
                        // CERTIFICATE_TIMEOUT or SET_ERROR.
                        String jsonStr = WithdrawHttpUtils.addBankInfoPost(WithdrawAddGeRenBankActivity.this, tracNo, code, true);
                        try {
                            if (jsonStr == null) {
                                Message msg = new Message();
                                msg.arg1 = SET_ERROR;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            JSONObject temp = new JSONObject(jsonStr);
                            if (temp.get("result").equals("8200")) {
                                Message msg = new Message();
                                msg.arg1 = SET_SUCC;
                                mHandler.sendMessage(msg);
                            } else if (temp.get("result").equals("9000")) {
                                Message msg = new Message();
                                msg.arg1 = CERTIFICATE_TIMEOUT;
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.arg1 = SET_ERROR;
                                mHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            Message msg = new Message();
                            msg.arg1 = SET_ERROR;
                            mHandler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else {
            toastMsg("请确认填写信息正确后，再点击获取验证码！");
        }
    }

    // 设置对公银行卡
    private void setDuiGongBankInfo() {
        // Checks run in order and stop at the first failure with a toast: card number and
        // mBankInfo, company name, bank name text, and then the bank code of the chosen corporate
        // entry.
        String mName = edGongSiName.getText().toString();
        String mCardNum = edCardNum.getText().toString();
        String mBankName = tvBankName.getText().toString();
        String mBankCode = edBankCode.getText().toString();

        // mBankInfo is non-null after a query in either mode, since qureyDuiGongBankInfo also
        // assigns it.
        if (mCardNum != null && !mCardNum.isEmpty() && mBankInfo != null) {

        } else {
            toastMsg("请填写正确的银行卡号！");
            return;
        }

        if (mName != null && !mName.isEmpty()) {

        } else {
            toastMsg("请填写名称！");
            return;
        }

        if (mBankName != null && !mBankName.isEmpty()) {

        } else {
            toastMsg("请填写银行名称！");
            return;
        }

        if (mDuiGongBankInfo.getBankCode() != null && !mDuiGongBankInfo.getBankCode().isEmpty()) {

        } else {
            toastMsg("未查询到正确的银行行号，请检查银行名称是否正确！");
            return;
        }

        // 请求添加接口
        mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_text_default);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The bank name comes from the label text, while the bank code comes from the
                // selected entry, so both reflect what was chosen in the list or set
                // automatically.
                BankCardInfo info = new BankCardInfo();
                info.setCardNum(edCardNum.getText().toString());
                info.setBankName(tvBankName.getText().toString());
                info.setBankCode(mDuiGongBankInfo.getBankCode());

                String jsonStr = WithdrawHttpUtils.addDuiGongBankPost(WithdrawAddGeRenBankActivity.this, info, edGongSiName.getText().toString(), true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = SET_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject temp = new JSONObject(jsonStr);
                    if (temp.get("result").equals("8200")) {
                        Message msg = new Message();
                        msg.arg1 = SET_SUCC;
                        mHandler.sendMessage(msg);
                    } else if (temp.get("result").equals("9000")) {
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = SET_ERROR;
                        // The server's "msg" value is passed along so the handler can show it in
                        // place of the generic failure text.
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = SET_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // The next button picks the submit path by the current mode.
        if (v.getId() == R.id.Button_next) {
            if (mGeRenBankType) {
                setGeRenBankInfo();
            } else {
                setDuiGongBankInfo();
            }


        } else if (v.getId() == R.id.image_explain1) {
            CommBankExplainDialog dialog = new CommBankExplainDialog(this);
            dialog.setTitle(R.string.bankcard_title_explain1);
            dialog.setContent(R.string.bankcard_explain1);
            dialog.setImageRes(R.drawable.img_credit);
            dialog.show();
        } else if (v.getId() == R.id.image_explain2) {
            CommBankExplainDialog dialog = new CommBankExplainDialog(this);
            dialog.setTitle(R.string.bankcard_title_explain2);
            dialog.setContent(R.string.bankcard_explain1);
            dialog.setImageRes(R.drawable.img_credit2);
            dialog.show();
        } else if (v.getId() == R.id.text_vaild_time) {
            // 获取短信验证码
            getSmsVaildCode();
        } else if (v.getId() == R.id.text_bank) {
            // 查询对公银行行号
            mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_querybank_default);
            // Shows a progress dialog and runs the same query entry point, which goes to the
            // corporate lookup when not in personal mode; mHandler dismisses the dialog when any
            // reply message comes back.
            qureyBankInfo();
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsVaildCode() {
        // Checks fields in order, stopping at the first empty one: card number with a queried
        // mBankInfo, name, phone, ID number. If the queried bank type is "CC", expiry date and
        // security code are required as well. Only then is the countdown started and the request
        // sent.
        String mShenfenzhen = edShenfenzhen.getText().toString();
        String mName = edName.getText().toString();
        String mPhone = edPhone.getText().toString();
        String mCardNum = edCardNum.getText().toString();
        String mCardDate = edCardDate.getText().toString();
        String mCardVaildNum = edCardVaildNum.getText().toString();

        if (mCardNum != null && !mCardNum.isEmpty() && mBankInfo != null) {

        } else {
            toastMsg("请填写正确的银行卡号！");
            return;
        }

        if (mName != null && !mName.isEmpty()) {

        } else {
            toastMsg("请填写名称！");
            return;
        }

        if (mPhone != null && !mPhone.isEmpty()) {

        } else {
            toastMsg("请填写银行预留手机号！");
            return;
        }

        if (mShenfenzhen != null && !mShenfenzhen.isEmpty()) {

        } else {
            toastMsg("请填写身份证号码！");
            return;
        }

        // 信用卡需填写有效期和安全码
        if (mBankInfo.getBankType().equals("CC")) {
            // 信用卡
            if (mCardDate != null && !mCardDate.isEmpty()) {

            } else {
                toastMsg("请填写银行卡的有效日期！");
                return;
            }

            if (mCardVaildNum != null && !mCardVaildNum.isEmpty()) {

            } else {
                toastMsg("请填写银行卡的安全码！");
                return;
            }
        }

        // 启动倒计时
        validTimeCount.start();

        // The countdown starts before this request is sent, so the button counts down even if the
        // request fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fields are read again on the worker thread, so edits made after validation are
                // what get sent.
                String mShenfenzhen = edShenfenzhen.getText().toString();
                String mName = edName.getText().toString();
                String mPhone = edPhone.getText().toString();
                String mCardNum = edCardNum.getText().toString();
                String mCardDate = edCardDate.getText().toString();
                String mCardVaildNum = edCardVaildNum.getText().toString();

                // Expiry date and security code are set even when empty, as for a card whose type
                // is not "CC".
                PeopleBankInfo info = new PeopleBankInfo();
                info.setCardIdNumber(mShenfenzhen);
                info.setCardInfo(mBankInfo);
                info.setName(mName);
                info.setCcv(mCardVaildNum);
                info.setValidTime(mCardDate);
                info.setPhone(mPhone);

                String jsonStr = WithdrawHttpUtils.getBankPhoneSmsCodePost(WithdrawAddGeRenBankActivity.this, info, true);

                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = GET_VAILD_ERROR;
                        mHandler.sendMessage(msg);
                    } else {
                        JSONObject temp = new JSONObject(jsonStr);
                        if (temp.get("result").equals("8200")) {
                            JSONObject data = temp.getJSONObject("data");
                            // Stores the serial number that setGeRenBankInfo requires; a later
                            // successful request replaces it.
                            tracNo = data.getString("tracNo");
                            Message msg = new Message();
                            msg.arg1 = GET_VAILD_SUCC;
                            mHandler.sendMessage(msg);
                        } else if (temp.get("result").equals("9000")) {
                            Message msg = new Message();
                            msg.arg1 = CERTIFICATE_TIMEOUT;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.arg1 = GET_VAILD_ERROR;
                            msg.obj = temp.get("msg");
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = GET_VAILD_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }

            }
        }).start();

    }


    /**
     * Clearing the field after dismissing it means a second call does nothing.
     */
    private void progressDialogDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * activity, and handleMessage runs there rather than on the worker threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            // Every message dismisses any progress dialog first, whichever request it belongs to.
            progressDialogDismiss();
            if (msg.arg1 == QUERY_SUCC) {
                // 查询银行卡号成功
                final List<DuiGongBankInfo> temp = (List<DuiGongBankInfo>) msg.obj;
                // A null obj means the personal card query, which fills mBankInfo and sends no
                // list.
                if (temp == null) {
                    // 直接返回 系统银行卡查询
                    tvBankName.setText(mBankInfo.getBankName());

                    // A "CC" card is shown and then rejected: the number is cleared, and since the
                    // length drops below 16 the watcher does not query again.
                    if (mBankInfo.getBankType().equals("CC")) {
                        // 信用卡消息弹窗
                        UiUtils.toast(WithdrawAddGeRenBankActivity.this, false, "暂不支持信用卡提现功能，请更换存储卡！");
                        // 清空卡号
                        edCardNum.setText("");
                    }
                } else {
                    // No matches gives a toast; exactly one is selected without asking; two or
                    // more open a list to choose from.
                    if (temp.size() == 0) {
                        UiUtils.toast(WithdrawAddGeRenBankActivity.this, false, "暂未查询到相关银行信息，请更换银行名称！");
                        return;
                    } else if (temp.size() == 1) {
                        mDuiGongBankInfo = temp.get(0);
                        tvBankName.setText(mDuiGongBankInfo.getBankName());
                        return;
                    }
                    List<String> list = new ArrayList<>();
                    for (int i=0; i < temp.size(); i++) {
                        list.add(temp.get(i).getBankName());
                    }

                    // The list shows only bank names; the chosen text is matched back to an entry
                    // below.
                    CommListDialog mPopMenuView = new CommListDialog(WithdrawAddGeRenBankActivity.this);
                    mPopMenuView.addItems(list );
                    mPopMenuView.show();
                    mPopMenuView.setOnItemClickListener(new CommListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(String content) {
                            // 判断是否为其他，如果是，弹框输入
                            if (content.indexOf("其他银行") < 0) {
                                // Any item whose text does not contain "其他银行" is taken as a real
                                // bank name.
                                tvBankName.setText(content);
                                for (DuiGongBankInfo tempInfo : temp) {
                                    // Picks the first entry whose name is a suffix of the chosen
                                    // text; if none matches, mDuiGongBankInfo keeps its earlier
                                    // value.
                                    if (content.endsWith(tempInfo.getBankName())) {
                                        mDuiGongBankInfo = tempInfo;
                                        break;
                                    }
                                }

                            } else {
                                // 弹框输入
                                CommEditDialog commEditDialog = new CommEditDialog(WithdrawAddGeRenBankActivity.this);
                                commEditDialog.setTitle("银行名称");
                                commEditDialog.setHint("请输入银行名称");
                                commEditDialog.setEyeImage(true);
                                commEditDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                                    @Override
                                    public void onSave(final String content) {
                                        // 查询银行信息
                                        mProgressDialog = UiUtils.buildProgressDialog(WithdrawAddGeRenBankActivity.this, 0, R.string.loading_querybank_default);
                                        // The lookup with the typed name runs off the main thread,
                                        // and its reply comes back into this same QUERY_SUCC
                                        // branch, so a new list or automatic choice follows.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                qureyDuiGongBankInfo(content);
                                            }
                                        }).start();
                                    }
                                });
                                commEditDialog.show();
                            }
                        }
                    });
                }
            } else if (msg.arg1 == CERTIFICATE_TIMEOUT) {
                // Timeout replies from every request end up here and are passed to loadMsgToast
                // with "9000".
                loadMsgToast("9000", "");
            } else if (msg.arg1 == QUERY_ERROR) {
                // 查询银行卡号失败
                String temp = (String) msg.obj;
                // The query threads send QUERY_ERROR without an obj, so a toast appears only when
                // a String is attached.
                if (temp != null) {
                    toastMsg(temp);
                }
            } else if (msg.arg1 == GET_VAILD_SUCC) {
                toastMsg("短信验证码已发送！");
            } else if (msg.arg1== GET_VAILD_ERROR) {
                String temp = (String) msg.obj;
                // Falls back to a fixed message when the server text is absent, such as after a
                // null reply or bad JSON.
                if (temp == null) {
                    toastMsg("短信发送失败，请重试！");
                } else {
                    toastMsg(temp);
                }
            } else if (msg.arg1 == SET_SUCC) {
                // 信息添加成功
                Intent intent = new Intent(WithdrawAddGeRenBankActivity.this, WithdrawSetSuccActivity.class);
                // On success, opens the result screen and closes this one.
                startActivity(intent);
                finish();
            } else if (msg.arg1 == SET_ERROR) {
                // obj holds the server's "msg" value from the corporate submit; other failures
                // leave it null and show the generic text.
                String temp = (String) msg.obj;
                if (temp == null) {
                    toastMsg("设置失败！");
                } else {
                    toastMsg(temp);
                }
            }
        }
    };

}
