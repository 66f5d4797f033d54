/*
 * Screen that unbinds one bank card: it shows the card passed in the "card" extra, asks for the
 * withdrawal password, checks it on the server, and sends the unbind request only after that check
 * succeeds. Both network calls run on worker threads and report back through mHandler using arg1
 * codes. The password typed in the dialog is kept in payPsw so the handler can pass it to the
 * second call. On success a confirmation dialog returns the same card to the caller with
 * RESULT_OK, whichever of its two listener callbacks fires.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommSuccDialog;
import com.brinera.massagechaircomm.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveCardActivty extends BaseActivity implements View.OnClickListener {

    private Dialog mProgressDialog;

    /**
     * arg1 codes read by mHandler; they must stay distinct because the handler tells messages
     * apart by arg1 alone.
     */
    private int SET_TIMEOUT = 3;
    private int LOAD_SUCC = 4;
    private int LOAD_ERROR = 5;

    private int PAYPSW_ERROR = 2;
    private int PAYPSW_SUCC = 1;
    /**
     * Holds the last entered password between the check and the unbind call, since the handler
     * starts the unbind without receiving the text in the message.
     */
    private String payPsw = "";
    private int CERTIFICATE_TIMEOUT = 17;

    /**
     * Card passed in by the caller; initView dereferences it and its card info at once, so the
     * extra must be present.
     */
    PeopleBankInfo mCurBankInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_card);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.Button_next).setOnClickListener(this);

        mCurBankInfo = (PeopleBankInfo)getIntent().getSerializableExtra("card");

        TextView name = (TextView) findViewById(R.id.name);
        name.setText(mCurBankInfo.getCardInfo().getBankName());

        TextView cardNoText = (TextView) findViewById(R.id.content);
        String cardNo = mCurBankInfo.getCardInfo().getCardNum();

        // Alipay accounts show the full account string; other cards show only the last four
        // characters, e.g. "6222020200112233" becomes "**** **** ****2233".
        if (mCurBankInfo.getCardInfo().getBankType().equals("ALiPay")) {
            cardNoText.setText(cardNo);
        } else {
            String num = cardNo.substring(cardNo.length() - 4, cardNo.length());
            String str = "**** **** ****" + num;
            cardNoText.setText(str);
        }

        ImageView image = (ImageView) findViewById(R.id.image_icon);
        // When the lookup returns the generic logo_bank drawable the view's background is cleared;
        // specific bank logos keep the layout background.
        if (BankIconUtils.getBankIcon(mCurBankInfo.getCardInfo().getBankName()) == R.drawable.logo_bank) {
            image.setBackgroundResource(0);
        }
        image.setImageResource(BankIconUtils.getBankIcon(mCurBankInfo.getCardInfo().getBankName()));

    }

    @Override
    protected void onDestroy() {
       super.onDestroy();
    }



    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.Button_next) {
            // Each tap opens a fresh password dialog; saving it both stores the text and starts
            // validation.
            CommEditDialog dialog = new CommEditDialog(this);
            dialog.setTitle("提现密码");
            dialog.setHint("输入提现密码");
            dialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                @Override
                public void onSave(String content) {
                    payPsw = content;
                    validPayPsw(content);
                }
            });
            dialog.show();
        }
    }

    /**
     * Checks the password without a progress dialog; each outcome posts one message, and a
     * successful check is what makes the handler start removeBankCardHandle.
     */
    private void validPayPsw(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String jsonStr = WithdrawHttpUtils.validPayPsw(RemoveCardActivty.this, content, true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = PAYPSW_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject temp = new JSONObject(jsonStr);

                    // "8200" means the password was accepted and "9000" goes to session handling;
                    // any other result is reported as a wrong password, while unparsable JSON is
                    // reported as SET_TIMEOUT, the connection-timeout toast.
                    if (temp.get("result").equals("8200")) {
                        Message msg = new Message();
                        msg.arg1 = PAYPSW_SUCC;
                        mHandler.sendMessage(msg);
                    } else if(temp.get("result").equals("9000")){
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.arg1 = PAYPSW_ERROR;
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = SET_TIMEOUT;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    // 解绑银行卡
    private void removeBankCardHandle(final String psw) {
        // Sends the card number with the already checked password; a null reply and unparsable
        // JSON both map to SET_TIMEOUT, while a non-success result code maps to LOAD_ERROR.
        mProgressDialog = UiUtils.buildProgressDialog(this, null,
                "正在解除银行绑定，请稍等……");

        new Thread(new Runnable() {
            @Override
            public void run() {

                String jsonStr = WithdrawHttpUtils.removeBankCard(RemoveCardActivty.this,
                        mCurBankInfo.getCardInfo().getCardNum(),
                        psw, true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = SET_TIMEOUT;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject temp = new JSONObject(jsonStr);

                    if (temp.get("result").equals("8200")) {
                        Message msg = new Message();
                        msg.arg1 = LOAD_SUCC;
                        mHandler.sendMessage(msg);
                    } else if(temp.get("result").equals("9000")){
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.arg1 = LOAD_ERROR;
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = SET_TIMEOUT;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Main-thread dispatcher for both requests; it dismisses any progress dialog first, which does
     * nothing after the password check because none was shown there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            progressDialogDismiss();

            if (msg.arg1 == SET_TIMEOUT) {
                UiUtils.toast(RemoveCardActivty.this, false,
                        "服务器连接超时，请重试！");
            } else if (msg.arg1 ==  PAYPSW_ERROR) {
                toastMsg("提现密码错误！");
            } else if (msg.arg1 ==  PAYPSW_SUCC){
                // 密码验证成功操作
                removeBankCardHandle(payPsw);
            } else if (msg.arg1 == LOAD_SUCC) {
                CommSuccDialog dialog = new CommSuccDialog(RemoveCardActivty.this);
                dialog.setContent("解除绑定成功！");
                // Both listener callbacks set RESULT_OK with the removed card under "card" and
                // finish, so the caller always learns which card was unbound.
                dialog.setCloseActivity(true);
                dialog.show();
                dialog.setOnSetListener(new CommSuccDialog.OnSetListener() {
                    @Override
                    public void okListener() {
                        Intent intent = new Intent();
                        intent.putExtra("card", mCurBankInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    @Override
                    public void closeListener() {
                        Intent intent = new Intent();
                        intent.putExtra("card", mCurBankInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            } else if (msg.arg1 == LOAD_ERROR) {
                UiUtils.toast(RemoveCardActivty.this, false, "加载错误");
            } else if(msg.arg1 == CERTIFICATE_TIMEOUT) {
                loadMsgToast("9000", "");
            }
        }
    };

    /**
     * Nulling the field after dismissing makes repeated handler messages harmless.
     */
    private void progressDialogDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
