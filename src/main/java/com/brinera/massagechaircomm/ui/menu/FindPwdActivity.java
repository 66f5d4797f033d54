/*
 * Runs password recovery in two steps on one screen: the user first asks for an SMS code for a
 * username and phone, then submits the six-character code. Both buttons share onClick, which
 * checks the name and phone first and then calls post. It passes a null code to request an SMS, or
 * the typed code to verify it. post signs and sends the form. Its callback starts the resend
 * countdown after a successful request. After a successful verification it stores any returned
 * token and moves on to NewPswResetActivity.
 */
package com.brinera.massagechaircomm.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ValidTimeCount;
import com.brinera.massagechaircomm.ui.homepage.NewPswResetActivity;
import com.brinera.massagechaircomm.utils.CommUtils;
import com.brinera.massagechaircomm.view.EditTextWithClear;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：用户名 + 绑定手机收验证码，验证通过后到 NewPswResetActivity 设新密码
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditTextWithClear mEdName, mEdPhone, mEdVaildCode;
    private ValidTimeCount validTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEdName = (EditTextWithClear) findViewById(R.id.EditText_name);
        mEdPhone = (EditTextWithClear) findViewById(R.id.EditText_num);
        mEdVaildCode = (EditTextWithClear) findViewById(R.id.EditText_vaild);
        Button btnVaild = (Button) findViewById(R.id.text_vaild_time);
        // The countdown gets 60000 ms in total, 1000 ms steps and the request button; it is
        // started only from post's success branch, so a failed send does not start it.
        validTimeCount = new ValidTimeCount(60000, 1000, btnVaild);
        btnVaild.setOnClickListener(this);
        findViewById(R.id.Button_next).setOnClickListener(this);
        // Prefills the username with AccountKeeper's last login name, so the user usually only has
        // to type the phone.
        mEdName.setText(AccountKeeper.getLastLoginName(this));
    }

    @Override
    public void onClick(View v) {
        String name = mEdName.getText().toString().trim();
        String phone = mEdPhone.getText().toString().trim();
        // Both buttons check name and phone first, so neither request nor verify runs without
        // them; checkMobile shows its own toast, hence the bare return.
        if (name.isEmpty()) {
            toastMsg(R.string.acc_pls_input_username);
            return;
        }
        if (!CommUtils.checkMobile(this, phone)) {
            return;
        }
        if (v.getId() == R.id.text_vaild_time) {
            post("http://chair.vendor.example/chair/message.php", name, phone, null);
        } else if (v.getId() == R.id.Button_next) {
            // Unlike name and phone, the code is not trimmed, so spaces count toward the required
            // length of six.
            String code = mEdVaildCode.getText().toString();
            if (code.length() != 6) {
                toastMsg("请先输入正确验证码！");
                return;
            }
            post("https://chair.vendor.example/chair/messagecode.php", name, phone, code);
        }
    }

    /**
     * 带签名提交：code 为 null 时发送验证码，否则校验验证码
     */
    private void post(String url, String name, String phone, final String code) {
        String strTime = String.valueOf(System.currentTimeMillis());
        // tempparams mirrors params because getHMAC takes a Map, not AjaxParams; every field
        // except signature goes into both, so the signature covers exactly what is sent.
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        AjaxParams params = new AjaxParams();
        tempparams.put("username", name);
        params.put("username", name);
        tempparams.put("mobile", phone);
        params.put("mobile", phone);
        if (code != null) {
            tempparams.put("code", code);
            params.put("code", code);
        }
        tempparams.put("appkey", CommUtils.APP_KEY);
        params.put("appkey", CommUtils.APP_KEY);
        tempparams.put("timestamp", strTime);
        params.put("timestamp", strTime);
        // The signature must be added after all other fields; CommUtils sorts the names, so a
        // verify call signs appkey, code, mobile, timestamp, username in that order.
        params.put("signature", CommUtils.getHMAC(tempparams));
        final String failMsg = code == null ? "验证码发送失败！" : "验证失败！";

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post(url, params, new AjaxCallBack<String>() {

            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Any code other than "10000" counts as a refusal, and the server's own code
                    // and msg are shown.
                    if (!jsonObject.getString("code").equals("10000")) {
                        loadMsgToast(jsonObject.getString("code"), jsonObject.getString("msg"));
                    } else if (code == null) {
                        validTimeCount.start();
                        Toast.makeText(FindPwdActivity.this, "验证码发送成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The token is optional; navigation to the reset screen happens even
                        // without it.
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null && data.has("token")) {
                            AccountKeeper.setToken(FindPwdActivity.this, data.getString("token"));
                        }
                        startActivity(new Intent(FindPwdActivity.this, NewPswResetActivity.class));
                        // Finishing here keeps back navigation from the reset screen from
                        // returning to this form.
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(FindPwdActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(FindPwdActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
