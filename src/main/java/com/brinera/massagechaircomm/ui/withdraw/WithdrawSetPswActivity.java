/*
 * Sets the withdrawal password on the server and, on success, opens the withdrawal screen. The
 * next button checks that the first entry is non-empty and that the confirmation matches, shows a
 * progress dialog, then posts the password on a worker thread. The reply's "result" string is
 * mapped to an arg1 code and passed to mHandler on the main thread. Success opens
 * IncomeWithdrawNewActivity, and a "8600" reply shows a notice and returns to WithdrawSetActivity.
 * A "9000" reply goes to the shared timeout handling. Anything else, including a null reply or
 * unparsable JSON, shows a retry message.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.EditTextWithClear;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawSetPswActivity extends BaseActivity implements View.OnClickListener {
    private EditTextWithClear mEdPsw,mEdPsw1;
    /**
     * These arg1 codes are read only by this class's mHandler. Their values differ from those in
     * WithdrawSetPhoneActivity, but each handler sees only its own messages.
     */
    private int SET_SUCC=0;
    private int SET_ERROR=1;
    private int SET_RESH=3;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_withdraw_psw);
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
        findViewById(R.id.Button_next).setOnClickListener(this);
        mEdPsw= (EditTextWithClear)findViewById(R.id.EditText_psw);
        mEdPsw1 = (EditTextWithClear)findViewById(R.id.EditText_psw1);
    }
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The Handler was created while the activity was constructed on the main thread, so
            // this code runs there and can start activities and show toasts.
            if (msg.arg1 == SET_SUCC) {
                progressDialogDismiss();
                Intent intent = new Intent(WithdrawSetPswActivity.this, IncomeWithdrawNewActivity.class);
                startActivity(intent);
                // Calling finish after starting the next screen drops this one from the back
                // stack.
                finish();

            } else if (msg.arg1 == SET_RESH){
                Toast.makeText(WithdrawSetPswActivity.this,"手机更换需重新设置！",Toast.LENGTH_SHORT).show();
                // The user is sent back to WithdrawSetActivity to redo the setup instead of
                // retrying the password here.
                Intent intent = new Intent(WithdrawSetPswActivity.this, WithdrawSetActivity.class);
                startActivity(intent);
                finish();
            }else if (msg.arg1 == SET_ERROR){
                progressDialogDismiss();
                toastMsg("设置失败，请重试！");
            }else if (msg.arg1 == CERTIFICATE_TIMEOUT){
                loadMsgToast("9000", "");
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.Button_next){
            String psw = mEdPsw.getText().toString();
            String psw1 = mEdPsw1.getText().toString();
            // An empty first entry is rejected before the match check, so two empty fields never
            // pass.
            if (psw == null || psw.isEmpty()) {
                toastMsg(R.string.input_pwd_condition);
                return;
            }
            // The comparison is exact and case-sensitive, so "abc1" and "ABC1" do not match.
            if (psw1 == null || !psw.equals(psw1)) {

                toastMsg(R.string.pls_input_pwd_error);
                return;
            }
            mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_text_default);
            new Thread(new Runnable() {
                @Override
                public void run() {
                   // The password is read again from the field on the worker thread. Only the
                   // first field is sent; the confirmation serves only for the check.
                   String psw = mEdPsw.getText().toString();
                    String jsonStr = WithdrawHttpUtils.setWithdrawPswPost(WithdrawSetPswActivity.this,psw,true);
                    try {
                        if (jsonStr == null) {
                            Message msg = new Message();
                            msg.arg1 = SET_ERROR;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        JSONObject temp = new JSONObject(jsonStr);
                        // "result" must be a JSON string equal to "8200". A missing key throws
                        // JSONException, which is handled as SET_ERROR.
                        if (temp.get("result").equals("8200")) {
                            Message msg = new Message();
                            msg.arg1 = SET_SUCC;
                            mHandler.sendMessage(msg);
                        } else if (temp.get("result").equals("8600")){
                            Message msg = new Message();
                            msg.arg1 = SET_RESH;
                            mHandler.sendMessage(msg);
                        }else if(temp.get("result").equals("9000")) {
                            Message msg = new Message();
                            msg.arg1 = CERTIFICATE_TIMEOUT;
                            mHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.arg1 = SET_ERROR;
                            mHandler.sendMessage(msg);
                        }
                    }catch (JSONException e) {
                            // A parse failure posts the same SET_ERROR as a null reply, so the
                            // dialog is closed and the retry text is shown.
                            Message msg = new Message();
                            msg.arg1 = SET_ERROR;
                            mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    private void progressDialogDismiss() {

        // Nulling the field makes a second dismiss call do nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
