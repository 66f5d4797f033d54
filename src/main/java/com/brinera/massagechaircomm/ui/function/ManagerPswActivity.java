/*
 * Changes a password through a two-tab form. The tab selected by changeTab decides the value sent
 * as isadminpwd. The three password fields each have an eye icon that toggles masking through its
 * own flag. Submitting checks the inputs locally first, then POSTs the old and new passwords with
 * the session token. On success the form layout is swapped for a result layout, and switching tabs
 * clears the fields and brings the form back.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.utils.UiUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ManagerPswActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each flag tracks whether its matching field currently shows plain text. All three start
     * false, which means masked.
     */
    private boolean mShowPwdOld = false;
    private boolean mShowPwd = false;
    private boolean mShowPwdOnce = false;

    private EditText mEtPwdOld;
    private ImageView mImgShowPwdOld;
    private EditText mEtPwd;
    private ImageView mImgShowPwd;
    private EditText mEtPwdOnce;
    private ImageView mImgShowPwdOnce;

    /**
     * layout1 holds the form and layout2 replaces it after a successful change. Either tab click
     * restores layout1.
     */
    private LinearLayout layout1;
    private RelativeLayout layout2;

    private ProgressDialog mProgressDialog;
    /**
     * Holds 0 or 1 and is set only through changeTab. It is read when the OK button submits.
     */
    private int mCurTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_psw);
        mCurTabIndex = 0;
        initData();
        // Colours the tab bars to match the first tab, keeping the display in step with
        // mCurTabIndex.
        changeTab(0);
    }

    private void initData() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtPwdOld = (EditText) findViewById(R.id.EditText_Host_Modify_Pwd_Old);
        mImgShowPwdOld = (ImageView) findViewById(R.id.ImageView_AddHost_ShowPwd_Old);
        mImgShowPwdOld.setOnClickListener(this);

        mEtPwd = (EditText) findViewById(R.id.EditText_Host_Modify_Pwd);
        mImgShowPwd = (ImageView) findViewById(R.id.ImageView_AddHost_ShowPwd);
        mImgShowPwd.setOnClickListener(this);

        mEtPwdOnce = (EditText) findViewById(R.id.EditText_Host_Modify_Pwd_once);
        mImgShowPwdOnce = (ImageView) findViewById(R.id.ImageView_AddHost_ShowPwd_once);
        mImgShowPwdOnce.setOnClickListener(this);

        findViewById(R.id.Button_ok).setOnClickListener(this);
        findViewById(R.id.Text_bar_1).setOnClickListener(this);
        findViewById(R.id.Text_bar_2).setOnClickListener(this);

        layout1 = (LinearLayout) findViewById(R.id.layout_1);
        layout2 = (RelativeLayout) findViewById(R.id.layout_2);
        layout1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ImageView_AddHost_ShowPwd) {
            mShowPwd = !mShowPwd;
            mImgShowPwd.setImageResource(mShowPwd ? R.drawable.eye_select_icon : R.drawable.eye_unselect_icon);
            // Plain TYPE_CLASS_TEXT shows the characters. Adding the web-password variation masks
            // them again.
            mEtPwd.setInputType(mShowPwd ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // Changing the input type can move the cursor, so it is put back at the end of the
            // current text.
            mEtPwd.setSelection(mEtPwd.length());
        } else if (v.getId() == R.id.ImageView_AddHost_ShowPwd_Old) {
            mShowPwdOld = !mShowPwdOld;
            mImgShowPwdOld.setImageResource(mShowPwdOld ? R.drawable.eye_select_icon : R.drawable.eye_unselect_icon);
            mEtPwdOld.setInputType(mShowPwdOld ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mEtPwdOld.setSelection(mEtPwdOld.length());
        } else if (v.getId() == R.id.ImageView_AddHost_ShowPwd_once) {
            mShowPwdOnce = !mShowPwdOnce;
            mImgShowPwdOnce.setImageResource(mShowPwdOnce ? R.drawable.eye_select_icon : R.drawable.eye_unselect_icon);
            mEtPwdOnce.setInputType(mShowPwdOnce ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mEtPwdOnce.setSelection(mEtPwdOnce.length());
        } else if (v.getId() == R.id.Button_ok) {
            // The current tab index decides which kind of change is requested.
            pswHandle(mCurTabIndex);
        } else if (v.getId() == R.id.Text_bar_1) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            // Clearing all three fields means input typed under one tab never carries over to the
            // other.
            mEtPwdOld.setText("");
            mEtPwd.setText("");
            mEtPwdOnce.setText("");
            changeTab(0);
        } else if (v.getId() == R.id.Text_bar_2) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            mEtPwdOld.setText("");
            mEtPwd.setText("");
            mEtPwdOnce.setText("");
            changeTab(1);
        }
    }

    private void changeTab(int index) {
        ImageView mImageBar1 = (ImageView) findViewById(R.id.image_bar_dail);
        ImageView mImageBar2 = (ImageView) findViewById(R.id.image_bar_income);

        mCurTabIndex = index;
        // Any index other than 0 is treated as the second tab. The selected tab's bar turns white
        // and the other turns orange.
        if (index == 0) {
            mImageBar1.setBackgroundResource(R.color.white);
            mImageBar2.setBackgroundResource(R.color.upgrade_orange);
        } else {
            mImageBar2.setBackgroundResource(R.color.white);
            mImageBar1.setBackgroundResource(R.color.upgrade_orange);
        }
    }

    /**
     * 修改密码
     *
     * @param type 当前标签页序号
     */
    private void pswHandle(int type) {
        String oldPwd = mEtPwdOld.getText().toString();
        String newPwd = mEtPwd.getText().toString();
        String oncePwd = mEtPwdOnce.getText().toString();
        // Checks run in order, and the first failure toasts and stops: the new password must be 6
        // to 12 characters inclusive, match the confirmation, and differ from the old one.
        // Example: "abc12" fails on length, and "abc123" with confirmation "abc124" fails on the
        // match. The old password itself is not checked here.
        if (newPwd.length() < 6 || newPwd.length() > 12) {
            UiUtils.toast(ManagerPswActivity.this, false, R.string.input_pwd_condition);
            return;
        }

        if (!newPwd.equals(oncePwd)) {
            UiUtils.toast(ManagerPswActivity.this, false, R.string.pls_input_pwd_error);
            return;
        }

        if (oldPwd.equals(newPwd)) {
            UiUtils.toast(ManagerPswActivity.this, false, R.string.pls_input_pwd_error1);
            return;
        }
        // String concatenation turns the tab index into "0" or "1".
        modefyPswHandler(type + "", oldPwd, newPwd);
    }

    private void modefyPswHandler(String type, String oldPsw, String newPsw) {
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("password", oldPsw);
        params.put("newpassword", newPsw);
        // The tab index travels as this field, so the same endpoint serves both tabs.
        params.put("isadminpwd", type);

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://chair.example/chair/password.php", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mProgressDialog = UiUtils.buildProgressDialog(ManagerPswActivity.this, null, "正在修改密码，请稍后……");
                    }

                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        try {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }

                            JSONObject result = new JSONObject(json);
                            // Only the code "10000" counts as success, and it swaps the form for
                            // the result layout. Any other code is passed with msg to
                            // loadMsgToast, and the form stays in place.
                            if (result.getString("code").equals("10000")) {
                                layout1.setVisibility(View.GONE);
                                layout2.setVisibility(View.VISIBLE);
                            } else {
                                loadMsgToast(result.getString("code"), result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // An unparsable response is reported with the same failure message as
                            // a network error.
                            Toast.makeText(ManagerPswActivity.this, R.string.pwd_modify_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        Toast.makeText(ManagerPswActivity.this, R.string.pwd_modify_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
