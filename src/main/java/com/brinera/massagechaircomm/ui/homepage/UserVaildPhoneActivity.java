/*
 * Verifies the user's phone with an SMS code and, on success, opens NewPswResetActivity. If the
 * starting intent carries a non-empty "mVailPhone", that number is used directly, the phone entry
 * row is hidden and a code is requested right away. Otherwise the user types a number, which
 * CommUtils.checkMobile checks before each request. Both requests send username, mobile, appkey
 * and a millisecond timestamp, signed with CommUtils.getHMAC over the same values; the verify
 * request also carries the code. A successful send starts a 60-second countdown on the resend
 * button, and a successful check stores any returned token.
 */
package com.brinera.massagechaircomm.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ValidTimeCount;
import com.brinera.massagechaircomm.utils.CommUtils;
import com.brinera.massagechaircomm.view.EditTextWithClear;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVaildPhoneActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The resend button; ValidTimeCount also uses it to show the countdown.
     */
    private Button mTxVaild;
    private EditTextWithClear mEdPhone ,mEdVaildCode;
    private ValidTimeCount validTimeCount;
    /**
     * Set once in onCreate and read by initView and both click paths to choose between the
     * passed-in number and the typed one.
     */
    private boolean isExsitPhone =false;
    private String mVailPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_vailphone);
        mVailPhone = getIntent().getStringExtra("mVailPhone");
        // A missing extra and an empty string both count as having no phone.
        if (mVailPhone != null && !mVailPhone.isEmpty()){
            isExsitPhone =true;
        }else{
            isExsitPhone = false ;
        }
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
        if (isExsitPhone){
            TextView  mText = (TextView) findViewById(R.id.TextView_oldphone);
            mText.setText("验证码已发送到手机"+mVailPhone+"，请查收!");
            findViewById(R.id.TextView_oldphone).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_about_phone).setVisibility(View.GONE);
            findViewById(R.id.TextView_area).setVisibility(View.GONE);
            // validTimeCount does not exist yet at this point. It is used only in the request's
            // success callback, which comes after the network round trip.
            sendSMSHandle(mVailPhone);
        }else{
            findViewById(R.id.TextView_area).setVisibility(View.VISIBLE);
            findViewById(R.id.TextView_oldphone).setVisibility(View.GONE);
            findViewById(R.id.layout_about_phone).setVisibility(View.VISIBLE);
        }
        mEdPhone = (EditTextWithClear) findViewById(R.id.EditText_num);
        mTxVaild = (Button) findViewById(R.id.text_vaild_time);
        mEdVaildCode = (EditTextWithClear) findViewById(R.id.EditText_vaild);
        // 60000 ms in total, ticking every 1000 ms, so about 60 updates on mTxVaild before it can
        // be used again.
        validTimeCount = new ValidTimeCount(60000, 1000, mTxVaild);
        mTxVaild.setOnClickListener(this);
        findViewById(R.id.Button_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_next){
            String mVaild = mEdVaildCode.getText().toString();
            String  mPhone;
            if (isExsitPhone){
                mPhone = mVailPhone;
            }else{
                mPhone = mEdPhone.getText().toString();
                // A typed number that fails the check ends the click with no request and no toast
                // of its own.
                if (!CommUtils.checkMobile(UserVaildPhoneActivity.this, mPhone)) {
                    return;
                }
            }
            // The code must be exactly 6 characters, so "12345" and an empty field are both
            // rejected. The content is not checked for digits, so "abcdef" passes.
            if (mVaild == null || mVaild.isEmpty() || mVaild.length() !=6){
                toastMsg("请先输入正确验证码！");
                return;
            }
            vailPhoneHandle(mVaild,mPhone);
        }else if (v.getId() == R.id.text_vaild_time){
            if (isExsitPhone){
                sendSMSHandle(mVailPhone);
            }else{
                if (!CommUtils.checkMobile(UserVaildPhoneActivity.this, mEdPhone.getText().toString())) {
                    // On the resend path a failed check also shows this toast, unlike the
                    // next-button path.
                    toastMsg("请正确填写新手机号码！");
                    return;
                }
                sendSMSHandle(mEdPhone.getText().toString());
            }
        }
    }



    private   void   sendSMSHandle(String mPhone){
        // Milliseconds since the epoch, as a decimal string. The same string goes into both maps,
        // so the signed value equals the sent one.
        long time = System.currentTimeMillis();
        String  strTime = String.valueOf(time);
        // tempparams repeats the posted fields without signature, and getHMAC signs it. Both maps
        // must hold the same keys and values for the signature to describe what is sent.
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("username", AccountKeeper.getShanghuName(UserVaildPhoneActivity.this));
        tempparams.put("mobile",mPhone);
        tempparams.put("appkey", CommUtils.APP_KEY);
        tempparams.put("timestamp",strTime);
        AjaxParams params = new AjaxParams();
        params.put("username", AccountKeeper.getShanghuName(UserVaildPhoneActivity.this));
        params.put("mobile",mPhone);
        params.put("appkey",CommUtils.APP_KEY);
        params.put("timestamp", strTime);
        params.put("signature", CommUtils.getHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);

        fh.post("http://chair.vendor.example/chair/message.php", params, new AjaxCallBack<String>() {

            public void onStart() {
                super.onStart();
            }

            public void onSuccess(String json) {
                super.onSuccess(json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The countdown starts only on the server's success code. A failed or rejected
                    // send leaves the button free for an immediate retry.
                    if (jsonObject.getString("code").equals("10000")) {
                        validTimeCount.start();
                        Toast.makeText(UserVaildPhoneActivity.this, "验证码发送成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other code is passed on with the server's message; a body without
                        // "code" or "msg" throws and lands in the catch.
                        loadMsgToast((jsonObject).getString("code"), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(UserVaildPhoneActivity.this, "验证码发送失败！", Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(UserVaildPhoneActivity.this, "验证码发送失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void   vailPhoneHandle(String mVaildCode,String  mPhone){
        long time = System.currentTimeMillis();
        String  strTime = String.valueOf(time);
        // Same signing scheme as sendSMSHandle, with "code" added to both maps.
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("username",AccountKeeper.getShanghuName(UserVaildPhoneActivity.this));
        tempparams.put("mobile",mPhone);
        tempparams.put("code",mVaildCode);
        tempparams.put("appkey", CommUtils.APP_KEY);
        tempparams.put("timestamp",strTime);
        AjaxParams params = new AjaxParams();
        params.put("username", AccountKeeper.getShanghuName(UserVaildPhoneActivity.this));
        params.put("mobile",mPhone);
        params.put("code",mVaildCode);
        params.put("appkey",CommUtils.APP_KEY);
        params.put("timestamp", strTime);
        params.put("signature", CommUtils.getHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);

        fh.post("https://chair.vendor.example/chair/messagecode.php", params, new AjaxCallBack<String>() {

            public void onStart() {
                super.onStart();
            }

            public void onSuccess(String json) {
                super.onSuccess(json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("10000")) {
                        // The token is optional. If "data" or "token" is absent, the token already
                        // in AccountKeeper stays and NewPswResetActivity sends that one.
                        if(jsonObject.has("data") ){
                            JSONObject  tempObject = jsonObject.getJSONObject("data");
                            if (tempObject.has("token")){
                                AccountKeeper.setToken(UserVaildPhoneActivity.this,tempObject.getString("token"));
                            }
                        }
                        Intent intent = new Intent(UserVaildPhoneActivity.this , NewPswResetActivity.class);
                        startActivity(intent);
                        // Finishing here means Back from the reset screen skips this verification
                        // screen.
                        finish();
                    } else {
                        loadMsgToast(jsonObject.getString("code"), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Reached for a body that is not JSON or lacks "code", "msg" or a well-formed
                    // "data" object.
                    Toast.makeText(UserVaildPhoneActivity.this, "验证失败！", Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(UserVaildPhoneActivity.this, "验证失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
