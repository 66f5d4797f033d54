/*
 * Sets a new payment password after it is confirmed with an SMS code sent to the bound phone. The
 * code button starts a 60-second countdown and asks the server for that code. The next button
 * checks that the two password fields match, then sends the code and the password on a worker
 * thread. Both workers turn the JSON reply's "result" field into an arg1 code, and mHandler
 * handles it on the main thread as a toast, a success dialog or the expired-credential path.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommSuccDialog;
import com.brinera.massagechaircomm.ui.commdialog.ValidTimeCount;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.EditTextWithClear;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 */
public class WithdrawChangePswActivity extends BaseActivity implements View.OnClickListener {
    private Button mTxVaild;
    /**
     * mEdPsw holds the new password and mEdPsw1 its repeat; only mEdPsw's text is sent to the
     * server.
     */
    private EditTextWithClear mEdPsw;
    private EditTextWithClear mEdPsw1;
    private EditText edVaildCode;
    private ValidTimeCount validTimeCount;
    private Dialog mProgressDialog;

    /**
     * arg1 codes for mHandler. Each must differ from the others and from CERTIFICATE_TIMEOUT,
     * because the handler tests them in order and the first match wins.
     */
    private int SET_SUCC = 0;
    private int SET_ERROR = 1;
    private int GET_VALID_SUCC = 2;
    private int GET_VALID_ERROR = 3;
    private String payPsw = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_paypsw);

        payPsw = getIntent().getStringExtra("payPsw");
        initView();
    }

    /**
     * Wires the views and creates validTimeCount, which getValidCode starts. The click listeners
     * are attached here too, so no click can arrive before the timer exists.
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.Button_next).setOnClickListener(this);
        mEdPsw = (EditTextWithClear) findViewById(R.id.EditText_psw);
        mEdPsw1 = (EditTextWithClear) findViewById(R.id.EditText_psw1);
        edVaildCode = (EditText) findViewById(R.id.EditText_vaild);
        mTxVaild = (Button) findViewById(R.id.text_vaild_time);
        // 60000 ms countdown in 1000 ms steps, shown on the code button.
        validTimeCount = new ValidTimeCount(60000, 1000, mTxVaild);
        mTxVaild.setOnClickListener(this);

    }

    /**
     * Requests the code with the fixed tag "e3". Nothing is required from the user first, and a
     * failed reply carries no server message.
     */
    private void getValidCode() {//获取当前绑定手机号的验证码
        validTimeCount.start();   //开启验证码时间
        new Thread(new Runnable() {
            @Override
            public void run() {
                mEdPsw.getText().toString();
                String result = WithdrawHttpUtils.getSMSFromChange(WithdrawChangePswActivity.this, "e3", true);
                try {
                    if (result == null) {
                        Message msg = new Message();
                        msg.arg1 = GET_VALID_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);

                    // Only the string "8200" counts as success; a missing "result" key throws
                    // JSONException and is reported as GET_VALID_ERROR.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_next) {
            String psw = mEdPsw.getText().toString();
            String psw1 = mEdPsw1.getText().toString();
            // An empty first field shows the password-condition message. Otherwise the repeat must
            // match exactly: "123456" against "123465" shows the mismatch message, and nothing is
            // sent.
            if (psw == null || psw.isEmpty()) {
                toastMsg(R.string.input_pwd_condition);
                return;
            } else if (psw1 == null || !psw.equals(psw1)) {
                toastMsg(R.string.pls_input_pwd_error);
                return;

            }
            // Shown until mHandler handles SET_SUCC or SET_ERROR, both of which dismiss it.
            mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_text_default);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String psw = mEdPsw.getText().toString();
                    final String code = edVaildCode.getText().toString();
                    // Blocking network call, so it runs on the worker thread; it sends the SMS
                    // code and the new password.
                    String result = WithdrawHttpUtils.ChangePayPsw(WithdrawChangePswActivity.this, code, psw, true);

                    try {
                        if (result == null) {
                            Message msg = new Message();
                            msg.arg1 = SET_ERROR;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // A malformed reply, or one without a "result" key, throws and ends in the
                        // catch as SET_ERROR.
                        JSONObject jsonObject = new JSONObject(result);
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
            getValidCode();
        }
    }

    /**
     * Built on the main thread with the default constructor, so messages from the workers are
     * handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both success-dialog listeners finish the activity, so any way of leaving the dialog
            // closes this screen.
            if (msg.arg1 == SET_SUCC) {
                progressDialogDismiss();
                CommSuccDialog successDialog = new CommSuccDialog(WithdrawChangePswActivity.this);
                successDialog.setContent("操作成功！");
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

            } else if (msg.arg1 == GET_VALID_SUCC) {
                // progressDialogDismiss does nothing unless a submit dialog is still held in
                // mProgressDialog.
                progressDialogDismiss();
                toastMsg("短信验证码已发送！");
            } else if (msg.arg1 == GET_VALID_ERROR) {
                progressDialogDismiss();
                toastMsg("短信验证码发送失败！");

            } else if (msg.arg1 == CERTIFICATE_TIMEOUT) {//凭证过期
                // Hands the "9000" case to loadMsgToast with an empty message.
                loadMsgToast("9000", "");
            }
        }
    };

    //结束进度条
    private void progressDialogDismiss() {
        // The null check and the reset let several handler branches call this without dismissing
        // one dialog twice.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
