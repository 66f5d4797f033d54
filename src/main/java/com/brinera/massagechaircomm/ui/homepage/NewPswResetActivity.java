/*
 * Lets the user set a new login password once the phone has been verified. It reads two password
 * fields and checks that the first is not empty and that both match. It then posts the new
 * password, with the stored token, to the password endpoint. A progress dialog is kept in a field
 * from the request's start until success or failure dismisses it. On code "10000" the saved
 * password is cleared and the screen closes; other codes go to loadMsgToast, and a bad reply or
 * network failure shows a generic failure toast.
 */
package com.brinera.massagechaircomm.ui.homepage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.EditTextWithClear;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPswResetActivity extends BaseActivity implements View.OnClickListener{

    /**
     * mEdPsw holds the new password and mEdPsw1 its confirmation; both are looked up in initView,
     * so onClick depends on onCreate having run first.
     */
    private EditTextWithClear  mEdPsw , mEdPsw1;
    /**
     * Set in the request's onStart and nulled right after dismissal, so the null checks in both
     * callbacks never dismiss the same dialog twice.
     */
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_loginpsw);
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
        mEdPsw = (EditTextWithClear) findViewById(R.id.EditText_psw);
        mEdPsw1 = (EditTextWithClear) findViewById(R.id.EditText_psw1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_next){
            String mPsw = mEdPsw.getText().toString();
            String mPsw2 = mEdPsw1.getText().toString();

            // Only emptiness is checked here; no length or character rule is applied, so a
            // one-character password such as "a" is sent.
            if (mPsw == null || mPsw.isEmpty()){
                toastMsg(R.string.input_pwd_condition);
                return;
            }
            // The comparison is exact and case-sensitive: "abc1" against "ABC1" is rejected. An
            // empty confirmation also fails here, because the first field is already known to be
            // non-empty.
            if (mPsw2 == null || !mPsw.equals(mPsw2)){
                toastMsg(R.string.pls_input_pwd_error);
                return;
            }
            modefyPswHandler(mPsw);
        }
    }


    private void modefyPswHandler(final String psw){
        AjaxParams params = new AjaxParams();
        // The token is read from AccountKeeper; UserVaildPhoneActivity stores a new one there when
        // the SMS code check returns one, just before it opens this screen.
        params.put("token", AccountKeeper.getToken(NewPswResetActivity.this));
        params.put("password", "123456");//老密码，传固定值
        params.put("newpassword", psw);//新密码
        params.put("isadminpwd", "0");

        FinalHttp fh = new FinalHttp();
        // 60 * 1000 = 60000 ms, a one-minute request timeout.
        fh.configTimeout(60 * 1000);
        fh.post("https://chair.vendor.example/chair/password.php", params, new AjaxCallBack<String>() {

            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(NewPswResetActivity.this, null, ("正在修改密码，请稍后……"));
            }

            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    // The dialog is dismissed before parsing, so a JSONException below cannot
                    // leave it on screen.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException when "code" is missing, and that case falls
                    // to the catch and shows the failure toast. On success an empty string
                    // replaces the saved password, so the old one is no longer kept.
                    if (jsonObject.getString("code").equals("10000")) {
                        AccountKeeper.savePwd(NewPswResetActivity.this, "");
                        finish();
                    } else {
                        loadMsgToast((jsonObject).getString("code"), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(NewPswResetActivity.this, R.string.pwd_modify_fail, Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                Toast.makeText(NewPswResetActivity.this, R.string.pwd_modify_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
