/*
 * Drives the change of the bound phone number through three network requests, each on its own
 * thread and reported back to mHandler as an arg1 code. On creation a code is requested for the
 * currently bound phone. The new-number button then sends that old code with the new number to get
 * a code for the new phone. The next button submits the new number, its code and the pay password
 * from the launching intent. Each worker maps the JSON reply's "result" field to a code, and the
 * handler turns it into a toast, a success dialog or the expired-credential path.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommSuccDialog;
import com.brinera.massagechaircomm.ui.commdialog.ValidTimeCount;
import com.brinera.massagechaircomm.utils.CommUtils;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.EditTextWithClear;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 */
public class WithdrawChangePhoneActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request button for the new phone's code; the same button is passed to validTimeCount in
     * initView.
     */
    private Button mTxVaild;
    private Button mOldTxVaild;
    private EditTextWithClear mEdPhone;
    private EditTextWithClear mEdVaildCode;
    private EditTextWithClear mEdOldVaildCode;
    /**
     * Two separate 60-second timers, one per request button, so starting one leaves the other's
     * countdown unaffected.
     */
    private ValidTimeCount validTimeCount;
    private ValidTimeCount validOldTimeCount;
    private Dialog mProgressDialog;

    /**
     * Codes carried in Message.arg1 from the worker threads to mHandler. They must stay distinct
     * from each other and from CERTIFICATE_TIMEOUT, because the handler picks its branch by
     * comparing arg1 with them in order.
     */
    private int SMS_SUCC = 1;
    private int SMS_ERROR = 0;
    private int SET_SUCC = 2;
    private int SET_ERROR = 3;
    private int GET_VALID_SUCC = 4;
    private int GET_VALID_ERROR = 5;
    /**
     * Replaced in onCreate by the intent's "payPsw" extra, which is null when the intent does not
     * carry it; it is sent only with the final change request.
     */
    private String payPsw = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        payPsw = getIntent().getStringExtra("payPsw");
        initView();
        // Starts the old-code button's countdown together with the request, the same pair of steps
        // a manual tap on that button performs.
        getOldValidCode();//默认获取手机验证码
        validOldTimeCount.start();
    }

    /**
     * Looks up the views and builds both timers. It must run before getOldValidCode and
     * validOldTimeCount.start() in onCreate, because validOldTimeCount is null until this point.
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEdPhone = (EditTextWithClear) findViewById(R.id.EditText_num);
        mTxVaild = (Button) findViewById(R.id.text_vaild_time);
        mEdVaildCode = (EditTextWithClear) findViewById(R.id.EditText_vaild);
        // 60000 ms total with a 1000 ms step, which gives 60 ticks on mTxVaild.
        validTimeCount = new ValidTimeCount(60000, 1000, mTxVaild);

        mOldTxVaild = (Button) findViewById(R.id.text_vaild_time1);
        mEdOldVaildCode = (EditTextWithClear) findViewById(R.id.EditText_vaild1);
        validOldTimeCount = new ValidTimeCount(60000, 1000, mOldTxVaild);//最多60秒
        mTxVaild.setOnClickListener(this);
        mOldTxVaild.setOnClickListener(this);
        findViewById(R.id.Button_next).setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_next) {
            final String phone = mEdPhone.getText().toString();
            final String code = mEdVaildCode.getText().toString();
            // Stops when CommUtils.checkMobile rejects the number; unlike the code check below, no
            // toast is issued here.
            if (!CommUtils.checkMobile(this, phone))
                return;

            // Only a code of exactly six characters passes: "12345" and "1234567" both get the
            // toast. Whether the characters are digits is not checked.
            if (code == null || code.isEmpty() || code.length() != 6) {
                toastMsg("请先输入正确验证码！");
                return;
            }

            // Kept in mProgressDialog so the SET_SUCC and SET_ERROR branches of mHandler can
            // dismiss it.
            mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_text_default);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    final String phone = mEdPhone.getText().toString();
                    final String code = mEdVaildCode.getText().toString();
                    // Blocking network call, which is why it runs off the main thread; a null
                    // result is reported as SET_ERROR.
                    String result = WithdrawHttpUtils.ChangePhone(WithdrawChangePhoneActivity.this, code, phone, payPsw, true);
                    try {
                        if (result == null) {
                            Message msg = new Message();
                            msg.arg1 = SET_ERROR;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // new JSONObject throws JSONException on an unparsable reply, and get()
                        // throws it when "result" is absent. Both cases end in the catch below as
                        // SET_ERROR.
                        JSONObject jsonObject = new JSONObject(result);
                        // equals matches only the string "8200", so a numeric 8200 in the reply
                        // falls through to the error branch.
                        if (jsonObject.get("result").equals("8200")) {//成功
                            Message msg = new Message();
                            msg.arg1 = SET_SUCC;
                            mHandler.sendMessage(msg);
                        } else if (jsonObject.get("result").equals("9000")) {//凭证过期
                            Message msg = new Message();
                            msg.arg1 = CERTIFICATE_TIMEOUT;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.arg1 = SET_ERROR;
                            // get("msg") throws when the key is absent, which also ends in the
                            // catch with SET_ERROR and no obj.
                            msg.obj = jsonObject.get("msg");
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
        } else if (v.getId() == R.id.text_vaild_time) {
            // Requesting the new phone's code needs a valid new number and a non-empty code
            // received on the bound phone; both are sent to getNewPhoneValid.
            final String code = mEdOldVaildCode.getText().toString();
            if (!CommUtils.checkMobile(this, mEdPhone.getText().toString()) || code == null || code.isEmpty()) {
                toastMsg("请填写新手机号码和绑定手机的验证码！");
                return;
            }

            // The countdown starts before the request is sent, so it runs whether or not the SMS
            // request succeeds.
            validTimeCount.start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String code = mEdOldVaildCode.getText().toString();
                    final String phone = mEdPhone.getText().toString();
                    String result = WithdrawHttpUtils.getNewPhoneValid(WithdrawChangePhoneActivity.this, code, phone, true);
                    try {
                        if (result == null) {
                            Message msg = new Message();
                            msg.arg1 = SMS_ERROR;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.get("result").equals("8200")) {
                            Message msg = new Message();
                            msg.arg1 = SMS_SUCC;
                            mHandler.sendMessage(msg);
                        } else if (jsonObject.get("result").equals("9000")) {//凭证过期
                            Message msg = new Message();
                            msg.arg1 = CERTIFICATE_TIMEOUT;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.arg1 = SMS_ERROR;
                            // The server's msg text travels in obj so the SMS_ERROR branch can
                            // show it instead of the fixed retry text.
                            msg.obj = jsonObject.get("msg");
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.arg1 = SMS_ERROR;
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }).start();


        } else if (v.getId() == R.id.text_vaild_time1) {
            // Requests the bound phone's code again, using the same two steps as onCreate.
            validOldTimeCount.start();
            getOldValidCode();
        }

    }

    /**
     * Asks the server to text the currently bound phone, passing the fixed tag "mf" to
     * getSMSFromChange. Replies map to GET_VALID_SUCC, GET_VALID_ERROR or CERTIFICATE_TIMEOUT,
     * with no server message attached.
     */
    private void getOldValidCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = WithdrawHttpUtils.getSMSFromChange(WithdrawChangePhoneActivity.this, "mf", true);
                try {
                    if (result == null) {
                        Message msg = new Message();
                        msg.arg1 = GET_VALID_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.get("result").equals("8200")) {
                        Message msg = new Message();
                        msg.arg1 = GET_VALID_SUCC;
                        mHandler.sendMessage(msg);
                    } else if (jsonObject.get("result").equals("9000")) {//凭证过期
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = GET_VALID_ERROR;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = GET_VALID_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    //结束进度条
    private void progressDialogDismiss() {
        // The null check and the reset let several handler branches call this without dismissing
        // the same dialog twice.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so the
     * no-argument Handler runs handleMessage on that looper and may update views and show dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SMS results only toast and leave any progress dialog alone, while the SET results
            // dismiss it first.
            if (msg.arg1 == SMS_SUCC) {
                toastMsg("短信验证码已发送！");
            } else if (msg.arg1 == SMS_ERROR) {
                String errorMsg = (String) msg.obj;
                if (errorMsg == null) {
                    toastMsg("短信发送失败，请重试！");
                } else {
                    toastMsg(errorMsg);
                }
            } else if (msg.arg1 == GET_VALID_SUCC) {
                toastMsg("短信发送成功！");
            } else if (msg.arg1 == GET_VALID_ERROR) {
                String errorMsg = (String) msg.obj;
                if (errorMsg == null) {
                    toastMsg("短信发送失败，请重试！");
                } else {
                    toastMsg(errorMsg);
                }
            } else if (msg.arg1 == SET_SUCC) {
                progressDialogDismiss();
                CommSuccDialog successDialog = new CommSuccDialog(WithdrawChangePhoneActivity.this);
                successDialog.setContent("操作成功！");
                // Both dialog listeners finish the activity, so leaving the success dialog either
                // way closes this screen.
                successDialog.setCloseActivity(true);
                successDialog.show();
                successDialog.setOnSetListener(new CommSuccDialog.OnSetListener() {
                    @Override
                    public void okListener() {
                        finish();
                    }

                    @Override
                    public void closeListener() {
                        finish();
                    }
                });
            } else if (msg.arg1 == SET_ERROR) {
                progressDialogDismiss();
                toastMsg("设置失败，请重试！");
            } else if (msg.arg1 == CERTIFICATE_TIMEOUT) {//凭证过期
                // Hands the "9000" case to loadMsgToast with an empty message.
                loadMsgToast("9000", "");
            }
        }
    };
}
