/*
 * Collects the reserved phone number and SMS code needed to bind a bank card, for a person and
 * card passed in the starting Intent. Tapping the code button runs getSmsVaildCode, whose worker
 * thread sends the person and card details and, on result "8200", stores the returned tracNo.
 * Tapping next requires that tracNo plus the typed code, and posts both on another worker thread.
 * Each worker reports back only through mHandler by setting Message.arg1 to a status int; the
 * handler then dismisses any progress dialog and shows a toast or navigates. tracNo links the two
 * requests, so the code request must succeed before submission can go ahead.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommBankExplainDialog;
import com.brinera.massagechaircomm.ui.commdialog.ValidTimeCount;
import com.brinera.massagechaircomm.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawAddBankInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText edSmsValid;
    private EditText edPhone;
    private EditText edCardDate;
    private EditText edCardVaildNum;
    private Button mTxVaild;
    private ValidTimeCount validTimeCount;

    private RelativeLayout mCardDateLayout;
    private RelativeLayout mCardVaildNumLayout;
    private Dialog mProgressDialog;

    private BankCardInfo mBankInfo;
    private PeopleBankInfo mPeopleBankInfo;
    /**
     * Transaction number from the last successful SMS-code response, empty until then; onClick
     * refuses to submit while it is empty. The worker thread in getSmsVaildCode writes it and the
     * UI thread reads it.
     */
    private String tracNo = "";
    /**
     * Status codes carried in Message.arg1; they must stay distinct from each other and from
     * CERTIFICATE_TIMEOUT. A new Message has arg1 0, which equals SET_SUCC, so every send sets
     * arg1 explicitly.
     */
    private int SET_SUCC = 0;
    private int SET_ERROR = 1;
    private int GET_VAILD_SUCC = 4;
    private int GET_VAILD_ERROR = 5;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main looper and handleMessage may touch views and start activities, which the worker
     * threads cannot do.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Runs for every status, including those from the SMS request, which opens no dialog;
            // progressDialogDismiss tolerates a null dialog.
            progressDialogDismiss();

            if (msg.arg1 == GET_VAILD_SUCC) {
                toastMsg("短信验证码已发送！");
            } else if (msg.arg1 == GET_VAILD_ERROR) {
                toastMsg("短信发送失败，请检查卡片信息后重试！");
            } else if (msg.arg1 == SET_SUCC) {
                // Asks the shared ActivityManager to pop the existing WithdrawMagCardActivity
                // before a fresh one is started, then this screen finishes.
                ActivityManager.getInstance().popActivity(WithdrawMagCardActivity.class);
                // 返回 WithdrawMagCardActivity
                Intent intent = new Intent(WithdrawAddBankInfoActivity.this, WithdrawMagCardActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.arg1 == CERTIFICATE_TIMEOUT) {
                loadMsgToast("9000", "");
            } else if (msg.arg1 == SET_ERROR) {
                // Only a String obj is shown; a null obj, as sent from onClick, falls back to the
                // generic failure text.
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
     * Nulls the field after dismissing, so repeated calls from the handler are harmless.
     */
    private void progressDialogDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankinfo);

        // Both extras are required: initView dereferences mBankInfo at once, and getSmsVaildCode
        // reads the name and ID number from mPeopleBankInfo.
        mPeopleBankInfo = (PeopleBankInfo) getIntent().getSerializableExtra("peopleinfo");
        mBankInfo = (BankCardInfo) getIntent().getSerializableExtra("bankinfo");
        initView();

    }

    private void initView() {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
        //设置返回按钮监听
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 按钮
        findViewById(R.id.Button_next).setOnClickListener(this);
        findViewById(R.id.image_explain).setOnClickListener(this);
        findViewById(R.id.image_explain1).setOnClickListener(this);
        findViewById(R.id.image_explain2).setOnClickListener(this);
        findViewById(R.id.text_vaild_time).setOnClickListener(this);


        // 输入框
        edCardDate = (EditText) findViewById(R.id.EditText_date);
        edCardVaildNum = (EditText) findViewById(R.id.EditText_saver);

        mCardDateLayout = (RelativeLayout) findViewById(R.id.layout_date);
        mCardVaildNumLayout = (RelativeLayout) findViewById(R.id.layout_save);

        TextView bankName = (TextView) findViewById(R.id.text_bank);
        // Bank type "DC" is labelled a debit card and its date and security fields are hidden; any
        // other type is labelled credit and shows them. A null type would throw here.
        if (mBankInfo.getBankType().equals("DC")) {
            bankName.setText(mBankInfo.getBankName() + " 储蓄卡");
            mCardDateLayout.setVisibility(View.GONE);
            mCardVaildNumLayout.setVisibility(View.GONE);
        } else {
            bankName.setText(mBankInfo.getBankName() + " 信用卡");
            mCardDateLayout.setVisibility(View.VISIBLE);
            mCardVaildNumLayout.setVisibility(View.VISIBLE);
        }


        edPhone = (EditText) findViewById(R.id.EditText_phone);
        edSmsValid = (EditText) findViewById(R.id.EditText_vaild);

        // 计时器
        mTxVaild = (Button) findViewById(R.id.text_vaild_time);
        // One instance is made per screen and started again on each code request.
        validTimeCount = new ValidTimeCount(30000, 1000, mTxVaild);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_next) {

            String code = edSmsValid.getText().toString();

            // Blocks submitting before a code request has returned "8200" and set tracNo.
            if (tracNo == null || tracNo.isEmpty()) {
                toastMsg("请确认填写信息正确后，再点击获取验证码！");
                return;
            }
            if (code == null || code.isEmpty()) {
                toastMsg("请输入验证码！");
                return;
            }

            // Kept in mProgressDialog so the handler can dismiss it once the worker posts any
            // status.
            mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_text_default);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    String code = edSmsValid.getText().toString();

                    // Results are compared with equals against String literals on the Object from
                    // get, so a numeric result such as 8200 falls to the error branch. A missing
                    // "result" key throws JSONException, which is also reported as SET_ERROR.
                    String jsonStr = WithdrawHttpUtils.addBankInfoPost(WithdrawAddBankInfoActivity.this, tracNo, code, true);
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

            });

            thread.start();

        } else if (v.getId() == R.id.image_explain) {
            CommBankExplainDialog dialog = new CommBankExplainDialog(this);
            dialog.setTitle(R.string.bankcard_title_phone);
            dialog.setContent(R.string.bankcard_explain4);
            // Passes 0 as the image resource for the phone explanation, unlike the two card
            // explanations, which pass drawables.
            dialog.setImageRes(0);
            dialog.show();
        } else if (v.getId() == R.id.text_vaild_time) {
            getSmsVaildCode();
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
        }
    }

    private void getSmsVaildCode() {

        String mPhone = edPhone.getText().toString();
        if (mPhone == null || mPhone.isEmpty()) {
            toastMsg("请填写银行预留手机号！");
            return;
        }


        // The countdown starts before the request is sent, so it runs whether the request succeeds
        // or fails.
        validTimeCount.start();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {


                String mPhone = edPhone.getText().toString();

                // Builds a fresh request object rather than changing mPeopleBankInfo: ID number
                // and name from the passed person, the selected card, and the phone as typed when
                // the thread runs.
                PeopleBankInfo info = new PeopleBankInfo();
                info.setCardIdNumber(mPeopleBankInfo.getCardIdNumber());
                info.setCardInfo(mBankInfo);
                info.setName(mPeopleBankInfo.getName());
                info.setPhone(mPhone);


                String jsonStr = WithdrawHttpUtils.getBankPhoneSmsCodePost(WithdrawAddBankInfoActivity.this, info, true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = GET_VAILD_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    JSONObject temp = new JSONObject(jsonStr);
                    if (temp.get("result").equals("8200")) {
                        JSONObject data = temp.getJSONObject("data");
                        // getJSONObject and getString throw JSONException if "data" or "tracNo" is
                        // absent; the catch below turns that into GET_VAILD_ERROR and tracNo keeps
                        // its previous value.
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
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = GET_VAILD_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }

        });

        thread.start();
    }


}
