/*
 * Runs the withdrawal screen: it shows the payout account, takes an amount and a password, and
 * submits the request through WithdrawHttpUtils. Each network call runs on its own worker thread
 * and reports back through mHandler as a Message whose arg1 holds one of the int codes below.
 * mHandler updates the views on the UI thread and starts the next step. Withdrawal goes queryBank,
 * then amount checks in onClick, then validPayPsw, then postWithdraw. Alipay binding goes
 * getAliSign, then authV2, then onBindAlipay, then queryBank again. The worker threads and the
 * handler share mBankCardList, mCurBankInfo, payPsw and mProgressDialog.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.data.AuthResult;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog2;
import com.brinera.massagechaircomm.ui.commdialog.CommSuccDialog;
import com.brinera.massagechaircomm.utils.TimeTool;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every view registered in initView; onClick tells them apart by
 * view id.
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
    /**
     * arg1 code for the result of the Alipay SDK auth call; 22 is distinct from every other code
     * declared here.
     */
    private static final int SDK_AUTH_FLAG = 22;
    private Button   mWithdrawBtn;
    private boolean mIsSave ;
    private ImageView mImgSave,image_icon;
    private List<PeopleBankInfo> mBankCardList = new ArrayList<PeopleBankInfo>();
    private EditText edMoney;
    private TextView cardNo ,idAliPayBindBt,idAliPayName;
    private PeopleBankInfo mCurBankInfo ;
    /**
     * Message codes carried in arg1. mHandler compares them by equality, so each must stay unique
     * among these fields and SDK_AUTH_FLAG.
     */
    private int WITHDRAW_SUCC = 1 ;
    private int WITHDRAW_ERROR = 2;
    private int PAYPSW_ERROR = 5;
    private int PAYPSW_SUCC = 6;

    private int QUERY_BANK_SUCC = 3;

    private int ALIPAY_BIND_SUCC = 65;
    private int ALIPAY_BIND_ERROR = 66;
    private int ALIPAY_SIGN_SUCC = 67;
    private int ALIPAY_SIGN_ERROR = 68;

    private int QUERY_BANK_ERROR = 4;
    /**
     * Password from the edit dialog, held here so the PAYPSW_SUCC branch can pass it to
     * postWithdraw after the server accepts it.
     */
    private String payPsw = "";

  
    /**
     * Index of the chosen card, sent to WithdrawSelectBankActivity as "position" and updated from
     * its result.
     */
    private int selectBankPosition = 0;

    /**
     * Shared by every call that shows progress; progressDialogDismiss closes it on any handler
     * message, whatever the code.
     */
    private Dialog mProgressDialog;

    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    /**
     * Builds and shows a one-button AlertDialog; the optional listener runs when the dialog is
     * dismissed.
     */
    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton("确定", null)
                .setOnDismissListener(onDismiss)
                .show();
    }


    /**
     * Sends the Alipay user id and auth code from a successful SDK auth to the server. The outcome
     * is posted to mHandler as ALIPAY_BIND_SUCC or ALIPAY_BIND_ERROR.
     */
    private void onBindAlipay(final String id,final String authCode) {
        Log.w("TAG", "onBindAlipay: =="+"id:"+id);

        mProgressDialog = UiUtils.buildProgressDialog(this, null, "正在查询银行卡信息，请稍等……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, so it must stay off the UI thread; a null result is
                // treated as a failed bind.
                String jsonStr = WithdrawHttpUtils.queryBindAlipayPost(WithdrawActivity.this,id,authCode, true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = ALIPAY_BIND_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    JSONObject temp = new JSONObject(jsonStr);
                    // Only a "result" of "8200" counts as bound. The "tracNo" string goes in obj,
                    // but the handler's ALIPAY_BIND_SUCC branch does not read it and only
                    // re-queries accounts.
                    if (temp.get("result").equals("8200")) {
                        JSONObject jsonObject = temp.getJSONObject("data");
                        Message msg = new Message();
                        msg.arg1 = ALIPAY_BIND_SUCC;
                        msg.obj = jsonObject.getString("tracNo");
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = ALIPAY_BIND_ERROR;
                        // The server's "msg" goes in obj so the handler can show it in place of
                        // the generic bind-failure text.
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = ALIPAY_BIND_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mCurBankInfo = (PeopleBankInfo) data.getSerializableExtra("card");
            selectBankPosition = data.getIntExtra("position", 0);
            PeopleBankInfo info = mCurBankInfo;
            image_icon.setImageResource(BankIconUtils.getBankIcon(info.getCardInfo().getBankName()));
            cardNo = (TextView) findViewById(R.id.text_num);
        
            // Keeps the last four characters of the card number; for example, "6222001234" gives
            // "1234".
            String num = info.getCardInfo().getCardNum().substring(info.getCardInfo().getCardNum().length() - 4, info.getCardInfo().getCardNum().length());
			// A card whose bank name is the Alipay label is shown without the tail-number prefix;
			// every other card gets it.
			if (info.getCardInfo().getBankName().equals("支付宝")) {
				cardNo.setText(num+ "的" + info.getCardInfo().getBankName());
			} else {
				cardNo.setText("尾号为" + num + "的" + info.getCardInfo().getBankName());
				}
		
	}
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
	this.mBankCardList = (List<PeopleBankInfo>) getIntent().getSerializableExtra("bankInfo");
        if(mBankCardList != null && mBankCardList.size() > 0) {
            mCurBankInfo = mBankCardList.get(0);
        }else{
            // A null or empty extra is replaced by an empty list, so later size checks and the
            // appends in queryBank always have a list to work on.
            mBankCardList = new ArrayList<>();
        }
        initView();
        queryBank();
    }

    @Override
    protected void onStart() {
        super.onStart();



    }

    /**
     * Binds views and click handlers, shows the available total, sets up amount formatting and the
     * agreement checkbox, and shows the Alipay placeholder when the pay channel is 0.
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
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.all_value).setOnClickListener(this);
        idAliPayBindBt = (TextView)findViewById(R.id.id_alipay_bind_bt);
        idAliPayBindBt.setOnClickListener(this);
        idAliPayName = (TextView)findViewById(R.id.id_alipay_name);
        mWithdrawBtn = (Button)findViewById(R.id.Button_next);
        image_icon = (ImageView)findViewById(R.id.image_icon);
        cardNo = (TextView) findViewById(R.id.text_num);


        TextView value = (TextView)findViewById(R.id.value);
        // The same "total" extra is read again by the all_value click and by the upper-limit check
        // on Button_next.
        String total = getIntent().getStringExtra("total");
        value.setText("可申请的总额为：¥"+total);

        edMoney = (EditText) findViewById(R.id.text_money);
        // The field starts as "0" with the cursor after it, so typing replaces nothing and
        // appends.
        edMoney.setText("0");
        edMoney.setSelection(1);
        edMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if(text.indexOf(".") == 0){
                    // Example: typing "." gives "0.", and the cursor moves to length 1 + 1 = 2.
                    edMoney.setText("0"+s);
                    edMoney.setSelection(text.length()+1);
                }
                if(text.contains(".")){
                    int index = text.indexOf(".");
                    // Example: "12.345" has the dot at index 2, and 2 + 3 = 5 < 6, so the text
                    // becomes "12.34".
                    if(index+3 < text.length()){
                        text =  text.substring(0,index+3);
                        edMoney.setText(text);
                        edMoney.setSelection(text.length());
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.serive_arg).setOnClickListener(this);
        // The agreement checkbox state is read from CommSpMgr, so a choice made earlier is kept
        // between visits.
        mIsSave = CommSpMgr.getSeriveArg(this);
        mImgSave = (ImageView) findViewById(R.id.ImageView_Save);
        mImgSave.setOnClickListener(this);
        mImgSave.setImageResource(mIsSave ? R.drawable.selected_selected_icon : R.drawable.selected_default_icon);
        
		// For pay channel 0, the account row starts as a prompt to bind Alipay until queryBank
		// reports back.
		if (AccountKeeper.getBankPayChannel(this) == 0) {
			cardNo.setText("点击绑定支付宝");
			image_icon.setImageResource(R.mipmap.alipay);
		}
    }

	/**
	 * Clears the reference after dismissing, so a second call, or a message from a call that
	 * showed no dialog, does nothing.
	 */
	private void progressDialogDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Built in a field initializer, so it is tied to the looper of the thread that creates the
     * activity, which is the main thread; the view updates below therefore run on the UI thread.
     * It dispatches on arg1, not on what.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Runs for every message, so any finished background call removes the current progress
            // dialog.
            progressDialogDismiss();

            // Both dialog callbacks close the activity after a successful withdrawal.
            if (msg.arg1 == WITHDRAW_SUCC) {
                CommSuccDialog dialog = new CommSuccDialog(WithdrawActivity.this);
                dialog.setContent("申请操作成功!");
                dialog.setCloseActivity(true);
                dialog.show();
                dialog.setOnSetListener(new CommSuccDialog.OnSetListener() {
                    @Override
                    public void okListener() {
                        WithdrawActivity.this.finish();
                    }

                    @Override
                    public void closeListener() {
                        WithdrawActivity.this.finish();
                    }
                });
            }else if(msg.arg1 == WITHDRAW_ERROR){
                // A null obj means no server message was available (null response or parse
                // failure), so a fixed failure text is shown.
                String temp = (String) msg.obj;
                if(temp == null){
                    WithdrawActivity.this.toastMsg("申请失败！");
                }else{
                    WithdrawActivity.this.toastMsg(temp);
                }
            }

            else if(msg.arg1 == CERTIFICATE_TIMEOUT){
                // The "9000" code from the server is passed on to BaseActivity's loadMsgToast.
                WithdrawActivity.this.loadMsgToast("9000","");
            }
            else if(msg.arg1 == PAYPSW_ERROR){
                // Shows fixed text; any server "msg" in obj is not displayed.
                toastMsg("申请密码错误！");
            }
            else if(msg.arg1 == PAYPSW_SUCC){
                // The password was accepted, so the withdrawal goes ahead with the stored payPsw.
                postWithdraw(payPsw);
            }

            else if(msg.arg1 == QUERY_BANK_ERROR){
                // Without a server message, only a toast is shown. With one, the row switches to
                // the bind or add-card prompt for the current pay channel. The button is disabled
                // in both cases.
                String temp = (String) msg.obj;
                if(temp == null){
                    WithdrawActivity.this.toastMsg("查询失败！");
                }else{

					if (AccountKeeper.getBankPayChannel(WithdrawActivity.this) == 0) {
						cardNo.setText("点击绑定支付宝");
						image_icon.setImageResource(R.mipmap.alipay);
					} else {
						cardNo.setText("点击添加银行卡");
						toastMsg(temp);
					}
				
                }

                mWithdrawBtn.setEnabled(false);
            }
            else if(msg.arg1 == QUERY_BANK_SUCC){
                // Uses the first account in the list as the current one and re-enables the button.
                // An empty list shows the channel's placeholder and leaves the button disabled.
                if(mBankCardList != null && mBankCardList.size() > 0){
                    PeopleBankInfo info = mBankCardList.get(0);
                    mCurBankInfo = info;
                    image_icon.setImageResource(BankIconUtils.getBankIcon(info.getCardInfo().getBankName()));


                    // Accounts of type "ALiPay" show the full account string; bank cards show only
                    // the last four digits, as in onActivityResult.
                    if (mCurBankInfo.getCardInfo().getBankType().equals("ALiPay")) {
                        cardNo.setText(info.getCardInfo().getCardNum() + "的" + info.getCardInfo().getBankName());
                    } else {

                        String num = info.getCardInfo().getCardNum().substring(info.getCardInfo().getCardNum().length() - 4, info.getCardInfo().getCardNum().length());
                        cardNo.setText("尾号为" + num + "的" + info.getCardInfo().getBankName());
                    }
                    mWithdrawBtn.setEnabled(true);
                }else{
                    
					if (AccountKeeper.getBankPayChannel(WithdrawActivity.this) == 0) {
						cardNo.setText("点击绑定支付宝");
						image_icon.setImageResource(R.mipmap.alipay);
					} else {
						cardNo.setText("点击添加银行卡");
						image_icon.setImageResource(R.drawable.logo_bank);
						}
					
                    mWithdrawBtn.setEnabled(false);
                }
            }

            else if (msg.arg1 == SDK_AUTH_FLAG) {
                @SuppressWarnings("unchecked")
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();
                // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    onBindAlipay(authResult.getUserId(),authResult.getAuthCode());
                } else {
                    Toast.makeText(WithdrawActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    // 其他状态值则为授权失败
                }

            }
            else if(msg.arg1 == ALIPAY_BIND_SUCC){
                // After a successful bind, the account list is fetched again so the row shows the
                // new Alipay account.
                queryBank();
            }
            else if(msg.arg1 == ALIPAY_BIND_ERROR){
                String temp = (String) msg.obj;
                if(temp == null){
                    WithdrawActivity.this.toastMsg("绑定失败，请重试！");
                }else{
                    WithdrawActivity.this.toastMsg(temp);
                }
            }

            else if(msg.arg1 == ALIPAY_SIGN_SUCC){
                // The server-signed auth string from getAliSign is handed to the SDK auth flow.
                authV2((String) msg.obj);
            }
            else if(msg.arg1 == ALIPAY_SIGN_ERROR){
                String temp = (String) msg.obj;
                if(temp == null){
                    WithdrawActivity.this.toastMsg("获取验签失败，请重试！");
                }else{
                    WithdrawActivity.this.toastMsg(temp);
                }
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Checks the withdrawal password with the server on a worker thread. It shows no progress
     * dialog of its own. A "8200" result leads to PAYPSW_SUCC, "9000" to CERTIFICATE_TIMEOUT, and
     * anything else, null or unparsable to PAYPSW_ERROR.
     */
    private void validPayPsw(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = WithdrawHttpUtils.validPayPsw(WithdrawActivity.this,content, true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = PAYPSW_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    JSONObject temp = new JSONObject(jsonStr);
                    if (temp.get("result").equals("8200")) {
                        Message msg = new Message();
                        msg.arg1 = PAYPSW_SUCC;
                        mHandler.sendMessage(msg);
                    }
                    else if(temp.get("result").equals("9000")){
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.arg1 = PAYPSW_ERROR;
                        msg.obj  = temp.get("msg") ;
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = PAYPSW_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }

            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        if(v.getId() ==  R.id.Button_next){
            // Withdrawal is blocked until the agreement box is ticked; the dialog's OK opens the
            // agreement page.
            if(!mIsSave){
                CommMsgDialog2 dialog = new CommMsgDialog2(this);
                dialog.setMsg("请先阅读并勾选同意\n《蓝桥物联网系统服务使用说明》");
                dialog.show();
                dialog.setOnDialogClickListener(new CommMsgDialog2.OnCommDialogClickListener() {
                    @Override
                    public void onClickOk() {
                        Intent intent = new Intent(WithdrawActivity.this, ServiceAgreementActivity.class);
                        startActivity(intent);
                    }
                });



            }else {

                // The amount must be non-empty, at least 1 and no more than the "total" extra. For
                // example, with total "100", 0.5 is rejected as too low and 150 as too high.
                if(edMoney.getText().toString() == null || edMoney.getText().toString().isEmpty()){
                    toastMsg("申请金额不能为空！");
                    return;
                }
                float num = Float.valueOf(edMoney.getText().toString());
                if(num < 1){
                    toastMsg("申请金额不能低于1元！");
                    return;
                }
                float total = Float.valueOf(getIntent().getStringExtra("total"));
                if(num > total){
                    toastMsg("申请金额超出了总额，请重新输入！");
                    return;
                }
                CommEditDialog dialog = new CommEditDialog(this);
                dialog.setTitle("申请密码");
                dialog.setHint("输入申请密码");

                // The password is saved to payPsw before validation, because the PAYPSW_SUCC
                // branch reads it after the server replies.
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
        else if (v.getId() == R.id.all_value) {
            // Fills the field with the whole "total" extra; the text watcher still trims it to two
            // decimals.
            edMoney = (EditText) findViewById(R.id.text_money);
            String total = getIntent().getStringExtra("total");
            edMoney.setText(total);


        }
        else if(v.getId() == R.id.layout1){
            // With accounts loaded, the picker opens only when the current account is not
            // "ALiPay". With none loaded, channel 0 starts the Alipay sign-and-auth flow, and
            // other channels open the add-bank-card screen.
            if(mBankCardList != null && mBankCardList.size() > 0) {
                if (!mCurBankInfo.getCardInfo().getBankType().equals("ALiPay")) {
                    Intent intent = new Intent(this, WithdrawSelectBankActivity.class);
                    intent.putExtra("bankInfo", (Serializable) mBankCardList);
                    intent.putExtra("position", selectBankPosition);
                    startActivityForResult(intent, 0);
                }
            }
                else {
					if (AccountKeeper.getBankPayChannel(WithdrawActivity.this) == 0) {
						getAliSign();
					}else {
						Intent intent = new Intent(this, WithdrawSetBankActivity.class);
						intent.putExtra("activity", true);
						startActivity(intent);		
					}
				
                    

            }
        }

        else if(v.getId() == R.id.ImageView_Save){
            // The toggle updates the icon and saves the new value right away through CommSpMgr.
            mIsSave = !mIsSave;
            mImgSave.setImageResource(mIsSave ? R.drawable.selected_selected_icon : R.drawable.selected_default_icon);
            CommSpMgr.setSeriveArg(this,mIsSave);

        }
        else if(v.getId() == R.id.serive_arg){
            Intent intent = new Intent(this,ServiceAgreementActivity.class);
            startActivity(intent);
        }


        else {
            switch (v.getId()) {

            }
        }
    }


    /**
     * Asks the server for a signed Alipay auth string, sending the current timestamp as a string.
     * On "8200", the "authInfo" value is posted as ALIPAY_SIGN_SUCC; otherwise ALIPAY_SIGN_ERROR
     * is posted, with the server "msg" when there is one.
     */
    private void getAliSign(){
        mProgressDialog = UiUtils.buildProgressDialog(this, null, "正在获取授权，请稍等……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = WithdrawHttpUtils.querySignAlipayPost(WithdrawActivity.this,TimeTool.getTimeStamp()+"", true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = ALIPAY_SIGN_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    JSONObject temp = new JSONObject(jsonStr);
                    if (temp.get("result").equals("8200")) {
                        JSONObject jsonObject = temp.getJSONObject("data");
                        Message msg = new Message();
                        msg.arg1 = ALIPAY_SIGN_SUCC;
                        msg.obj = jsonObject.getString("authInfo");
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = ALIPAY_SIGN_ERROR;
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = ALIPAY_SIGN_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Runs the Alipay SDK auth on a new thread, because authV2 blocks until the user finishes. The
     * result map is posted to mHandler.
     */
    public void authV2(final String authInfo) {
        /**
         * authInfo 由服务端签名后返回
         */
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(WithdrawActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                // arg1 must carry the flag, because the handler tests arg1; setting what alone
                // would not reach the auth branch.
                msg.arg1 = SDK_AUTH_FLAG;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    /**
     * Chooses the submit path from the type of mCurBankInfo, so a current account must already be
     * set when the password succeeds.
     */
    private void postWithdraw(final String psw) {
        if (mCurBankInfo.getCardInfo().getBankType().equals("ALiPay")) {
            postWithdrawAliPay(psw);
        } else {
            postWithdrawBank(psw);
            }
        }
		
    /**
     * Submits a bank-card withdrawal with the current card, the password and the amount text. The
     * amount is read from edMoney when the worker thread runs, not when the button was pressed.
     */
    private void  postWithdrawBank(final String psw){
        mProgressDialog = UiUtils.buildProgressDialog(this, null, "正在申请，请稍等……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = WithdrawHttpUtils.withdrawPost(WithdrawActivity.this, mCurBankInfo,psw,edMoney.getText().toString(), true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = WITHDRAW_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    JSONObject temp = new JSONObject(jsonStr);
                    // The withdrawal succeeds on "8200". "9000" is passed on as
                    // CERTIFICATE_TIMEOUT, and other results carry the server "msg" to the
                    // WITHDRAW_ERROR toast.
                    if (temp.get("result").equals("8200")) {
                        Message msg = new Message();
                        msg.arg1 = WITHDRAW_SUCC;
                        mHandler.sendMessage(msg);
                    }
                    else if(temp.get("result").equals("9000")){
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    }
                    else {
                        Message msg = new Message();
                        msg.arg1 = WITHDRAW_ERROR;
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = WITHDRAW_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Alipay variant of the withdrawal: the same result handling as postWithdrawBank, but no card
     * object is sent.
     */
    private void  postWithdrawAliPay(final String psw){
        mProgressDialog = UiUtils.buildProgressDialog(this, null, "正在申请，请稍等……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = WithdrawHttpUtils.withdrawAliPayPost(WithdrawActivity.this, psw,edMoney.getText().toString(), true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = WITHDRAW_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    JSONObject temp = new JSONObject(jsonStr);
                    if (temp.get("result").equals("8200")) {
                        Message msg = new Message();
                        msg.arg1 = WITHDRAW_SUCC;
                        mHandler.sendMessage(msg);
                    }

                    else if(temp.get("result").equals("9000")){
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    }
                    else {
                        Message msg = new Message();
                        msg.arg1 = WITHDRAW_ERROR;
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = WITHDRAW_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches the user's payout accounts, shows a progress dialog until mHandler handles the
     * reply, and posts QUERY_BANK_SUCC, QUERY_BANK_ERROR or CERTIFICATE_TIMEOUT.
     */
    private void queryBank() {

        mProgressDialog = UiUtils.buildProgressDialog(this, null, "正在查询银行卡信息，请稍等……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = WithdrawHttpUtils.queryUserBankInfoPost(WithdrawActivity.this, true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = QUERY_BANK_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    JSONObject temp = new JSONObject(jsonStr);
                    if (temp.get("result").equals("8200")) {
                        JSONArray tempJSONArray = temp.getJSONArray("data");
                        for (int i = 0; i < tempJSONArray.length(); i++) {
                            JSONObject data = tempJSONArray.getJSONObject(i);
                            // Only records whose bankType is "ALiPay" are turned into
                            // PeopleBankInfo objects; all other records are skipped.
                            if(!data.getString("bankType").equals("ALiPay")){
                                
							}
                            else {
								
								BankCardInfo info = new BankCardInfo();
								info.setBankCode(data.getString("bankCode"));
								info.setBankName(data.getString("bankName"));
								info.setBankType(data.getString("bankType"));
							    info.setType(data.getString("type"));
								info.setCardNum(data.getString("cardNo"));

								PeopleBankInfo bankInfo = new PeopleBankInfo();
								bankInfo.setName(data.getString("name"));
								bankInfo.setCardIdNumber(data.getString("cardIdNumber"));
								bankInfo.setCardInfo(info);
								// Entries are appended to the existing list, so accounts passed in
								// through the intent stay ahead of them at index 0.
								mBankCardList.add(bankInfo);
					
                            }
                        }
                        // Success is posted even when no record was added; the handler then finds
                        // an empty list and shows the placeholder.
                        Message msg = new Message();
                        msg.arg1 = QUERY_BANK_SUCC;
                        mHandler.sendMessage(msg);
                    }
                    else if(temp.get("result").equals("9000")){
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        // The server "msg" rides along in obj, but the CERTIFICATE_TIMEOUT branch
                        // of the handler does not use it.
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    }
                    else {
                        Message msg = new Message();
                        msg.arg1 = QUERY_BANK_ERROR;
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = QUERY_BANK_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
