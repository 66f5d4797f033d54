/*
 * Shows the account's withdrawable balance and leads to the withdrawal, bank card, phone and
 * password screens. Each network call runs on a short-lived worker thread that calls
 * WithdrawHttpUtils and reads the JSON "result" code: "8200" means success, "9000" means
 * certificate timeout, and anything else is an error. The worker then posts a Message whose arg1
 * picks a branch in mHandler on the main thread. moneyValue, mBankCardList, payPsw and
 * curMenuIndex are written by workers or menu callbacks and read later in that handler, so each
 * must be set before its Message is sent. The balance reloads on every onResume, and withdrawing
 * is blocked until the agreement box is ticked.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Activity;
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
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommMenuDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog2;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeWithdrawActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Latest balance string from the server, kept raw; it is shown formatted and passed
     * unformatted as the "total" extra to the withdraw screen.
     */
    private String moneyValue = "";

    /**
     * Dialog of whichever request is in flight; every handled Message dismisses and clears it.
     */
    private Dialog mProgressDialog;

    /**
     * Codes carried in Message.arg1 from the worker threads to mHandler; they only need to differ
     * from each other.
     */
    private int QUERY_SUCC = 0;
    private int QUERY_ERROR = 1;
    private int QUERY_BANK_SUCC = 2;
    private int QUERY_BANK_ERROR = 3;
    private int PAYPSW_ERROR = 5;
    private int PAYPSW_SUCC = 6;
    private int CERTIFICATE_TIMEOUT = 17;
    /**
     * Password typed in the menu's edit dialog, kept so that a successful check can forward it as
     * the "payPsw" extra.
     */
    private String payPsw = "";
    /**
     * Last menu position chosen; read when a password check succeeds to decide which screen opens.
     */
    private int curMenuIndex = 0;
    /**
     * Filled by queryBank on its worker thread and sent whole to the withdraw screen; onClick
     * clears it before each query because queryBank only appends.
     */
    private List<PeopleBankInfo> mBankCardList = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. It dismisses any progress dialog first, whatever the result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialogDismiss();
            if (msg.arg1 == QUERY_SUCC) {
                if (moneyValue != null && !moneyValue.isEmpty()) {
                    // Non-numeric text would make parseFloat throw here. For example "12.5" shows
                    // as "12.50", while "0" or a negative value shows as "0".
                    float temp = Float.parseFloat(moneyValue);
                    if (temp > 0) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String num = decimalFormat.format(temp);
                        tvValue.setText(num);
                    } else {
                        tvValue.setText("0");
                    }
                } else {
                    tvValue.setText("0");
                }
            } else if (msg.arg1 == PAYPSW_ERROR) {
                // Any server message in msg.obj is ignored here; the toast text is fixed.
                toastMsg("提现密码错误！");
            } else if (msg.arg1 == PAYPSW_SUCC) {
                Intent intent;
                // Index 2 is the phone menu item, the only one that verifies the password first.
                if (curMenuIndex == 2) {
                    intent = new Intent(IncomeWithdrawActivity.this, WithdrawChangePhoneActivity.class);
                } else {
                    intent = new Intent(IncomeWithdrawActivity.this, WithdrawChangePswActivity.class);
                }
                intent.putExtra("payPsw", payPsw);
                startActivity(intent);
            } else if (msg.arg1 == QUERY_ERROR) {
                // msg.obj holds the server's "msg" field when the reply parsed; null means no
                // reply or unparsable JSON, so a generic text is shown instead.
                String temp = (String) msg.obj;
                if (temp == null) {
                    toastMsg("查询失败！");
                } else {
                    toastMsg(temp);
                }
            } else if (msg.arg1 == QUERY_BANK_ERROR) {
                String temp = (String) msg.obj;
                if (temp == null) {
                    toastMsg("查询失败！");
                } else {
                    toastMsg(temp);
                }
            } else if (msg.arg1 == QUERY_BANK_SUCC) {
                Intent intent = new Intent(IncomeWithdrawActivity.this, WithdrawActivity.class);
                // The list is an ArrayList, which is serializable, so the whole list travels in
                // the extra; an empty list still opens the screen.
                intent.putExtra("bankInfo",(Serializable)mBankCardList);
                intent.putExtra("total", moneyValue);
                startActivity(intent);
            } else if (msg.arg1 == CERTIFICATE_TIMEOUT) {
                // Reached for a "9000" result from any of the three requests.
                loadMsgToast("9000", "");
            }
        }
    };
    private TextView tvValue;
    private TextView tvName;
    private ImageView mImgSave;
    private boolean mIsSave;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_withdraw) {
            if (!mIsSave) {
                CommMsgDialog2 dialog = new CommMsgDialog2(this);
                dialog.setMsg("请先阅读并勾选同意\n《九点物联网钱包提现服务协议》");
                dialog.show();
                return;
            }
            // queryBank appends to the list, so it is emptied first to avoid duplicate cards
            // across taps. The dialog is created before the thread starts so that the result
            // message can close it.
            mBankCardList.clear();
            mProgressDialog = UiUtils.buildProgressDialog(this, null, "正在查询绑定银行卡信息，请稍等……");
            queryBank();
        } else if (v.getId() == R.id.ImageView_Save||v.getId() == R.id.layout_save) {
            // The ImageView and its surrounding layout both toggle the box. The new state is saved
            // at once so that initView restores it next time.
            mIsSave = !mIsSave;
            mImgSave.setImageResource(mIsSave ? R.drawable.selected_selected_icon : R.drawable.selected_default_icon);
            CommSpMgr.setSeriveArg(this, mIsSave);
        } else if (v.getId() == R.id.serive_arg) {
            Intent intent = new Intent(this, ServiceAgreementActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.Text_daily) {
            // image and text are parallel arrays, and position i in the dropdown is the index the
            // switch below receives.
            int[] image = new int[]{
                    R.drawable.icon_record,
                    R.drawable.icon_card,
                    R.drawable.icon_phone,
                    R.drawable.icon_password_reset,
            };
            String[] text = new String[]{
                    "交易记录",
                    "银行卡管理",
                    "手机管理",
                    "密码重置",
            };
            List<CommPopData> mItemList = new ArrayList<>();
            for (int i = 0; i < image.length; i++) {
                CommPopData data = new CommPopData();
                data.setImageId(image[i]);
                data.setName(text[i]);
                mItemList.add(data);
            }
                CommMenuDialog dialog = new CommMenuDialog(this, mItemList);
                dialog.setOnClicked(new ClickedInterface() {
                    @Override
                    public void onClicked(Object obj) {
                        int pos = (int) obj;
                        // Stored for every choice, although only the password branch reads it
                        // later, through the handler.
                        curMenuIndex = pos;
                        switch (pos) {
                            case 0: {
                                Intent intent = new Intent(IncomeWithdrawActivity.this, TradeRecordActivity.class);
                                startActivity(intent);
                            }
                            break;
                            case 1: {
                                Intent intent = new Intent(IncomeWithdrawActivity.this, WithdrawMagCardActivity.class);
                                startActivity(intent);
                            }
                            break;
                            case 2: {
                                // The withdraw password is verified before the phone can be changed
                                CommEditDialog mDialog1 = new CommEditDialog(IncomeWithdrawActivity.this);
                                mDialog1.setTitle("提现密码");
                                mDialog1.setHint("请输入提现密码");
                                mDialog1.setTransformationMethod();
                                mDialog1.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                                    @Override
                                    public void onSave(String content) {
                                        // Saved before validation starts so that the handler can
                                        // pass it on once the server accepts it.
                                        payPsw = content;
                                        validPayPsw(content);
                                    }
                                });
                                mDialog1.show();
                            }
                            break;
                            case 3: {
                                Intent intent = new Intent(IncomeWithdrawActivity.this, WithdrawChangePswActivity.class);
                                startActivity(intent);
                            }
                            break;
                        }
                    }
                });
                dialog.showAsDropDown(v);
        }
    }

    /**
     * Checks the withdraw password on a worker thread and reports PAYPSW_SUCC, PAYPSW_ERROR or
     * CERTIFICATE_TIMEOUT. No progress dialog is opened for this request. A null reply, a missing
     * "result" key or bad JSON all end as PAYPSW_ERROR.
     */
    private void validPayPsw(String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = WithdrawHttpUtils.validPayPsw(IncomeWithdrawActivity.this, content, true);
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
                    } else if (temp.get("result").equals("9000")) {
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = PAYPSW_ERROR;
                        msg.obj = temp.get("msg");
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_withdraw);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. It first finishes the other tracked activities and
        // then fetches the balance again.
        removeOtherActivity();
        querBamkBalanc();
    }

    /**
     * Finishes each activity on the shared stack that is neither this one nor
     * MainActivity.instance, so only those two remain.
     */
    public void removeOtherActivity() {
        Stack<Activity> tmp = ActivityManager.getInstance().getActivityStack();
        for (Activity activity : tmp) {
            if (activity != this && activity != MainActivity.instance) {
                activity.finish();
            }
        }
    }

    /**
     * Opens a progress dialog, then fetches the balance off the main thread. On "8200" it stores
     * data.money in moneyValue before sending QUERY_SUCC, so the handler formats the fresh value.
     */
    private void querBamkBalanc() {
        mProgressDialog = UiUtils.buildProgressDialog(this, null, "正在查询余额，请稍等……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = WithdrawHttpUtils.queryBalancPost(IncomeWithdrawActivity.this, true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = QUERY_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject temp = new JSONObject(jsonStr);
                    if (temp.get("result").equals("8200")) {
                        JSONObject data = temp.getJSONObject("data");
                        moneyValue = data.getString("money");
                        Message msg = new Message();
                        msg.arg1 = QUERY_SUCC;
                        mHandler.sendMessage(msg);
                    } else if (temp.get("result").equals("9000")) {
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = QUERY_ERROR;
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.arg1 = QUERY_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Wires the toolbar back arrow to finish and shows the "value" extra until the first balance
     * reply replaces it. It also restores the saved agreement state into the checkbox icon.
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String value = getIntent().getStringExtra("value");

        findViewById(R.id.Button_withdraw).setOnClickListener(this);
        toolbar.findViewById(R.id.Text_daily).setOnClickListener(this);

        tvValue = findViewById(R.id.TextView_value);
        tvName = findViewById(R.id.TextView_name);
        tvName.setText(AccountKeeper.getShanghuName(this));
        tvValue.setText(value);
        findViewById(R.id.serive_arg).setOnClickListener(this);
        mIsSave = CommSpMgr.getSeriveArg(this);
        mImgSave = (ImageView) findViewById(R.id.ImageView_Save);
        mImgSave.setOnClickListener(this);
        mImgSave.setImageResource(mIsSave ? R.drawable.selected_selected_icon : R.drawable.selected_default_icon);
        findViewById(R.id.layout_save).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each element of the "data" array becomes a BankCardInfo (code, name, type, card number)
     * wrapped in a PeopleBankInfo with the holder's name and ID number. A missing field throws
     * JSONException and ends as QUERY_BANK_ERROR. Cards parsed before that point stay in
     * mBankCardList until the next tap clears it.
     */
    private void queryBank() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = WithdrawHttpUtils.queryUserBankInfoPost(IncomeWithdrawActivity.this, true);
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
                            mBankCardList.add(bankInfo);
                        }
                        Message msg = new Message();
                        msg.arg1 = QUERY_BANK_SUCC;
                        mHandler.sendMessage(msg);
                    } else if (temp.get("result").equals("9000")) {
                        Message msg = new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        // The message is attached, but the CERTIFICATE_TIMEOUT branch does not
                        // read it.
                        msg.obj = temp.get("msg");
                        mHandler.sendMessage(msg);
                    } else {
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

    /**
     * Clearing the field after dismissing makes repeat calls harmless when several messages arrive
     * or none of them opened a dialog.
     */
    private void progressDialogDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
