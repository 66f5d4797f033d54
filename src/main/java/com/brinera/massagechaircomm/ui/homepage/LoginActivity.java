/*
 * Runs the login screen: it restores the remember-password and auto-login toggles, pre-fills the
 * saved username and password, and posts the credentials with FinalHttp. On a successful response
 * it parses the JSON, saves or updates the matching account row through AccoutInfoDao, stores the
 * session values in AccountKeeper, and opens MainActivity. onCreate must set the two toggle fields
 * before initViews, because initViews draws the icons from them and may start an automatic login.
 * The request callbacks share mProgressDialog and mVailPhone with the rest of the activity.
 */
package com.brinera.massagechaircomm.ui.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.data.AccoutInfo;
import com.brinera.massagechaircomm.data.AccoutInfoDao;
import com.brinera.massagechaircomm.global.LoginInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog;
import com.brinera.massagechaircomm.ui.menu.FindPwdActivity;
import com.brinera.massagechaircomm.utils.CommUtils;
import com.brinera.massagechaircomm.utils.StringUtils;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.sql.SQLException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    private EditText mEtMobile;
    private EditText mEtPwd;

    private TextView mTvFindPwd;

    private Button mBtnLogin;

    // 密码显示
    private ImageView mImgEye;

    // 是否记忆密码
    private ImageView mImgSavePwd;

    // 是否自动登录
    private ImageView mImgAutoLogin;

    // 密码是否明文
    private boolean mIsPwdShow = false;

    // 是否记住密码
    private boolean mIsSavePwd;

    // 是否自动登录
    private boolean mIsAutoLogin;

    /**
     * Created in the request's onStart, then dismissed and set to null in both onSuccess and
     * onFailure; the null checks keep a second dismiss from running.
     */
    private Dialog mProgressDialog;

    // 返回码：注册账户
    private static final int REQ_CODE_REGISTER = 1;

    // 返回码：找回密码
    private static final int REQ_CODE_FIND_PWD = 2;

    /**
     * Created in onCreate and used twice: to restore the toggles for a given account id, and to
     * save or update that account's row after a successful login.
     */
    private AccoutInfoDao mAccoutInfoDao;

    /**
     * Filled only from data.mobile of a code "11007" response and read when that dialog's OK
     * button is pressed; it stays empty if the response has no such field.
     */
    private String mVailPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mAccoutInfoDao = new AccoutInfoDao(this);
        // The presence of this extra decides where the toggles come from: shared preferences when
        // it is absent, the stored account row with that id when it is present.
        String shanghuid = getIntent().getStringExtra("shanghuid");

        if (shanghuid == null) {
            mIsSavePwd = CommSpMgr.isRememberPwd(this);
            mIsAutoLogin = CommSpMgr.isAutoLogin(this);
        } else {
            try {
                List<AccoutInfo> mAccoutInfoList = mAccoutInfoDao.queryAll();
                for (AccoutInfo temp : mAccoutInfoList) {
                    // If no row matches, or the query throws, both toggles keep their default
                    // false.
                    if (temp.getShanghuid().equals(shanghuid)) {
                        mIsSavePwd = temp.isSavePwd();
                        mIsAutoLogin = temp.isAuto();
                        break;
                    }
                }
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }

        // Must run before initViews, which attaches listeners to the views these fields hold.
        findViews();
        initViews();

        // Marks the session as logged out whenever this screen is created, so the flag becomes
        // true again only after a successful response in dataObtain.
        AccountKeeper.setIsLogin(this, false);
    }

    private void findViews() {
        mEtMobile = (EditText) findViewById(R.id.EditText_Mobile);
        mEtPwd = (EditText) findViewById(R.id.EditText_Login_Pwd);
        mTvFindPwd = (TextView) findViewById(R.id.TextView_Find_Pwd);
        mBtnLogin = (Button) findViewById(R.id.Button_Login);
        mImgSavePwd = (ImageView) findViewById(R.id.ImageView_Save_Pwd);
        mImgAutoLogin = (ImageView) findViewById(R.id.ImageView_Auto_Login);
        mImgEye = (ImageView) findViewById(R.id.ImageView_eye);
    }

    private void initViews() {

        mTvFindPwd.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        mImgSavePwd.setOnClickListener(this);
        mImgAutoLogin.setOnClickListener(this);
        mImgEye.setOnClickListener(this);

        // 记住密码状态
        mImgSavePwd.setImageResource(mIsSavePwd ? R.drawable.selected_selected_icon
                : R.drawable.selected_default_icon);

        // 自动登录状态
        mImgAutoLogin.setImageResource(mIsAutoLogin ? R.drawable.selected_selected_icon
                : R.drawable.selected_default_icon);

        String mobile = AccountKeeper.getLastLoginName(this);
        mEtMobile.setText(mobile);

        // This reads shared preferences, not mIsSavePwd, so the pre-filled password follows the
        // global setting even when the toggles came from an account row.
        if (CommSpMgr.isRememberPwd(this)) {
            String pwd = AccountKeeper.getPwd(this);
            mEtPwd.setText(pwd);

            // An automatic login starts from onCreate only when both preferences are on and a
            // non-empty password is stored; a failed login clears that password, so the next
            // launch will not retry.
            if (CommSpMgr.isAutoLogin(this) && !StringUtils.isEmpty(pwd)) {
                dataObtain(mobile, pwd);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.TextView_Find_Pwd) {

            // 跳转：找回密码
            Intent intent = new Intent(this, FindPwdActivity.class);
            startActivity(intent);

        } else if (v.getId() == R.id.Button_Login) {

            // 点击：登录
            doLogin();

        } else if (v.getId() == R.id.ImageView_Save_Pwd) {

            // 设置：是否记住密码
            mIsSavePwd = !mIsSavePwd;

            mImgSavePwd.setImageResource(mIsSavePwd ? R.drawable.selected_selected_icon
                    : R.drawable.selected_default_icon);
            // Saved to preferences at once; the per-account row records the toggle only on the
            // next successful login.
            CommSpMgr.setRememberPwd(this, mIsSavePwd);

        } else if (v.getId() == R.id.ImageView_Auto_Login) {

            // 设置：是否自动登录
            mIsAutoLogin = !mIsAutoLogin;
            mImgAutoLogin.setImageResource(mIsAutoLogin ? R.drawable.selected_selected_icon
                    : R.drawable.selected_default_icon);
            CommSpMgr.setAutoLogin(this, mIsAutoLogin);

        } else if (v.getId() == R.id.ImageView_eye) {

            // 设置：密码是否为明文
            mIsPwdShow = !mIsPwdShow;
            mImgEye.setImageResource(mIsPwdShow ? R.drawable.eye_select_icon
                    : R.drawable.eye_unselect_icon);

            // The web-password variation masks the text, and plain TYPE_CLASS_TEXT shows it; the
            // selection on the next lines puts the cursor back at the end so typing continues
            // after the existing characters.
            mEtPwd.setInputType(mIsPwdShow ? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            String pwd = mEtPwd.getText().toString();
            mEtPwd.setSelection(pwd != null ? pwd.length() : 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from either request code closes the login screen; any other
        // result leaves it open.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQ_CODE_FIND_PWD || requestCode == REQ_CODE_REGISTER) {
            finish();
        }
    }

    /**
     * Only the username is checked here; an empty password is still sent to the server.
     */
    private void doLogin() {
        String mobile = mEtMobile.getText().toString();
        String pwd = mEtPwd.getText().toString();

        // 判断用户名输入是否为空
        if (mobile == null || mobile.isEmpty()) {
            toastMsg(R.string.acc_pls_input_username);
            return;
        }

        // 请求
        dataObtain(mobile, pwd);
    }

    /**
     * Sends the two credentials together with the app's version name and package name.
     */
    private AjaxParams initParams(String username, String password) {
        AjaxParams params = new AjaxParams();
        params.put("username", username);
        params.put("password", password);

        params.put("version", CommUtils.getPackageVersionName(this));
        params.put("bundleIdentifier", CommUtils.getPackageName(this));

        return params;
    }

    private void dataObtain(final String username, final String password) {

        FinalHttp fh = new FinalHttp();
        // The timeout is 60000 ms, or 60 seconds.
        fh.configTimeout(60000);
        fh.post("https://api.massage.example/chair/login.php", initParams(username, password), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(LoginActivity.this, null,
                        getString(R.string.logging));
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i(TAG, "onSuccess");

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                try {
                    JSONObject result = new JSONObject(json);
                    // Code "11007" asks the user to change a weak password. The method returns
                    // early, so the response is never parsed as a LoginInfo, no session data is
                    // saved, and the login flag stays false. OK opens phone verification and
                    // Cancel closes this screen. A response without "code" throws here and ends up
                    // in the catch below.
                    if (result.getString("code").equals("11007")) {
                        JSONObject tempObject;
                        if (result.has("data")) {
                            tempObject = result.getJSONObject("data");
                            if (tempObject.has("mobile")) {
                                mVailPhone = tempObject.getString("mobile");
                            }
                        }

                        // Saves the typed username both as the last login name and as the merchant
                        // name.
                        AccountKeeper.saveLoginName(LoginActivity.this, username);

                        AccountKeeper.setShanghuName(LoginActivity.this, username);

                        CommMsgDialog msgDialog = new CommMsgDialog(LoginActivity.this);
                        msgDialog.setMsg("密码过于简单，请及时修改！");
                        msgDialog.setBtnLabel("修改", "取消");
                        msgDialog
                                .setOnDialogClickListener(new CommMsgDialog.OnCommDialogClickListener() {
                                    @Override
                                    public void onClickOk() {
                                        Intent intent = new Intent(LoginActivity.this,
                                                UserVaildPhoneActivity.class);
                                        intent.putExtra("mVailPhone", mVailPhone);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onClickCancel() {
                                        finish();
                                    }
                                });
                        msgDialog.show();
                        return;
                    }

                    // 缓存用户名
                    AccountKeeper.saveLoginName(LoginActivity.this, username);

                    // 数据解析
                    LoginInfo loginInfo = dataJsonParser(json);
                    if (loginInfo == null) {
                        // 登录失败
                        AccountKeeper.savePwd(LoginActivity.this, "");
                        toastMsg(R.string.acc_login_failure);

                    } else {

                        // 登录成功
                        toastMsg(R.string.acc_login_success);

                        // 保存或更新用户信息
                        boolean flag = false;
                        // Upsert keyed by account id: the first row with the same id is updated,
                        // and otherwise a new row is saved. For example, logging in to account "A"
                        // twice inserts a row the first time and updates it the second.
                        try {
                            List<AccoutInfo> mAccoutInfoList = mAccoutInfoDao.queryAll();
                            for (AccoutInfo temp : mAccoutInfoList) {
                                if (temp.getShanghuid().equals(loginInfo.getShanghuid())) {
                                    temp.setPsw(password);
                                    temp.setName(loginInfo.getShanghuname());
                                    temp.setmLevel(loginInfo.getFlag());
                                    temp.setSavePwd(mIsSavePwd);
                                    temp.setAuto(mIsAutoLogin);
                                    mAccoutInfoDao.update(temp);
                                    flag = true;
                                    break;
                                }
                            }

                            if (!flag) {
                                AccoutInfo mAccoutInfo = new AccoutInfo();
                                mAccoutInfo.setPsw(password);
                                mAccoutInfo.setName(loginInfo.getShanghuname());
                                mAccoutInfo.setmLevel(loginInfo.getFlag());
                                mAccoutInfo.setSavePwd(mIsSavePwd);
                                mAccoutInfo.setAuto(mIsAutoLogin);
                                mAccoutInfo.setShanghuid(loginInfo.getShanghuid());
                                mAccoutInfoDao.save(mAccoutInfo);
                            }
                        } catch (java.sql.SQLException e) {
                            e.printStackTrace();
                        }

                        // 缓存密码
                        AccountKeeper.savePwd(LoginActivity.this, mIsSavePwd ? password : "");

                        AccountKeeper.setIsLogin(LoginActivity.this, true);
                        AccountKeeper.setToken(LoginActivity.this, loginInfo.getToken());
                        AccountKeeper.setShanghuId(LoginActivity.this, loginInfo.getShanghuid());
                        AccountKeeper.setShanghuName(LoginActivity.this, loginInfo.getShanghuname());
                        AccountKeeper.setShanghuLevel(LoginActivity.this, loginInfo.getFlag());
                        AccountKeeper.saveWithdrawFlag(LoginActivity.this, loginInfo.getWithdraw());
                        AccountKeeper.saveViewShow(LoginActivity.this, loginInfo.getView());
                        AccountKeeper.saveSpecial(LoginActivity.this, loginInfo.getSpecial());

                        // Only the last character counts: "0" or "10" turns instant messages off,
                        // and "1" turns them on.
                        if (loginInfo.getPushswitch().endsWith("0")) {
                            CommSpMgr.setReceiveInstantMsg(LoginActivity.this, false);
                        } else {
                            CommSpMgr.setReceiveInstantMsg(LoginActivity.this, true);
                        }

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    }
                } catch (JSONException e) {

                    // 登录失败
                    AccountKeeper.savePwd(LoginActivity.this, "");
                    toastMsg(R.string.acc_login_parser_failure);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                // 登录失败
                AccountKeeper.savePwd(LoginActivity.this, "");
                toastMsg(R.string.acc_login_failure);
            }
        });
    }

    /**
     * Parses the string again and reads "msg" first, so a response without "msg" throws for every
     * code. For "10000" it requires data with shanghuname, shanghuid, token, pushswitch, flag, an
     * int special and withdraw, while view is optional and left unset when absent.
     */
    private LoginInfo dataJsonParser(String jsonStr) throws JSONException {

        LoginInfo loginInfo = new LoginInfo();

        JSONObject result = new JSONObject(jsonStr);

        // 数据解析 - 数据1
        loginInfo.setMsg(result.getString("msg"));

        if (result.getString("code").equals("10000")) {
            // 数据解析 - 数据2
            JSONObject tempObject = result.getJSONObject("data");
            loginInfo.setShanghuname(tempObject.getString("shanghuname"));
            loginInfo.setShanghuid(tempObject.getString("shanghuid"));
            loginInfo.setToken(tempObject.getString("token"));
            loginInfo.setPushswitch(tempObject.getString("pushswitch"));
            loginInfo.setFlag(tempObject.getString("flag"));
            loginInfo.setSpecial(tempObject.getInt("special"));
            loginInfo.setWithdraw(tempObject.getString("withdraw"));
            if (tempObject.has("view")) {
                loginInfo.setView(tempObject.getString("view"));
            }
        } else {
            // Any other code is passed with its message to loadMsgToast, and null tells the caller
            // that the login failed.
            loadMsgToast(result.getString("code"), result.getString("msg"));
            return null;
        }

        return loginInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the screen becomes visible, the fields are reloaded from AccountKeeper, which
        // replaces any text typed before leaving and shows a password cleared after a failure as
        // empty.
        String mobile = AccountKeeper.getLastLoginName(this);
        mEtMobile.setText(mobile);

        String pwd = AccountKeeper.getPwd(this);
        mEtPwd.setText(pwd);
    }
}
