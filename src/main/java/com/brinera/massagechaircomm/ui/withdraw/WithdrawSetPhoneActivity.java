/*
 * Binds a phone number for withdrawals through an SMS code check, then moves on to setting the
 * withdrawal password. Tapping the code button checks the phone, starts a 60-second countdown and
 * requests an SMS on a worker thread. Tapping next checks the phone and a six-character code,
 * shows a progress dialog and sends both for verification. Each worker thread parses the JSON
 * reply, maps its "result" string to an arg1 code and posts a Message to mHandler. mHandler runs
 * on the main thread and does all the toasts, storage and navigation. On success the server's
 * public key and the phone are saved, and WithdrawSetPswActivity replaces this screen.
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

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ValidTimeCount;
import com.brinera.massagechaircomm.utils.CommUtils;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.EditTextWithClear;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawSetPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditTextWithClear mEdPhone,mEdVaildCode;
    private Button mTxVaild;
    private ValidTimeCount validTimeCount;
    /**
     * These are arg1 codes for mHandler. The SMS codes and the set codes share one field, so their
     * values must stay distinct from each other and from CERTIFICATE_TIMEOUT.
     */
    private int SMS_SUCC = 1;
    private int SMS_ERROR = 0;

    private int SET_SUCC=2;
    private int SET_ERROR=3;
    private Dialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone);
        initView();
    }

    private void initView(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        mEdPhone = (EditTextWithClear)findViewById(R.id.EditText_num);
        mEdVaildCode = (EditTextWithClear)findViewById(R.id.EditText_vaild);
        mTxVaild = (Button)findViewById(R.id.text_vaild_time);
        // Total of 60 * 1000 = 60000 ms with a 1000 ms tick, bound to the code button.
        validTimeCount = new ValidTimeCount(60*1000,1000,mTxVaild);
        mTxVaild.setOnClickListener(this);
        findViewById(R.id.Button_next).setOnClickListener(this);
    }
    /**
     * The Handler is created while the activity is constructed on the main thread. The no-argument
     * Handler therefore uses the main Looper, so handleMessage runs on the UI thread, where views
     * may be changed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == SMS_SUCC) {
                toastMsg("短信验证码已发送！");
            }else if (msg.arg1 == CERTIFICATE_TIMEOUT){
                loadMsgToast("9000", "");
            } else if (msg.arg1 == SMS_ERROR) {
                // Holds the server's "msg" value if there is one. When there is none, as after a
                // null reply or a JSON error, a generic retry text is shown instead.
                String temp = (String) msg.obj;
                if (temp == null) {
                    toastMsg("短信发送失败，请重试！");

                } else {
                    toastMsg(temp);
                }

            }else if (msg.arg1 == SET_SUCC) {
                progressDialogDismiss();
                // Reads the field again when success arrives, so the saved phone is whatever the
                // field holds now, not necessarily what was sent.
                String phone = mEdPhone.getText().toString();
                AccountKeeper.setShanghuPhone(WithdrawSetPhoneActivity.this, phone);
                // Calling finish after startActivity removes this screen, so going back from the
                // password screen skips it.
                Intent intent = new Intent(WithdrawSetPhoneActivity.this, WithdrawSetPswActivity.class);
                startActivity(intent);
                finish();

            } else if (msg.arg1 == SET_ERROR){
                progressDialogDismiss();
                toastMsg("设置失败，请重试！");
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() ==R.id.Button_next){
            String phone = mEdPhone.getText().toString();
            String code  = mEdVaildCode.getText().toString();
            // checkMobile returns false for a rejected number, and nothing is sent in that case.
            if (!CommUtils.checkMobile(this,phone)){
                return;
            }
            // Exactly six characters are required, so "12345" and "1234567" both stop here.
            if (code == null|| code.isEmpty()||code.length()!=6){
                toastMsg("请先输入正确验证码！");
                return;
            }
            // The dialog is kept so progressDialogDismiss can close it when a SET_SUCC or
            // SET_ERROR message arrives.
            mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_text_default);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String phone = mEdPhone.getText().toString();
                    String code  = mEdVaildCode.getText().toString();
                    String jsonStr = WithdrawHttpUtils.verifySmSAndPhonePost(WithdrawSetPhoneActivity.this,phone,code,true);
                    try {
                        // A null reply from the HTTP helper is treated as a failed request.
                        if (jsonStr == null) {
                            Message msg = new Message();
                            msg.arg1 = SET_ERROR;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        JSONObject temp = new JSONObject(jsonStr);
                        // The comparison is against a String, so "result" must be a JSON string. A
                        // missing key makes get throw JSONException, which is handled below as
                        // SET_ERROR.
                        if (temp.get("result").equals("8200")) {
                            // A reply without data.publicKey also throws JSONException and ends as
                            // SET_ERROR, so nothing is saved.
                            String publickey = temp.getJSONObject("data").getString("publicKey");
                            // The key is saved on the worker thread before the success message is
                            // posted, so it is stored by the time the next screen opens.
                            AccountKeeper.saveRSAPublicKey(WithdrawSetPhoneActivity.this, publickey);
                            Message msg = new Message();
                            msg.arg1 = SET_SUCC;
                            mHandler.sendMessage(msg);
                        }else if(temp.get("result").equals("9000")) {
                            Message msg = new Message();
                            msg.arg1 = CERTIFICATE_TIMEOUT;
                            mHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.arg1 = SET_ERROR;
                            // The SET_ERROR branch of mHandler shows fixed text and does not read
                            // obj.
                            msg.obj = temp.get("msg");
                            mHandler.sendMessage(msg);
                        }
                    }catch (JSONException e) {

                            Message msg = new Message();
                            msg.arg1 = SET_ERROR;
                            mHandler.sendMessage(msg);

                        e.printStackTrace();
                    }
                }
            }).start();
        }else if (v.getId() ==R.id.text_vaild_time){
            if (!CommUtils.checkMobile(this,mEdPhone.getText().toString())){
                return;
            }
            // The countdown starts before the request, so it runs whether or not the SMS is sent.
            validTimeCount.start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String jsonStr = WithdrawHttpUtils.sendSmsCodePost(WithdrawSetPhoneActivity.this, mEdPhone.getText().toString(), true);
                    try {
                        if (jsonStr == null) {
                            Message msg = new Message();
                            msg.arg1 = SMS_ERROR;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        JSONObject temp = new JSONObject(jsonStr);
                        if (temp.get("result").equals("8200")) {
                            Message msg = new Message();
                            msg.arg1 = SMS_SUCC;
                            mHandler.sendMessage(msg);
                        } else if(temp.get("result").equals("9000")) {
                            Message msg = new Message();
                            msg.arg1 = CERTIFICATE_TIMEOUT;
                            mHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.arg1 = SMS_ERROR;
                            // This text is what the user sees in place of the generic failure
                            // message.
                            msg.obj = temp.get("msg");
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
        }
    }
    private void progressDialogDismiss() {

        // Nulling the field makes any later call do nothing once the dialog is closed.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
