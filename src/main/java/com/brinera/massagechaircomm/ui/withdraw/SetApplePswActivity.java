/*
 * Collects a new withdrawal password typed twice, checks it locally, then submits it on a worker
 * thread through WithdrawHttpUtils.setWithdrawPswPost. The worker turns the reply's result code
 * into an arg1 code and posts it to mHandler, which runs on the main thread and handles the dialog
 * and navigation. Code 8200 leads on to IncomeWithdrawNewActivity, 8600 back to
 * WithdrawSetActivity and 9000 to loadMsgToast. Any other code, a null reply or unparsable JSON
 * gives a retry toast. The progress dialog is created in onClick before the thread starts and
 * released through progressDialogDismiss.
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

public class SetApplePswActivity extends BaseActivity implements View.OnClickListener {
    private EditTextWithClear mEdPsw,mEdPsw1;
    private Dialog mProgressDialog;
    /**
     * Codes carried in Message.arg1 from the worker to mHandler; they must stay distinct from one
     * another and from CERTIFICATE_TIMEOUT, since handleMessage tests them in turn and acts on the
     * first match.
     */
    private int SET_SUCC = 0;
    private int SET_ERROR = 1;
    private int SET_RESH = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_applypsw);
        initView();
    }
    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.Button_next).setOnClickListener(this);
        mEdPsw = (EditTextWithClear)findViewById(R.id.EditText_psw);
        mEdPsw1 = (EditTextWithClear)findViewById(R.id.EditText_psw1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_next){
            String psw = mEdPsw.getText().toString();
            String psw1 = mEdPsw1.getText().toString();
            // An empty first entry is rejected before comparing; once it is non-empty, a
            // mismatched or empty second entry fails the equals test, e.g. "abc" against "ab"
            // shows the mismatch toast and sends no request.
            if (psw == null || psw.isEmpty()){
                toastMsg(R.string.input_pwd_condition);
                return;
            }
            if (psw1 == null || !psw.equals(psw1)){
                toastMsg(R.string.pls_input_pwd_error);
                return;
            }
            // The dialog is kept in a field so that mHandler can close it when the worker's result
            // arrives.
            mProgressDialog =     UiUtils.buildProgressDialog(SetApplePswActivity.this, 0, R.string.loading_text_default);
           new Thread(new Runnable() {
               @Override
               public void run() {
                   String psw = mEdPsw.getText().toString();
                   String jsonStr = WithdrawHttpUtils.setWithdrawPswPost(SetApplePswActivity.this, psw,true);
                   try {
                       if (jsonStr == null){
                           Message msg = new Message();
                           msg.arg1 = SET_ERROR;
                           mHandler.sendMessage(msg);
                           return;
                       }
                       JSONObject temp = new JSONObject(jsonStr);
                       // Codes are compared as strings, so a numeric result value matches none of
                       // them and ends as SET_ERROR; a reply without a result key makes get throw,
                       // which the catch below also maps to SET_ERROR.
                       if (temp.get("result").equals("8200")) {
                           Message msg = new Message();
                           msg.arg1 = SET_SUCC;
                           mHandler.sendMessage(msg);
                       }else if (temp.get("result").equals("8600")){
                           Message msg = new Message();
                           msg.arg1 = SET_RESH;
                           mHandler.sendMessage(msg);
                       }else if (temp.get("result").equals("9000")){
                           Message msg = new Message();
                           msg.arg1 = CERTIFICATE_TIMEOUT;
                           mHandler.sendMessage(msg);
                       }else {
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
    }
    /**
     * Created on the main thread as a field initializer, so without an explicit Looper it delivers
     * the worker's messages on the main thread, where the views and dialog may be touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == SET_SUCC){
                progressDialogDismiss();
                Intent intent = new Intent(SetApplePswActivity.this,IncomeWithdrawNewActivity.class);
                startActivity(intent);
                // finish removes this screen, so going back from the next one does not return to
                // the password form.
                finish();
            }else if (msg.arg1 == SET_RESH){
                Toast.makeText(SetApplePswActivity.this,"验证失败，需重新验证！",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SetApplePswActivity.this,WithdrawSetActivity.class);
                startActivity(intent);
                finish();
            }else if (msg.arg1 == SET_ERROR){
                progressDialogDismiss();
                toastMsg("设置失败，请重试！");
            }else if (msg.arg1 == CERTIFICATE_TIMEOUT){
                loadMsgToast("9000","");
            }
        }
    };
    /**
     * Clearing the field makes a repeated call a no-op.
     */
    private void progressDialogDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }
}
