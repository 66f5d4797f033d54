/*
 * Collects an SSID and a password and sends them out through the hiflying MulticastSmartLinker. A
 * connectivity receiver keeps the name field and the next button in line with the current Wi-Fi
 * connection, and it drops the progress dialog when Wi-Fi is lost. Pressing next checks both
 * fields, registers this activity as the link listener, starts the linker and shows a progress
 * dialog. onCompleted opens the success screen and onTimeOut opens the failure screen, both
 * through mViewHandler. onDestroy detaches the listener and unregisters the receiver.
 */
package com.brinera.massagechaircomm.ui.wifi;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.EditTextWithClear;

public class WifiSetActivity extends BaseActivity implements OnSmartLinkListener {
    private EditTextWithClear edWifiName,edWifiPsw;
    private BroadcastReceiver mWifiChangedReceiver;
    private Button mBtnSet;
    private ProgressDialog mProgressDialog;
    /**
     * Toggled by the eye icon. Only the icon image reads it here.
     */
    private boolean isEye=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi);

        initView();
        // initView must run first, because the receiver uses edWifiName, edWifiPsw and mBtnSet,
        // which initView assigns.
        initData();

    }

    private void initData() {
        mSnifferSmartLinker = MulticastSmartLinker.getInstance();
        ((MulticastSmartLinker)mSnifferSmartLinker).setMixType(1);
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A connected Wi-Fi fills the name field with the current SSID, moves focus to the
                // password field and enables next.
                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    String wifiName = getSSid();
                   edWifiName.setText(wifiName);

                    edWifiPsw.requestFocus();
                    mBtnSet.setEnabled(true);


                } else {
                    // Without Wi-Fi, next is disabled and any open progress dialog is dismissed
                    // and nulled. The completion and timeout callbacks then skip their dismiss.
                    mBtnSet.setEnabled(false);

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                }
            }
        };
        // The receiver stays registered until onDestroy.
        registerReceiver(mWifiChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    void  initView(){

        Toolbar toolbar=(Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.Button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextHandler();
            }
        });

         edWifiName=findViewById(R.id.EditText_name);
         edWifiPsw=findViewById(R.id.EditText_psw);
        // Pre-fills the name with the current SSID, or an empty string when no connection info is
        // available.
        edWifiName.setText(getSSid());
        findViewById(R.id.ImageView_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView imageView=(ImageView)v;
                isEye = !isEye;
                imageView.setImageResource(isEye?R.drawable.eye_select_icon:R.drawable.eye_unselect_icon);
            }
        });


        // This is the same button that got the next listener above. It is held here so the
        // receiver can enable or disable it.
        mBtnSet = (Button) findViewById(R.id.Button_next);


    }

    private void nextHandler() {
        // An empty name or password shows a toast and returns before the linker starts.
        if(edWifiName.getText().toString()==null||edWifiName.getText().toString().isEmpty()){
            toastMsg("请输入wifi名称");
            return;
        }
        if(edWifiPsw.getText().toString()==null||edWifiPsw.getText().toString().isEmpty()){
            toastMsg("请输入有效密码");
            return;
        }

        try {
            mSnifferSmartLinker.setOnSmartLinkListener(WifiSetActivity.this);

            // The password is passed first and the SSID second, both trimmed, so "  home " is sent
            // as "home".
            mSnifferSmartLinker.start(getApplicationContext(), edWifiPsw.getText().toString().trim(),
                    edWifiName.getText().toString().trim());

            // The dialog is built after start. If start throws, no dialog appears and the
            // exception is only printed.
            mProgressDialog = UiUtils.buildProgressDialog(WifiSetActivity.this, null,
                    "正在配置wifi，请稍等……");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onLinked(SmartLinkedModule smartLinkedModule) {

    }

    @Override
    public void onCompleted() {
        // UI work is posted to mViewHandler, so dismissing the dialog and switching screens run on
        // the main thread.
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is cleared when wifi drops during configuration
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Intent i=new Intent(WifiSetActivity.this,WifiSetSuccActiviyt.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onTimeOut() {
        // Mirrors onCompleted but opens WifiSetFailActivity instead.
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Intent i=new Intent(WifiSetActivity.this,WifiSetFailActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    protected ISmartLinker mSnifferSmartLinker;
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     */
    protected Handler mViewHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener keeps late linker callbacks from reaching the destroyed activity.
        mSnifferSmartLinker.setOnSmartLinkListener(null);
        try {
            // Wrapped so that a receiver which was never registered only prints the error.
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSSid() {
        String ssid = "";
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                ssid = wi.getSSID();
                // Strips surrounding double quotes, so "\"Home\"" becomes Home. A value of two
                // characters or fewer, or one without quotes at both ends, is returned unchanged.
                if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    return ssid.substring(1, ssid.length() - 1);
                } else {
                    return ssid;
                }
            }
        }
        // Empty when the Wi-Fi service or the connection info is unavailable.
        return ssid;
    }
}
