/*
 * Runs the form for applying to withdraw an amount: the user must tick the service agreement,
 * enter an amount of at least 1 with at most two decimals, then type the application password. The
 * password is checked on a worker thread through WithdrawHttpUtils.validPayPsw; only a result of
 * "8200" leads the main-thread handler to call postWithdraw, which sends the withdrawal on a
 * second worker thread. Both workers report back only by posting a Message whose arg1 holds a
 * result code. The handler turns that code into a dialog, a toast or the next request. The
 * password typed in the dialog is kept in payPsw between the two requests.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog2;
import com.brinera.massagechaircomm.ui.commdialog.CommSuccDialog;
import com.brinera.massagechaircomm.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawNewActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Result codes carried in Message.arg1; the handler tests them one after another together with
     * the inherited CERTIFICATE_TIMEOUT, so two equal codes would always go to whichever branch is
     * tested first.
     */
    private int WITHDRAW_SUCC = 1;
    private int WITHDRAW_ERROR = 2;
    private int PAYPSW_ERROR = 5;
    private int PAYPSW_SUCC = 6;
    private EditText edMoney;
    /**
     * Whether the agreement box is ticked; it starts from the value stored by CommSpMgr, so a tick
     * persists across visits.
     */
    private boolean mIsSave;
    private ImageView mImgSave;
    /**
     * Password from the last edit dialog, held so the handler can pass it to postWithdraw after
     * validation succeeds.
     */
    private String payPsw = "";
    private Dialog mProgressDialog;
    /**
     * Set in onDestroy so that late worker results can be told apart from live ones.
     */
    private boolean mDestroyed;
    /**
     * Runs on the main thread and receives every result posted by the worker threads. It
     * dismisses the progress dialog first; once the screen is destroyed, it opens no dialog.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only the two success codes are dropped after destruction; error and timeout codes
            // still fall through and are handled.
            if (mDestroyed && (msg.arg1 == WITHDRAW_SUCC || msg.arg1 == PAYPSW_SUCC))
            {
                return;
            }
            // Dismissed before any branch runs, because each request path ends here; with no
            // dialog open this does nothing.
            progressDialogDismiss();
            if (msg.arg1 == WITHDRAW_SUCC)
            {
                CommSuccDialog dialog = new CommSuccDialog(WithdrawNewActivity.this);
                dialog.setContent("操作成功!");
                // The dialog is given closing behaviour and both buttons also call finish, so any
                // way out of it leaves this screen.
                dialog.setCloseActivity(true);
                dialog.show();
                dialog.setOnSetListener(new CommSuccDialog.OnSetListener()
                {
                    @Override
                    public void okListener()
                    {
                        finish();
                    }

                    @Override
                    public void closeListener()
                    {
                        finish();
                    }
                });
            } else if (msg.arg1 == WITHDRAW_ERROR)
            {
                // Holds the server's "msg" value, or null when the response was null or could not
                // be parsed, which selects the fixed fallback text.
                String temp = (String) msg.obj;
                if (temp == null)
                {
                    toastMsg("申请失败！");
                } else
                {
                    toastMsg(temp);
                }
            } else if (msg.arg1 == CERTIFICATE_TIMEOUT)
            {
                loadMsgToast("9000", "");
            } else if (msg.arg1 == PAYPSW_ERROR)
            {
                // A fixed text is shown; any server message is not read here.
                toastMsg("申请密码错误！");
            } else if (msg.arg1 == PAYPSW_SUCC)
            {
                // Runs on the main thread, so postWithdraw can create its progress dialog before
                // starting its own worker.
                postWithdraw(payPsw);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_withdraw);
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
        findViewById(R.id.all_value).setOnClickListener(this);
        TextView value = (TextView) findViewById(R.id.value);
        String total = getIntent().getStringExtra("total");
        value.setText("可申请的总额为：¥" + total);
        edMoney = findViewById(R.id.text_money);
        // Default amount of 100, with the caret put at position 3, the end of that text.
        edMoney.setText("100");
        edMoney.setSelection(3);
        edMoney.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String text = s.toString();
                // A leading dot gets a "0" in front, e.g. ".5" becomes "0.5"; setText calls this
                // watcher again with the new text, so return ends the current pass.
                if (text.indexOf(".") == 0)
                {
                    edMoney.setText("0" + s);
                    edMoney.setSelection(edMoney.getText().length());
                    return;
                }
                if (text.contains("."))
                {
                    int index = text.indexOf(".");
                    // More than two digits after the dot are cut off, e.g. "12.345" has the dot at
                    // 2, 2+3=5 < 6, so it becomes "12.34"; the call that setText sets off then
                    // sees 5 < 5 as false and stops.
                    if (index + 3 < text.length())
                    {
                        text = text.substring(0, index + 3);
                        edMoney.setText(text);
                        edMoney.setSelection(text.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        findViewById(R.id.serive_arg).setOnClickListener(this);

        mIsSave = CommSpMgr.getSeriveArg(this);
        mImgSave = findViewById(R.id.ImageView_Save);
        mImgSave.setOnClickListener(this);
        mImgSave.setImageResource(mIsSave ? R.drawable.selected_selected_icon : R.drawable.selected_default_icon);
    }

    private void progressDialogDismiss()
    {
        if (mProgressDialog != null)
        {
            // Nulling the field turns later calls into no-ops, so the handler and onDestroy can
            // both call this.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        // The flag is set before super so that any message handled afterwards sees it.
        mDestroyed = true;
        progressDialogDismiss();
        super.onDestroy();
    }

    private void validPayPsw(String content)
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // A blocking network call, so it runs off the main thread; a null result is
                // treated as a wrong password.
                String jsonStr = WithdrawHttpUtils.validPayPsw(WithdrawNewActivity.this, content, true);
                try
                {
                    if (jsonStr == null)
                    {
                        Message msg = new Message();
                        msg.arg1 = PAYPSW_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject temp = new JSONObject(jsonStr);
                    // "8200" means valid and "9000" routes to the certificate-timeout toast; every
                    // other result, and any parse failure, posts PAYPSW_ERROR.
                    if (temp.get("result").equals("8200"))
                    {
                        Message msg = new Message();
                        msg.arg1 = PAYPSW_SUCC;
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
                            msg.arg1 = PAYPSW_ERROR;
                            msg.obj = temp.get("msg");
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e)
                {
                    Message msg = new Message();
                    msg.arg1 = PAYPSW_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.Button_next)
        {
            // The agreement must be ticked first; the prompt's OK button opens the agreement
            // screen, and the click goes no further.
            if (!mIsSave)
            {
                CommMsgDialog2 dialog = new CommMsgDialog2(this);
                dialog.setMsg("请先阅读并勾选同意\n《乐控物联网系统服务使用说明》");
                dialog.show();
                dialog.setOnDialogClickListener(new CommMsgDialog2.OnCommDialogClickListener()
                {
                    @Override
                    public void onClickOk()
                    {
                        Intent intent = new Intent(WithdrawNewActivity.this, ServiceAgreementActivity.class);
                        startActivity(intent);
                    }
                });
                return;
            }

            if (edMoney.getText().toString() == null || edMoney.getText().toString().isEmpty())
            {
                toastMsg("申请金额不能为空！");
                return;
            }

            // Parses the text as a float, so "0.99" is rejected and "1" or "1.00" passes.
            if (Float.valueOf(edMoney.getText().toString()) < 1)
            {
                toastMsg("申请金额不能低于1元！");
                return;
            }

            CommEditDialog dialog = new CommEditDialog(this);
            dialog.setTitle("申请密码");
            dialog.setHint("输入申请密码");
            dialog.setOnEditListener(new CommEditDialog.OnSaveContentListener()
            {
                @Override
                public void onSave(String content)
                {
                    // Stored before validation starts because the handler needs it again once the
                    // password checks out.
                    payPsw = content;
                    validPayPsw(content);
                }

            });
            dialog.show();
        } else if (v.getId() == R.id.all_value)
        {
            // Fills in the full total passed in the "total" extra; the text watcher then applies
            // the same dot rules to it.
            edMoney = findViewById(R.id.text_money);
            String total = getIntent().getStringExtra("total");
            edMoney.setText(total);
        } else if (v.getId() == R.id.ImageView_Save)
        {
            // Each tap flips the tick, updates the icon and writes the new value to CommSpMgr.
            mIsSave = !mIsSave;
            mImgSave.setImageResource(mIsSave ? R.drawable.selected_selected_icon : R.drawable.selected_default_icon);
            CommSpMgr.setSeriveArg(this, mIsSave);
        } else if (v.getId() == R.id.serive_arg)
        {
            Intent intent = new Intent(this, ServiceAgreementActivity.class);
            startActivity(intent);
        }
    }

    private void postWithdraw(String psw)
    {
        // Created on the main thread before the worker starts; the handler dismisses it when any
        // result arrives.
        mProgressDialog = UiUtils.buildProgressDialog(this, null, "正在申请，请稍等……");
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // The amount is read from the field on the worker thread when the request is sent,
                // not when the password was entered.
                String jsonStr = WithdrawHttpUtils.withdrawNoApprovePost(WithdrawNewActivity.this, psw, edMoney.getText().toString(), true);
                try
                {
                    if (jsonStr == null)
                    {
                        Message msg = new Message();
                        msg.arg1 = WITHDRAW_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject temp = new JSONObject(jsonStr);
                    // The result codes map as in validPayPsw: "8200" gives WITHDRAW_SUCC, "9000"
                    // gives CERTIFICATE_TIMEOUT, and anything else gives WITHDRAW_ERROR with the
                    // server's "msg" attached.
                    if (temp.get("result").equals("8200"))
                    {
                        Message msg = new Message();
                        msg.arg1 = WITHDRAW_SUCC;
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
                            msg.arg1 = WITHDRAW_ERROR;
                            msg.obj = temp.get("msg");
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e)
                {
                    Message msg = new Message();
                    msg.arg1 = WITHDRAW_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }

        }).start();
    }
}
