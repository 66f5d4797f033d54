/*
 * Base for the app's screens: onCreate pushes each instance onto the shared ActivityManager and
 * onDestroy pops it, so subclasses must call both super methods. It adds toast helpers and two
 * session handlers. Each handler calls finishAllActivity on that manager and then starts a new
 * screen; loadMsgToast picks the handler from a server status string.
 */
package com.brinera.massagechaircomm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.brinera.massagechaircomm.utils.StringUtils;
import com.brinera.massagechaircomm.utils.UiUtils;

public class BaseActivity extends AppCompatActivity {

    protected int CERTIFICATE_TIMEOUT = 17; // 证书过期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The push comes after super.onCreate and is matched by the pop in onDestroy; a subclass
        // that skips either super call leaves the manager's record out of step.
        super.onCreate(savedInstanceState);
        // 推入activity
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取出activity
        ActivityManager.getInstance().popActivity(this);
    }

    /**
     * Shows msg as given in a short Toast, unlike toastMsg(String), which first passes it through
     * StringUtils.getUnnullString.
     */
    public void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 网络出错提示
     *
     */
    protected void toastNetworkErr() {
        UiUtils.toast(this, true, R.string.network_err_info);
    }

    protected void toastMsg(String msg) {
        UiUtils.toast(this, true, StringUtils.getUnnullString(msg));
    }

    protected void toastMsg(int resId) {
        UiUtils.toast(this, true, resId);
    }

    /**
     * 登录超时直接跳转登录
     *
     */
    protected void timeoutLogin() {
        // Order: toast first, then finish every activity the manager tracks, then clear the
        // auto-login flag, and only then start LoginActivity from this activity's context.
        Toast.makeText(this, R.string.load_timeout, Toast.LENGTH_SHORT).show();
        ActivityManager.getInstance().finishAllActivity();
        CommSpMgr.setAutoLogin(this, false);
        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        startActivity(intent);
    }
    /**
     *登出再登入
     */
    protected void loadMsgToast(String Status,String Data) {
        int TOKEN_NULL = 10001;
        int TOKEN_SOON_OUT = 10002;
        int CARD_OUT = 9000;
        int mType = -1;
        // Status must be non-null, since a switch on a null String throws NullPointerException.
        // Each known code maps to the int of the same value, e.g. "10002" gives 10002; anything
        // else gives -1.
        switch (Status) {
            case "10001":
                mType = TOKEN_NULL;
                break;
            case "10002":
                mType = TOKEN_SOON_OUT;
                break;
            case "9000":
                mType = CARD_OUT;
                break;
            default:
                mType = -1;
                break;
        }
        // 10001 and 10002 share the timeoutLogin steps. 9000 shows a fixed message and returns to
        // MainActivity without touching auto-login. Any other status, e.g. "200", just toasts
        // Data.
        switch(mType){
            case 10001:
            case 10002:
                Toast.makeText(this, R.string.load_timeout, Toast.LENGTH_SHORT).show();
                ActivityManager.getInstance().finishAllActivity();
                CommSpMgr.setAutoLogin(this, false);
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
            case 9000:
                String temp = "证书已过期，需要从新进行认证！";
                Toast.makeText(this, temp, Toast.LENGTH_SHORT).show();
                ActivityManager.getInstance().finishAllActivity();
                intent = new Intent(BaseActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            default:
                Toast.makeText(this, Data, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
