/*
 * Collects a bank card number and then either looks the card up or registers an account for a bank
 * picked from a server-supplied list, depending on the card type passed in. The caller must supply
 * a PeopleBankInfo under the "bankcard" extra; a bank type ending in "PC" shows the layout_duigong
 * section and routes Button_next to setDuiGongBankInfo, otherwise the name row is shown and
 * Button_next runs qureyBankInfo. Every network call runs on a new Thread and reports back only
 * through mHandler, which switches on msg.arg1. Tapping the bank name fetches a bank list, and the
 * entry chosen from it is kept in mDuiGongBankInfo, which setDuiGongBankInfo needs before it will
 * submit.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.DuiGongBankInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommBankExplainDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommListDialog;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawAddCareActivity extends BaseActivity implements View.OnClickListener {

    private EditText edCardNum;
    private TextView edName;

    /**
     * Holder info handed in by the caller; initView and onClick read it without a null check, so
     * the "bankcard" extra must be present.
     */
    private PeopleBankInfo mPeopleBankInfo;
    /**
     * Filled from the card lookup reply and forwarded to WithdrawAddBankInfoActivity when a
     * QUERY_SUCC message arrives without a list.
     */
    private BankCardInfo mBankInfo;
    /**
     * Bank picked from the list query, either as the sole result or by name from the list dialog;
     * its bank code is required before submitting.
     */
    private DuiGongBankInfo mDuiGongBankInfo;
    /**
     * Built on the worker thread in setDuiGongBankInfo and returned to the caller under "card"
     * once SET_SUCC arrives.
     */
    private PeopleBankInfo mCurBankInfo;

    private TextView edGongSiName;
    private TextView tvBankName;
    private Dialog mProgressDialog;

    /**
     * Values carried in Message.arg1 so mHandler can tell which worker result arrived; they must
     * stay distinct from each other and from CERTIFICATE_TIMEOUT.
     */
    private int QUERY_SUCC = 2;
    private int QUERY_ERROR = 3;
    private int SET_SUCC = 4;
    private int SET_ERROR = 5;

    /**
     * Clearing the field after dismissing lets the null checks before each request build a fresh
     * dialog next time.
     */
    private void progressDialogDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        mPeopleBankInfo = (PeopleBankInfo)getIntent().getSerializableExtra("bankcard");
        initView();

    }

    //添加银行卡
    private void initView() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.Button_next).setOnClickListener(this);
        findViewById(R.id.image_explain1).setOnClickListener(this);

        edCardNum = (EditText) findViewById(R.id.EditText_saver);
        edCardNum.setInputType(InputType.TYPE_CLASS_NUMBER);//数字
        edName = (TextView) findViewById(R.id.EditText_date);
        edName.setText(mPeopleBankInfo.getName());

        LinearLayout mGongSiLayout=(LinearLayout) findViewById(R.id.layout_duigong);
        RelativeLayout mNameLayout=(RelativeLayout) findViewById(R.id.layout_date);

        edGongSiName=(TextView) findViewById(R.id.EditText_gongsiname);

        tvBankName = (TextView) findViewById(R.id.text_bank);

        // The same suffix test is repeated in onClick, so the visible section and the submit path
        // always agree.
        if(mPeopleBankInfo.getCardInfo().getBankType().endsWith("PC"))
        {
            // The layout_duigong name field is prefilled with the holder name.
            edGongSiName.setText(mPeopleBankInfo.getName());
            mGongSiLayout.setVisibility(View.VISIBLE);
            mNameLayout.setVisibility(View.GONE);
        }
        else
        {
            mGongSiLayout.setVisibility(View.GONE);
            mNameLayout.setVisibility(View.VISIBLE);
        }

        tvBankName.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.Button_next) {
            if(mPeopleBankInfo.getCardInfo().getBankType().endsWith("PC"))
            {
                setDuiGongBankInfo();
            }
            else {
                qureyBankInfo();
            }
        }else if(v.getId() == R.id.image_explain1) {
            CommBankExplainDialog dialog = new CommBankExplainDialog(this);
            dialog.setTitle(R.string.bankcard_title_user);
            dialog.setContent(R.string.bankcard_explain3);
            dialog.setImageRes(0);
            dialog.show();
        }else if (v.getId() == R.id.text_bank) {
            // This path builds a dialog without checking mProgressDialog first, so any dialog
            // already held is replaced by the new one.
            mProgressDialog = UiUtils.buildProgressDialog(WithdrawAddCareActivity.this, 0, R.string.loading_querybank_default);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An empty bank name is sent to the list query; the reply decides whether one
                    // bank is filled in directly or a choice list is shown.
                    qureyDuiGongBankInfo("");
                }
            }).start();

        }
    }

    /**
     * Validates the form on the UI thread, then posts the entries on a worker thread and reports
     * SET_SUCC, SET_ERROR or CERTIFICATE_TIMEOUT to mHandler.
     */
    private void setDuiGongBankInfo()
    {
        String mName=edGongSiName.getText().toString();

        String mCardNum=edCardNum.getText().toString();

        String mBankName=tvBankName.getText().toString();

        // Checks run in order and stop at the first failure, so an empty card number is reported
        // before a missing name or bank.
        if (mCardNum == null || mCardNum.isEmpty()) {
            toastMsg("请填写正确的卡号！");
            return;
        }
        if (mName == null || mName.isEmpty()) {
            toastMsg("请填写名称！");
            return;
        }
        if (mBankName == null || mBankName.isEmpty()) {
            toastMsg("请选择银行名称！");
            return;
        }
        // Typing a bank name is not enough; a bank code from the list query must already be
        // stored.
        if (mDuiGongBankInfo == null || mDuiGongBankInfo.getBankCode() == null || mDuiGongBankInfo.getBankCode().isEmpty()) {
            toastMsg("未查询到正确的银行行号，请检查银行名称是否正确！");
            return;
        }


        // The null check reuses a dialog that is still open instead of stacking a second one.
        if (mProgressDialog == null) {
            mProgressDialog = UiUtils.buildProgressDialog(WithdrawAddCareActivity.this,
                    0, R.string.loading_text_default);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The card sent to the server takes its code from mDuiGongBankInfo and a fixed
                // "PC" type, whatever type the incoming card had.
                BankCardInfo mCardInfo =new BankCardInfo();
                mCardInfo.setCardNum(edCardNum.getText().toString());
                mCardInfo.setBankName(tvBankName.getText().toString());
                mCardInfo.setBankCode(mDuiGongBankInfo.getBankCode());
                mCardInfo.setBankType("PC");

                // Copies holder fields from the incoming info, so only the card part differs from
                // what the caller passed in.
                mCurBankInfo =new PeopleBankInfo();
                mCurBankInfo.setCardInfo(mCardInfo);
                mCurBankInfo.setName(mPeopleBankInfo.getName());
                mCurBankInfo.setPhone(mPeopleBankInfo.getPhone());
                mCurBankInfo.setCcv(mPeopleBankInfo.getCcv());
                mCurBankInfo.setValidTime(mPeopleBankInfo.getValidTime());


                String jsonStr = WithdrawHttpUtils.addDuiGongBankPost(WithdrawAddCareActivity.this, mCardInfo, edGongSiName.getText().toString(), true);
                try {
                    if (jsonStr == null) {
                        Message msg = new Message();
                        msg.arg1 = SET_ERROR;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject temp = new JSONObject(jsonStr);

                    // "8200" counts as success and "9000" as CERTIFICATE_TIMEOUT; any other code
                    // goes to SET_ERROR with the server's "msg" value.
                    if (temp.get("result").equals("8200")) {
                        Message msg=new Message();
                        msg.arg1 = SET_SUCC;

                        mHandler.sendMessage(msg);

                    } else if (temp.get("result").equals("9000")) {
                        Message msg=new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg=new Message();
                        msg.arg1 = SET_ERROR;
                        // This is the only message sent here that carries text in obj, so
                        // SET_ERROR shows the server message, while every other error falls back
                        // to a fixed toast.
                        msg.obj=temp.get("msg");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {

                    Message msg=new Message();
                    msg.arg1 = SET_ERROR;

                    mHandler.sendMessage(msg);

                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Runs on the calling worker thread and sends mHandler a QUERY_SUCC whose obj is the list of
     * banks matching bankName, or QUERY_ERROR or CERTIFICATE_TIMEOUT.
     */
    private void qureyDuiGongBankInfo(String bankName) {
        String jsonStr = WithdrawHttpUtils.queryDuiGongBankInfoPost(this, bankName, true);
        try {
            if(jsonStr == null) {
                Message msg=new Message();
                msg.arg1 = QUERY_ERROR;

                mHandler.sendMessage(msg);

                return;
            }

            JSONObject temp = new JSONObject(jsonStr);

            if(temp.get("result").equals("8200")) {
                mBankInfo = new BankCardInfo();
                // A missing "data" or "bankNames" key throws JSONException, which is reported as
                // QUERY_ERROR.
                JSONArray jsonArray = temp.getJSONObject("data").getJSONArray("bankNames");

                List<DuiGongBankInfo>  mInfo=new ArrayList<>();

                for(int i = 0; i < jsonArray.length(); ++ i) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    // This local shadows the field of the same name, so the field is left
                    // unchanged until the handler picks an entry.
                    DuiGongBankInfo mDuiGongBankInfo = new DuiGongBankInfo();
                    mDuiGongBankInfo.setBankCode(object.getString("bankCode"));
                    mDuiGongBankInfo.setBankName(object.getString("bankName"));
                    mInfo.add(mDuiGongBankInfo);
                }

                Message msg=new Message();
                msg.arg1 = QUERY_SUCC;
                // A non-null list in obj is what makes the handler treat this QUERY_SUCC as a bank
                // pick rather than a card lookup.
                msg.obj = mInfo;

                mHandler.sendMessage(msg);
            } else if(temp.get("result").equals("9000")) {
                Message msg=new Message();
                msg.arg1 = CERTIFICATE_TIMEOUT;

                mHandler.sendMessage(msg);
            } else {

                Message msg=new Message();
                msg.arg1 = QUERY_ERROR;

                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            Message msg=new Message();
            msg.arg1 = QUERY_ERROR;

            mHandler.sendMessage(msg);

            e.printStackTrace();
        }
    }

    /**
     * Checks the name and card number, then looks the card up on a worker thread; on success
     * mHandler opens WithdrawAddBankInfoActivity.
     */
    private void qureyBankInfo() {
        String name = edName.getText().toString();
        String code = edCardNum.getText().toString();

        // name.isEmpty() runs before the null test, and both strings come from toString(), so only
        // emptiness stops the request here.
        if(name == null || name.isEmpty() || code.isEmpty() || code == null) {
            toastMsg("请填写完整信息之后，再重试！");
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = UiUtils.buildProgressDialog(WithdrawAddCareActivity.this,
                    0, R.string.loading_text_default);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The card number is read from the field again inside the thread rather than
                // reusing the value checked above.
                String jsonStr = WithdrawHttpUtils.queryBankInfoPost(WithdrawAddCareActivity.this, edCardNum.getText().toString(), true);
                try {
                    if(jsonStr == null) {

                        Message msg=new Message();
                        msg.arg1 = QUERY_ERROR;

                        mHandler.sendMessage(msg);


                        return;
                    }

                    JSONObject temp = new JSONObject(jsonStr);

                    // All four fields are read with getString, so a reply lacking any one of them
                    // ends as QUERY_ERROR instead of a partial mBankInfo.
                    if(temp.get("result").equals("8200")) {
                        mBankInfo = new BankCardInfo();
                        JSONObject data = temp.getJSONObject("data");

                        mBankInfo.setBankCode(data.getString("bankCode"));
                        mBankInfo.setBankName(data.getString("bankName"));
                        mBankInfo.setBankType(data.getString("bankType"));
                        mBankInfo.setType(data.getString("type"));
                        mBankInfo.setCardNum(edCardNum.getText().toString());

                        // obj stays null here, which sends the handler down the navigation branch
                        // instead of the bank-pick branch.
                        Message msg=new Message();
                        msg.arg1 = QUERY_SUCC;

                        mHandler.sendMessage(msg);
                    } else if(temp.get("result").equals("9000")) {

                        Message msg=new Message();
                        msg.arg1 = CERTIFICATE_TIMEOUT;

                        mHandler.sendMessage(msg);
                    } else {
                        Message msg=new Message();
                        msg.arg1 = QUERY_ERROR;

                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {

                    Message msg=new Message();
                    msg.arg1 = QUERY_ERROR;

                    mHandler.sendMessage(msg);

                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Runs on the thread that created the activity, so all view and navigation work from worker
     * results happens here.
     */
    private Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage( Message msg) {
            // Dismissed before any branch, so each result closes whichever progress dialog is
            // open, including on errors.
            progressDialogDismiss();

            if(msg.arg1 == QUERY_SUCC)
            {
                final List<DuiGongBankInfo> temp=(List<DuiGongBankInfo>)msg.obj;
                // A null list means the reply came from qureyBankInfo: the collected info goes
                // forward and this screen closes.
                if (temp == null) {
                    Intent intent = new Intent(WithdrawAddCareActivity.this, WithdrawAddBankInfoActivity.class);
                    intent.putExtra("peopleinfo", mPeopleBankInfo);
                    intent.putExtra("bankinfo", mBankInfo);
                    startActivity(intent);
                    finish();
                } else {

                    // With one match the bank is filled in directly; with, say, three, a list
                    // dialog lets the user choose by name.
                    if(temp.size() == 0)
                    {
                        UiUtils.toast(WithdrawAddCareActivity.this, false, "暂未查询到相关银行信息，请更换银行名称！");
                        return;
                    }
                    if(temp.size() == 1)
                    {
                        mDuiGongBankInfo=temp.get(0);
                        tvBankName.setText(mDuiGongBankInfo.getBankName());
                    }
                    else
                    {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < temp.size(); ++i) {
                            list.add(temp.get(i).getBankName());
                        }
                        CommListDialog mPopMenuView = new CommListDialog(WithdrawAddCareActivity.this);
                        mPopMenuView.addItems(list);
                        mPopMenuView.show();
                        mPopMenuView.setOnItemClickListener(new CommListDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(String content) {
                                // A choice containing "其他银行" opens a free-text dialog instead; any
                                // other choice is taken as the bank name.
                                if(content.indexOf("其他银行")<0)
                                {
                                    tvBankName.setText(content);
                                    // If two entries had the same name, the first one in list
                                    // order would be stored.
                                    for(DuiGongBankInfo mInfo:temp)
                                    {
                                        // Matching uses the exact name, so the entry whose name
                                        // equals the picked item is chosen.
                                        if(content.equals(mInfo.getBankName()))
                                        {
                                            mDuiGongBankInfo=mInfo;
                                            break;
                                        }
                                    }
                                }
                                else {
                                    // The typed name is sent back through qureyDuiGongBankInfo, so
                                    // its reply comes through this same handler and can again give
                                    // a single match or a new list.
                                    CommEditDialog commEditDialog = new CommEditDialog(WithdrawAddCareActivity.this);
                                    commEditDialog.setTitle("银行名称");
                                    commEditDialog.setHint("请输入银行名称");
                                    commEditDialog.setEyeImage(true);
                                    commEditDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                                        @Override
                                        public void onSave(String content) {
                                            final String name=content;

                                            mProgressDialog = UiUtils.buildProgressDialog(WithdrawAddCareActivity.this, 0, R.string.loading_querybank_default);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    qureyDuiGongBankInfo(name);
                                                }
                                            }).start();

                                        }
                                    });
                                    commEditDialog.show();
                                }

                            }
                        });
                    }
                }
            }
            else if(msg.arg1 == QUERY_ERROR){
                // No QUERY_ERROR message sent in this class sets obj, so the fixed lookup-failure
                // toast is what shows.
                String temp=(String)msg.obj;
                if(temp == null) {
                    toastMsg("银行卡查询失败！");
                }
                else {
                    toastMsg(temp);
                }
            }
            else if(msg.arg1 == CERTIFICATE_TIMEOUT){
                // Handling of the "9000" code is passed to loadMsgToast.
                loadMsgToast("9000", "");
            }
            else if(msg.arg1 == SET_SUCC)
            {
                // Returns the newly built card to the caller with RESULT_OK under the "card" key.
                Intent intent = new Intent();
                intent.putExtra("card", mCurBankInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
            else if(msg.arg1 == SET_ERROR)
            {
                String temp=(String)msg.obj;
                if(temp == null) {
                    toastMsg("设置失败！");
                }
                else {
                    toastMsg(temp);
                }
            }
        }
    };

}
