/*
 * Runs the SMS check that comes before withdrawal. Tapping the code button starts a 60-second
 * countdown and asks the server to send a code. Tapping next sends the typed code. Both requests
 * run on worker threads and report to the main-thread handler through codes in Message.arg1. A
 * verified code saves any RSA public key in the response and opens IncomeWithdrawNewActivity, or
 * WithdrawSetPswActivity when the server answers "8500"; either way this screen then finishes.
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
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ValidTimeCount;
import com.brinera.massagechaircomm.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawPhoneVaildActivity extends BaseActivity implements View.OnClickListener
{
    private EditText edVaildEdit;
    private Button mTxVaild;
    private ValidTimeCount validTimeCount;
    private Dialog mProgressDialog;
    /**
     * Result codes compared against Message.arg1 together with the inherited CERTIFICATE_TIMEOUT.
     */
    private int SET_SUCC = 1;
    private int SET_ERROR = 2;
    private int SET_TIMEOUT = 3;
    private int LOAD_SUCC = 4;
    private int LOAD_ERROR = 5;
    private int SET_APPLY_PSW = 6;
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Both request paths end here, so the progress dialog opened for the next button is
            // closed first; the send-code path opens none, and then this does nothing.
            progressDialogDismiss();
            if (msg.arg1 == SET_SUCC)
            {
                UiUtils.toast(WithdrawPhoneVaildActivity.this, false, "短信验证码已发送！");
            } else if (msg.arg1 == CERTIFICATE_TIMEOUT)
            {
                loadMsgToast("9000", "");
            } else if (msg.arg1 == SET_ERROR)
            {
                String temp = (String) msg.obj;
                if (temp != null)
                {
                    UiUtils.toast(WithdrawPhoneVaildActivity.this, false, temp);
                } else
                {
                    UiUtils.toast(WithdrawPhoneVaildActivity.this, false, "短信发送失败！");
                }
            } else if (msg.arg1 == SET_TIMEOUT)
            {
                UiUtils.toast(WithdrawPhoneVaildActivity.this, false, "服务器连接超时，请重试！");
            } else if (msg.arg1 == SET_APPLY_PSW)
            {
                // Reached on "8500"; this screen finishes so that back does not return to the code
                // check.
                Intent intent = new Intent(WithdrawPhoneVaildActivity.this, WithdrawSetPswActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.arg1 == LOAD_SUCC)
            {
                Intent intent = new Intent(WithdrawPhoneVaildActivity.this, IncomeWithdrawNewActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.arg1 == LOAD_ERROR)
            {
                // A fixed text is shown; the server "msg" attached to LOAD_ERROR is not read.
                UiUtils.toast(WithdrawPhoneVaildActivity.this, false, "加载错误");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_vaild);
        initView();
    }

    private void initView()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        findViewById(R.id.Button_next).setOnClickListener(this);
        String content = getIntent().getStringExtra("phone");
        edVaildEdit = findViewById(R.id.EditText_vaild);
        TextView text = (TextView) findViewById(R.id.text1);
        if (content != null)
        {
            // Masks the middle four of eleven digits, e.g. "12345678901" becomes "123****8901";
            // text that does not match is shown unchanged.
            String temp = content.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            String contentStr = "本次操作需要短信验证，请输入" + temp + "收到的短信验证码";
            text.setText(contentStr);
        } else
        {
            String contentStr = "本次操作需要短信验证，请输入收到的短信验证码";
            text.setText(contentStr);
        }
        mTxVaild = findViewById(R.id.text_vaild_time);
        // 60000 ms total with 1000 ms ticks, counting on the same button that sends the code.
        validTimeCount = new ValidTimeCount(60000, 1000, mTxVaild);
        mTxVaild.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.Button_next)
        {
            String sms = edVaildEdit.getText().toString();
            if (sms == null || sms.isEmpty())
            {
                toastMsg("请先输入验证码！");
                return;
            }

            // Only this path opens a progress dialog; the send-code request shows none.
            mProgressDialog = UiUtils.buildProgressDialog(this, 0, R.string.loading_text_default);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    vaildSMSHandler();
                }
            }).start();
        } else if (v.getId() == R.id.text_vaild_time)
        {
            // The countdown starts before the request, so it runs even if sending the code fails.
            validTimeCount.start();
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    checkClientIsVerify();
                }
            }).start();
        }
    }

    /**
     * Reads the code again on the worker thread and sends it; a null response or a parse failure
     * both report SET_TIMEOUT.
     */
    private void vaildSMSHandler()
    {
        String sms = edVaildEdit.getText().toString();
        String jsonStr = WithdrawHttpUtils.getPhoneValidCode(this, sms, true);
        if (jsonStr == null)
        {
            Message msg = new Message();
            msg.arg1 = SET_TIMEOUT;
            mHandler.sendMessage(msg);
            return;
        }
        try
        {
            JSONObject temp = new JSONObject(jsonStr);
            if (temp.get("result").equals("8200"))
            {

                // On "8200" a "data" object is required; if it is missing, getJSONObject throws
                // and the catch reports SET_TIMEOUT, while "publicKey" inside it is optional.
                JSONObject data = temp.getJSONObject("data");
                if (data.has("publicKey"))
                {
                    String publickey = data.getString("publicKey");
                    AccountKeeper.saveRSAPublicKey(this, publickey);
                }
                Message msg = new Message();
                msg.arg1 = LOAD_SUCC;
                mHandler.sendMessage(msg);
            } else
            {
                // 未设置支付密码，转去设置申请密码
                if (temp.get("result").equals("8500"))
                {
                    // Unlike the "8200" branch, "data" is optional here, so a bare "8500" still
                    // goes to password setup.
                    if (temp.has("data"))
                    {
                        JSONObject data = temp.getJSONObject("data");
                        if (data.has("publicKey"))
                        {
                            String publickey = data.getString("publicKey");
                            AccountKeeper.saveRSAPublicKey(this, publickey);
                        }
                    }
                    Message msg = new Message();
                    msg.arg1 = SET_APPLY_PSW;
                    mHandler.sendMessage(msg);
                } else if (temp.get("result").equals("9000"))
                {
                    Message msg = new Message();
                    msg.arg1 = CERTIFICATE_TIMEOUT;
                    mHandler.sendMessage(msg);
                } else
                {
                    Message msg = new Message();
                    msg.arg1 = LOAD_ERROR;
                    msg.obj = temp.get("msg");
                    mHandler.sendMessage(msg);
                }
            }
        } catch (JSONException e)
        {
            Message msg = new Message();
            msg.arg1 = SET_TIMEOUT;
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    private void checkClientIsVerify()
    {
        // Requests that a code be sent: "8200" gives SET_SUCC, "9000" gives CERTIFICATE_TIMEOUT,
        // and anything else gives SET_ERROR with the server's "msg", which the handler shows when
        // present.
        String jsonStr = WithdrawHttpUtils.getPhoneValid(this, true);
        if (jsonStr == null)
        {
            Message msg = new Message();
            msg.arg1 = SET_TIMEOUT;
            mHandler.sendMessage(msg);
            return;
        }
        try
        {
            JSONObject temp = new JSONObject(jsonStr);
            if (temp.get("result").equals("8200"))
            {
                Message msg = new Message();
                msg.arg1 = SET_SUCC;
                mHandler.sendMessage(msg);
            } else
            {
                if (temp.get("result").equals("9000"))
                {
                    Message msg = new Message();
                    msg.arg1 = CERTIFICATE_TIMEOUT;
                    mHandler.sendMessage(msg);
                } else
                {
                    Message msg = new Message();
                    msg.arg1 = SET_ERROR;
                    msg.obj = temp.get("msg");
                    mHandler.sendMessage(msg);
                }
            }
        } catch (JSONException e)
        {
            Message msg = new Message();
            msg.arg1 = SET_TIMEOUT;
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    private void progressDialogDismiss()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
