/*
 * Collects and saves a withdrawal bank account in one of two modes chosen by mGeRenBankType:
 * personal (geren) or company (duigong). In personal mode, a card number of 16 or more digits
 * triggers a background lookup of the bank. An SMS request then stores a server tracNo, and the
 * submit sends that tracNo with the typed code. In company mode, a lookup by bank name returns a
 * list; the chosen entry is kept in mDuiGongBankInfo and submitted with the card number and
 * company name. Every network call runs on a plain Thread and reports back by posting a Message
 * whose arg1 code mHandler turns into UI updates on the main thread. A comma-separated bin/name
 * table read from assets supports a binary-search lookup of bank names.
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

public class WithdrawSetBankActivity extends BaseActivity implements View.OnClickListener {
    private EditText edShenfenzhen;
    private EditText edName;
    private EditText edPhone;
    private EditText edVaildCode;
    private EditText edCardNum;
    private EditText edCardDate;
    private EditText edCardVaildNum;
    private EditText edBankCode;
    private EditText edGongSiName;

    private Button mTxVaild;

    private TextView tvBankName;
    private RelativeLayout mCardDateLayout;
    private RelativeLayout mCardVaildNumLayout;
    private ImageView mGeRenImg, mGongSiImg;
    private LinearLayout mGeRenLayout, mGongSiLayout;

    private Dialog mProgressDialog;
    /**
     * Set to a filled BankCardInfo by a personal lookup and to a fresh empty BankCardInfo by any
     * successful company lookup; getSmsVaildCode and setDuiGongBankInfo refuse to continue while
     * it is null.
     */
    private BankCardInfo mBankInfo;
    /**
     * Read from the "activity" intent extra; on a successful save it chooses between finishing
     * back to the caller and opening the success screen.
     */
    private boolean isResultActivity;
    private ValidTimeCount validTimeCount;
    private String bankInfoStr = "";
    /**
     * Stays empty until an SMS request succeeds and the worker stores the server value;
     * setGeRenBankInfo will not submit while it is empty.
     */
    private String tracNo = "";
    /**
     * Outcome codes carried in Message.arg1 from the worker threads to mHandler; they must stay
     * distinct from each other and from CERTIFICATE_TIMEOUT, which the handler also tests.
     */
    private int SET_SUCC = 0,
            SET_ERROR = 1,
            QUERY_SUCC = 2,
            QUERY_ERROR = 3,
            GET_VAILD_SUCC = 4,
            GET_VAILD_ERROR = 5;

    /**
     * isQureyBank is set when a lookup starts and cleared by the worker once a response arrives,
     * so the text watcher does not start a second lookup while one is in flight; mGeRenBankType
     * starts in personal mode.
     */
    private boolean isQureyBank = false,
            mGeRenBankType = true;

    /**
     * Holds the company bank picked from a lookup result; it stays null until a lookup returns
     * exactly one entry or the user picks from the list.
     */
    private DuiGongBankInfo mDuiGongBankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard);
        isResultActivity = getIntent().getBooleanExtra("activity", false);
        // Loaded synchronously on the main thread before the views are set up; it is null if the
        // asset cannot be read.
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
        mCardDateLayout = (RelativeLayout) findViewById(R.id.layout_date);
        mCardVaildNumLayout = (RelativeLayout) findViewById(R.id.layout_save);
        // Card date and security-code rows start hidden.
        mCardDateLayout.setVisibility(View.GONE);
        mCardVaildNumLayout.setVisibility(View.GONE);


        mTxVaild = findViewById(R.id.text_vaild_time);
        // Countdown of 30000 ms ticking every 1000 ms, tied to the SMS button; getSmsVaildCode
        // starts it only after its field checks pass.
        validTimeCount = new ValidTimeCount(30000L, 1000L, mTxVaild);
        mTxVaild.setOnClickListener(this);

        edCardNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        edCardNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit while the length is 16 or more, so a 17th digit typed after
                // a finished lookup starts another one; the lookup runs only in personal mode and
                // only while none is in flight.
                if (edCardNum.getText().toString().length() >= 16) {
                    if (!isQureyBank && mGeRenBankType) {
                        qureyBankInfo();
                    }
                }
            }
        });

        mGeRenImg = findViewById(R.id.image_geren);
        mGongSiImg = findViewById(R.id.image_gongsi);
        mGeRenLayout = findViewById(R.id.geren_layout);
        mGongSiLayout = findViewById(R.id.gongsi_layout);

        // mGeRenBankType is still at its initial true here, so the personal layout is always shown
        // first.
        if (mGeRenBankType) {
            mGeRenImg.setImageResource(R.drawable.selected_selected_icon);
            mGongSiImg.setImageResource(R.drawable.selected_default_icon);
            mGeRenLayout.setVisibility(View.VISIBLE);
            mGongSiLayout.setVisibility(View.GONE);
        } else {
            mGongSiImg.setImageResource(R.drawable.selected_selected_icon);
            mGeRenImg.setImageResource(R.drawable.selected_default_icon);
            mGongSiLayout.setVisibility(View.VISIBLE);
            mGeRenLayout.setVisibility(View.GONE);
        }

        mGeRenImg.setOnClickListener(this);
        mGongSiImg.setOnClickListener(this);

        findViewById(R.id.text_bank_1).setOnClickListener(this);
        findViewById(R.id.text_bank_2).setOnClickListener(this);
    }

    /**
     * Sets the in-flight flag on the calling thread before the worker starts. Personal mode looks
     * the bank up by card number; company mode runs the name lookup with an empty name on the same
     * worker thread.
     */
    private void qureyBankInfo() {
        isQureyBank = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mGeRenBankType) {
                    // The card number is read from the EditText on the worker thread, not captured
                    // beforehand.
                    String jsonStr = WithdrawHttpUtils.queryBankInfoPost(WithdrawSetBankActivity.this, edCardNum.getText().toString(), true);
                    try {
                        // The flag is cleared before any result check, so a failed or empty
                        // response still lets the next edit retry.
                        isQureyBank = false;
                        if (jsonStr == null) {
                            Message msg = new Message();
                            msg.arg1 = QUERY_ERROR;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        JSONObject temp = new JSONObject(jsonStr);
                        // "8200" counts as success and "9000" maps to CERTIFICATE_TIMEOUT. The
                        // comparison is Object.equals against a String, so a numeric JSON result
                        // falls through to QUERY_ERROR, and a missing key throws into the catch.
                        if (temp.get("result").equals("8200")) {
                            mBankInfo = new BankCardInfo();
                            JSONObject object = temp.getJSONObject("data");
                            mBankInfo.setBankCode(object.getString("bankCode"));
                            mBankInfo.setBankName(object.getString("bankName"));
                            mBankInfo.setBankType(object.getString("bankType"));
                            mBankInfo.setType(object.getString("type"));
                            mBankInfo.setCardNum(edCardNum.getText().toString());
                            Message msg = new Message();
                            msg.arg1 = QUERY_SUCC;
                            // QUERY_SUCC is sent with a null obj; the handler uses that null to
                            // tell a personal result from a company list.
                            mHandler.sendMessage(msg);
                        } else if (temp.get("result").equals("9000")) {
                            Message msg = new Message();
                            msg.arg1 = CERTIFICATE_TIMEOUT;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.arg1 = QUERY_ERROR;
                            mHandler.sendMessage(msg);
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
     * Runs on a worker thread, called from qureyBankInfo or from the edit dialog's thread. One
     * malformed entry makes getJSONObject or getString throw, so the whole list is dropped as
     * QUERY_ERROR. On success it also replaces mBankInfo with an empty BankCardInfo.
     */
    private void qureyDuiGongBankInfo(String bankName) {
        String jsonStr = WithdrawHttpUtils.queryDuiGongBankInfoPost(WithdrawSetBankActivity.this, bankName, true);
        try {
            isQureyBank = false;
            if (jsonStr == null) {
                Message msg = new Message();
                msg.arg1 = QUERY_ERROR;
                mHandler.sendMessage(msg);
                return;
            }
            JSONObject temp = new JSONObject(jsonStr);
            if (temp.get("result").equals("8200")) {
                mBankInfo = new BankCardInfo();
                JSONObject object = temp.getJSONObject("data");
                JSONArray jsonArray = object.getJSONArray("bankNames");
                List<DuiGongBankInfo> mInfo = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp1 = jsonArray.getJSONObject(i);
                    DuiGongBankInfo mDuiGongBankInfo = new DuiGongBankInfo();
                    mDuiGongBankInfo.setBankCode(temp1.getString("bankCode"));
                    mDuiGongBankInfo.setBankName(temp1.getString("bankName"));
                    mInfo.add(mDuiGongBankInfo);
                }
                Message msg = new Message();
                msg.arg1 = QUERY_SUCC;
                // A non-null list in obj marks this as a company result for the handler.
                msg.obj = mInfo;
                mHandler.sendMessage(msg);
            } else if (temp.get("result").equals("9000")) {
                Message msg = new Message();
                msg.arg1 = CERTIFICATE_TIMEOUT;
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.arg1 = QUERY_ERROR;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            Message msg = new Message();
            msg.arg1 = QUERY_ERROR;
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes any open progress dialog first, so each outcome ends the
            // spinner.
            progressDialogDismiss();
            if (msg.arg1 == QUERY_SUCC) {
                final List<DuiGongBankInfo> temp = (List<DuiGongBankInfo>) msg.obj;
                // A null obj means a personal lookup, whose data is already in mBankInfo.
                if (temp == null) {
                    tvBankName.setText(mBankInfo.getBankName());
                    // Type "CC" is rejected and the card field cleared; the cleared text is
                    // shorter than 16, so the watcher does not start a new lookup.
                    if (mBankInfo.getBankType().equals("CC")) {
                        UiUtils.toast(WithdrawSetBankActivity.this, false, "暂不支持信用卡提现功能，请更换存储卡！");
                        edCardNum.setText("");
                    }
                } else if (temp.size() == 0){
                    UiUtils.toast(WithdrawSetBankActivity.this, false, "暂未查询到相关银行信息，请更换银行名称！");
                } else if (temp.size() == 1){
                    mDuiGongBankInfo = temp.get(0);
                    tvBankName.setText(mDuiGongBankInfo.getBankName());
                } else {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < temp.size(); i++){
                        list.add(temp.get(i).getBankName());
                    }
                    CommListDialog mPopMenuView = new CommListDialog(WithdrawSetBankActivity.this);
                    mPopMenuView.addItems(list);
                    mPopMenuView.show();
                    mPopMenuView.setOnItemClickListener(new CommListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(String content) {
                            // An entry containing the marker text opens a dialog to search by a
                            // typed bank name instead of selecting.
                            if (content.indexOf("其他银行") < 0){
                                tvBankName.setText(content);
                                for (DuiGongBankInfo item : temp){
                                    // The match uses the exact bank name of the picked item.
                                    if (content.equals(item.getBankName())){
                                        mDuiGongBankInfo = item;
                                        break;
                                    }
                                }
                            } else {
                                CommEditDialog commEditDialog = new CommEditDialog(WithdrawSetBankActivity.this);
                                commEditDialog.setTitle("银行名称");
                                commEditDialog.setHint("请输入银行名称");
                                commEditDialog.setEyeImage(true);
                                commEditDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                                    @Override
                                    public void onSave(final String content) {
                                        // The new lookup posts back to this same handler, so
                                        // several matches open another list and the spinner is
                                        // closed there.
                                        mProgressDialog = UiUtils.buildProgressDialog(WithdrawSetBankActivity.this, 0, R.string.loading_querybank_default);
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
                loadMsgToast("9000", "");
            } else if (msg.arg1 == QUERY_ERROR) {
                // Senders in this class post QUERY_ERROR without an obj, so those outcomes only
                // close the progress dialog.
                String temp = (String) msg.obj;
                if (temp != null) {
                    toastMsg(temp);
                }
            } else if (msg.arg1 == GET_VAILD_SUCC) {
                toastMsg("短信验证码已发送！");
            } else if (msg.arg1 == GET_VAILD_ERROR) {
                // Falls back to a generic retry message when the server sent no "msg".
                String temp = (String) msg.obj;
                if (temp == null) {
                    toastMsg("短信发送失败，请重试！");
                } else {
                    toastMsg(temp);
                }

            } else if (msg.arg1 == SET_SUCC) {
                // Finishing after starting the success screen keeps Back from returning to this
                // form.
                if (isResultActivity) {
                    finish();
                } else {
                    Intent intent = new Intent(WithdrawSetBankActivity.this, WithdrawSetSuccActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else if (msg.arg1 == SET_ERROR) {
                String temp = (String) msg.obj;
                if (temp == null) {
                    toastMsg("设置失败！");
                } else {
                    toastMsg(temp);
                }

            }

        }
    };

    /**
     * *方法说明： 获取assets目录下面的文件里面的内容
     * *输入类型：Context context
     * *返回类型：String
     */
    private String openBinNum(Context context) {
        // Reads the whole "binNum.txt" asset through a 1 KB buffer and decodes it with
        // ByteArrayOutputStream.toString(), which uses the platform default charset; it returns
        // null on IOException.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String result = null;
        try {
            InputStream is = context.getResources().getAssets()
                    .open("binNum.txt"); //从assets目录下得到InputStream
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            is.close();
            outputStream.close();
            result = outputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * *方法说明：得到每个银行的bin号
     * *输入类型：Context context
     * *返回类型：List<Long>
     */
    private List<Long> getBinNum(Context context) {
        // Even-position tokens are bins, so "123,BankA,456,BankB" yields [123, 456]. Each token
        // must be bare digits, or Long.parseLong throws NumberFormatException, and a null
        // bankInfoStr throws at split.
        final String[] binArr = bankInfoStr.split(",");
        List<Long> binNums = new ArrayList<Long>();
        for (int i = 0; i < binArr.length; i++) {
            if (i % 2 == 0) {
                binNums.add(Long.valueOf(Long.parseLong(binArr[i])));
            }
        }
        return binNums;
    }

    /**
     * *方法说明：得到每个银行的name
     * *输入类型：Context context
     * *返回类型：List<String>
     */
    private List<String> getBinName(Context context) {
        final String[] binArr = bankInfoStr.split(",");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < binArr.length; i++) {
            // Odd-position tokens are names, so the example above yields [BankA, BankB]; a name
            // sits at the same list index as its bin.
            if (i % 2 != 0) {
                list.add(binArr[i]);
            }
        }
        return list;
    }

    /**
     * *方法说明：根据bankBin得到对应的银行名称
     * *输入类型：Context context, long binNum
     * *返回类型：String
     */
    public String getNameOfBank(Context context, long binNum) {
        Log.e("lanmu.code", "bankBin: " + binNum);
        // Both helpers re-split the whole file on each call, and the search needs the bins in
        // ascending order.
        int index = binarySearch(getBinNum(context), binNum);
        if (index == -1) {
            return "";
        }
        String bankName = getBinName(context).get(index);
        // For the example table, 456 gives index 1 and returns "BankB:\n"; a miss returns an empty
        // string.
        return bankName + ":\n";
    }

    /**
     * 说明： 二分法查找
     * 输入： List<Long> srcArray, long des
     * 返回： index
     */
    public int binarySearch(List<Long> srcArray, long des) {
        // Needs srcArray sorted ascending and returns the index of some equal element, or -1; with
        // duplicates, any of them may be returned. For [123, 456] and 456: low=0, high=1, middle=0
        // and 123<456 so low=1, then middle=1 matches and returns 1.
        int low = 0;
        int high = srcArray.size() - 1;
        while (low <= high) {
            int middle = (low + high) / 2;
            // Each Long from the list is unboxed for the primitive comparison.
            if (des == srcArray.get(middle)) {
                return middle;
            } else if (des < srcArray.get(middle)) {
                high = middle - 1;
            } else {
                low = middle + 1;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs a tracNo from an earlier SMS success and a non-empty code. Only those two values are
     * sent, so card fields edited after the SMS request do not reach this call.
     */
    private void setGeRenBankInfo() {
        final String code = edVaildCode.getText().toString();

        if (tracNo == null || tracNo.isEmpty()) {
            toastMsg("请确认填写信息正确后，再点击获取验证码！");
            return;
        }

        if (code == null || code.isEmpty()) {
            toastMsg("请输入验证码！");
            return;
        }
        // Shown before the worker starts; each branch below posts exactly one message, and the
        // handler dismisses the dialog.
        mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_text_default);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String code = edVaildCode.getText().toString();
                String jsonStr = WithdrawHttpUtils.addBankInfoPost(WithdrawSetBankActivity.this, tracNo, code, true);
                try {
                    // A null response is reported as a failed save, as in the query paths.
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
                        // Sent without obj, so the handler shows its generic failure text.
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

    /**
     * ####对公####
     */
    private void setDuiGongBankInfo() {
        // Checks run in order: card number and mBankInfo, company name, bank name text, then the
        // selected bank code, and the first failure stops with a toast.
        final String mName = edGongSiName.getText().toString();
        final String mCardNum = edCardNum.getText().toString();
        final String mBankName = tvBankName.getText().toString();
        edBankCode.getText().toString();

        if (mCardNum == null || mCardNum.isEmpty() || mBankInfo == null) {
            toastMsg("请填写正确的银行卡号！");
            return;
        }

        if (mName == null || mName.isEmpty()) {
            toastMsg("请填写名称！");
            return;
        }

        if (mBankName == null || mBankName.isEmpty()) {
            toastMsg("请填写银行名称！");
            return;
        }

        if (mDuiGongBankInfo.getBankCode() == null || mDuiGongBankInfo.getBankCode().isEmpty()) {
            toastMsg("未查询到正确的银行行号，请检查银行名称是否正确！");
            return;
        }

        mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_text_default);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request is built from the current field values on the worker thread, with
                // the bank code taken from the selected company entry.
                BankCardInfo mBankCardInfo = new BankCardInfo();
                mBankCardInfo.setCardNum(edCardNum.getText().toString());
                mBankCardInfo.setBankName(tvBankName.getText().toString());
                mBankCardInfo.setBankCode(mDuiGongBankInfo.getBankCode());
                String jsonStr = WithdrawHttpUtils.addDuiGongBankPost(WithdrawSetBankActivity.this, mBankCardInfo, edGongSiName.getText().toString(), true);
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
                        // The server's "msg" is forwarded for the toast only on non-8200/9000
                        // results.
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
        // The current mode decides which save path the next button runs.
        if (v.getId() == R.id.Button_next) {
            if (mGeRenBankType) {
                setGeRenBankInfo();
            } else {
                setDuiGongBankInfo();
            }

        } else if (v.getId() == R.id.image_explain1) {
            CommBankExplainDialog dialog = new CommBankExplainDialog(WithdrawSetBankActivity.this);
            dialog.setTitle(R.string.bankcard_title_explain1);
            dialog.setContent(R.string.bankcard_explain1);
            dialog.setImageRes(R.drawable.img_credit);
            dialog.show();

        } else if (v.getId() == R.id.image_explain2) {
            CommBankExplainDialog dialog = new CommBankExplainDialog(WithdrawSetBankActivity.this);
            dialog.setTitle(R.string.bankcard_title_explain2);
            // Both explanation dialogs share the same content string and differ only in title and
            // image.
            dialog.setContent(R.string.bankcard_explain1);
            dialog.setImageRes(R.drawable.img_credit2);
            dialog.show();

        } else if (v.getId() == R.id.text_vaild_time) {
            getSmsVaildCode();

        } else if (v.getId() == R.id.text_bank) {
            // In personal mode this looks up the current card number even below 16 digits; unlike
            // the text watcher, it does not check isQureyBank.
            mProgressDialog = UiUtils.buildProgressDialog(WithdrawSetBankActivity.this, 0, R.string.loading_querybank_default);
            qureyBankInfo();
        } else if (v.getId() == R.id.image_geren || v.getId() == R.id.text_bank_1) {
            // Switching mode clears the shown bank name but leaves mBankInfo and mDuiGongBankInfo
            // as they were.
            mGeRenBankType = true;
            mGeRenImg.setImageResource(R.drawable.selected_selected_icon);
            mGongSiImg.setImageResource(R.drawable.selected_default_icon);
            mGeRenLayout.setVisibility(View.VISIBLE);
            mGongSiLayout.setVisibility(View.GONE);
            tvBankName.setText("");

        } else if (v.getId() == R.id.image_gongsi || v.getId() == R.id.text_bank_2) {
            mGeRenBankType = false;
            mGongSiImg.setImageResource(R.drawable.selected_selected_icon);
            mGeRenImg.setImageResource(R.drawable.selected_default_icon);
            mGongSiLayout.setVisibility(View.VISIBLE);
            mGeRenLayout.setVisibility(View.GONE);
            tvBankName.setText("");
        }
    }

    private void getSmsVaildCode() {
        // These copies are used only for validation; the worker reads the fields again.
        final String mShenfenzhen = edShenfenzhen.getText().toString();
        final String mName = edName.getText().toString();
        final String mPhone = edPhone.getText().toString();
        final String mCardNum = edCardNum.getText().toString();
        final String mCardDate = edCardDate.getText().toString();
        final String mCardVaildNum = edCardVaildNum.getText().toString();

        // Requires a personal lookup to have filled mBankInfo with a bank type.
        if (mCardNum == null || mCardNum.isEmpty() || mBankInfo == null || mBankInfo.getBankType() == null) {
            toastMsg("请填写正确的银行卡号！");
            return;
        }

        if (mName == null || mName.isEmpty()) {
            toastMsg("请填写名称！");
            return;
        }

        if (mPhone == null || mPhone.isEmpty()) {
            toastMsg("请填写银行预留手机号！");
            return;
        }

        if (mShenfenzhen == null || mShenfenzhen.isEmpty()) {
            toastMsg("请填写身份证号码！");
            return;
        }

        // Only type "CC" also requires the card date and security code.
        if (mBankInfo.getBankType().equals("CC")) {
            if (mCardDate == null || mCardDate.isEmpty()) {
                toastMsg("请填写银行卡的有效日期！");
                return;
            }

            if (mCardVaildNum == null || mCardVaildNum.isEmpty()) {
                toastMsg("请填写银行卡的安全码！");
                return;
            }
        }

        // The countdown starts before the request is sent, whatever the outcome.
        validTimeCount.start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String mShenfenzhen = edShenfenzhen.getText().toString();
                final String mName = edName.getText().toString();
                final String mPhone = edPhone.getText().toString();
                edCardNum.getText().toString();
                final String mCardDate = edCardDate.getText().toString();
                final String mCardVaildNum = edCardVaildNum.getText().toString();


                // The shared mBankInfo object is passed as the card info, together with the values
                // read again on this thread.
                PeopleBankInfo mInfo = new PeopleBankInfo();
                mInfo.setCardIdNumber(mShenfenzhen);
                mInfo.setCardInfo(mBankInfo);
                mInfo.setName(mName);
                mInfo.setCcv(mCardVaildNum);
                mInfo.setValidTime(mCardDate);
                mInfo.setPhone(mPhone);

                String jsonStr = WithdrawHttpUtils.getBankPhoneSmsCodePost(WithdrawSetBankActivity.this, mInfo, true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = GET_VAILD_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject temp = new JSONObject(jsonStr);
                    if (temp.get("result").equals("8200")) {
                        JSONObject object = temp.getJSONObject("data");
                        // Stored from the worker thread; setGeRenBankInfo later sends it with the
                        // typed code.
                        tracNo = object.getString("tracNo");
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
     * Clearing the field makes later messages skip the dismiss; a new buildProgressDialog call
     * replaces the only kept reference.
     */
    private void progressDialogDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
