/*
 * Shows the splash layout for three seconds on a background thread, then returns to the UI thread
 * to route the user. The first launch goes to the welcome screen and clears a stored first-open
 * flag; later launches go to login. An update path posts the package name to a server and compares
 * the returned version. Depending on the returned status it prompts for, forces or skips a
 * download. The download runs on a worker thread and posts to `handler`, which dismisses the
 * shared progress dialog, then either routes onward or opens the installer.
 */
package com.brinera.massagechaircomm.ui.launch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.global.AppConfig;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.utils.CommUtils;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity{

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Shared progress dialog, built when a version check or download starts. Each callback and
     * `handler` dismisses it and sets it to null, so only the first dismissal acts.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Codes understood only by MyHandler; they are separate from the plain 1 and 2 values that
     * `handler` handles.
     */
    private static final int MSG_CODE_WELCOME = 2;
    private static final int MSG_CODE_LOGIN = 3;

    private MyHandler mHandler = new MyHandler(this);

    /**
     * Receives results from the download worker thread. Because it is created with the activity,
     * its messages are handled on the main thread. A value of 1 means carry on to the normal next
     * screen; a value of 2 means the APK is written and can be installed.
     */
    Handler handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
          // The dialog is dismissed before branching so it never stays over the next screen or the
          // installer.
          if(null != mProgressDialog){
              mProgressDialog.dismiss();
              mProgressDialog = null;
          }
          if(msg.what==1){
              delayedJumpHandler();
          }else if(msg.what==2){
              installNewApk();
          }
          super.handleMessage(msg);
      }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The wait runs off the main thread so the splash can draw. Navigation must go back
        // through runOnUiThread because it starts activities.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            delayedJumpHandler();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // Even if the sleep is interrupted the user is still routed on, so the splash
                    // never hangs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            delayedJumpHandler();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    // 启动页屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Calling finish keeps the splash off the back stack.
     */
    public void jump2Welcome() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, WelcomeLottieActivity.class);
        startActivity(intent);
        finish();
    }

    private void jump2Login() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the foreground change to the JPush SDK; the onPause call below is its pair.
        JPushInterface.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
    /**
     * Posts this app's package name with an 8-second timeout. Every outcome, whether no update, a
     * declined update, bad JSON or a network failure, ends in delayedJumpHandler unless a download
     * starts.
     */
    private void checkAppVarsion(){
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(8000);
        AjaxParams params  = new AjaxParams();
        params.put("appName", CommUtils.getPackageName(this));
        fh.post("http://cloudserver.example/lc_stats/pmsapplicationinfo/newVersion.action?", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(SplashActivity.this, null, "检测版本中，请稍后……");
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if(null != mProgressDialog){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                try{
                    JSONObject result = new JSONObject(json);
                    // A response naming a different app is ignored and the user is routed on.
                    if(result.getString("appname").equals(CommUtils.getPackageName(SplashActivity.this))){
                        final String appPosition = result.getString("position");
                        final String appStatus = result.getString("status");
                        final String version = result.getString("version");
                        // Plain String comparison, character by character. A server "2.0" against
                        // an installed "1.5" gives a positive result, so the update path
                        // continues; an equal or smaller string skips it.
                        if(version.compareTo(CommUtils.getPackageVersionName(SplashActivity.this)) <= 0){
                        	delayedJumpHandler();
                        	return;
                        }
                        // 状态2：询问是否更新；状态3：直接下载更新
                        if(appStatus.endsWith("2")){
                            CommMsgDialog commTextDialog = new CommMsgDialog(SplashActivity.this);
                            commTextDialog.setMsg("当前有版本更新，需要立马更新版本吗?");
                            commTextDialog.setBtnLabel("立即更新", "下次更新");
                            commTextDialog.setOnDialogClickListener(new CommMsgDialog.OnCommDialogClickListener() {
                                @Override
                                public void onClickOk() {
                                    // The dialog is created before the thread starts so `handler`
                                    // can dismiss it when the download ends.
                                    SplashActivity.this.mProgressDialog = UiUtils.buildProgressDialog(SplashActivity.this, null, "正在下载新版本，请稍等……");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadAppHandler(appPosition);
                                        }
                                    }).start();
                                }

                                @Override
                                public void onClickCancel() {
                                	delayedJumpHandler();
                                }
                            });
                            commTextDialog.show();

                        }else if(appStatus.endsWith("3")){
                            // Status 3 downloads without asking.
                            SplashActivity.this.mProgressDialog = UiUtils.buildProgressDialog(SplashActivity.this, null, "正在下载新版本，请稍等……");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadAppHandler(appPosition);
                                }
                            }).start();
                        }else{
                        	delayedJumpHandler();
                        }
                    }else{
                    	delayedJumpHandler();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    delayedJumpHandler();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if(null != mProgressDialog){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                delayedJumpHandler();
            }
        });
    }

    /**
     * Runs on a worker thread. Any earlier APK is deleted first, then the response at `httpUrl` is
     * streamed into the cache file in 256-byte chunks. The result is reported to `handler` rather
     * than touching the UI directly.
     */
    protected void downloadAppHandler(String httpUrl) {

        String filePath = getAppCacheFilePath("updatemessage.apk");
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }


        try {

            URL url = new URL(httpUrl);
            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Allows up to 30 seconds to connect.
                conn.setConnectTimeout(1000*30);
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buf = new byte[256];
                conn.connect();
                double count = 0;
                // 判断是否连接成功
                if (conn.getResponseCode() < 400) {
                	while (count <= 100) {
		                if (is != null) {
		                    // read returns -1 at end of stream, which ends the copy.
		                    int numRead = is.read(buf);
		                    if (numRead <= 0) {
		                        break;
		                    } else {
		                        fos.write(buf, 0, numRead);
		                    }
		                } else {
		                    break;
		                }
            		}
                }else{
                	Message message = new Message();
                	message.what = 1;
                	handler.sendMessage(message);
                }
                // The streams are closed before message 2 is posted, so the installer sees a fully
                // written file.
                conn.disconnect();
                fos.close();
                is.close();
            	
            	Message message = new Message();
            	message.what = 2;
            	handler.sendMessage(message);
            } catch (java.io.IOException e) {
                e.printStackTrace();
                
                Message message = new Message();
            	message.what = 1;
            	handler.sendMessage(message);
            }

        } catch (MalformedURLException e) {
        	Message message = new Message();
        	message.what = 1;
        	handler.sendMessage(message);
            e.printStackTrace();
        }
    }

    /**
     * Opens the downloaded file with the APK MIME type so the system package installer handles it.
     * The activity then finishes and the process kills itself, leaving only the installer running.
     */
    private void installNewApk(){
    	String fileName = getAppCacheFilePath("updatemessage.apk");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileName)),
                "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is treated as a failed install and shown as a toast.
        if(resultCode==RESULT_CANCELED){
        	toastMsg("安装失败，请重试！");
        }
	}
    

    /**
     * Called from several paths, so it can run more than once. The isFinishing check makes any
     * call after the first navigation do nothing, because jump2Welcome and jump2Login both call
     * finish. The flag is cleared before the welcome screen opens, so that screen appears only
     * once per install.
     */
    private void delayedJumpHandler(){
    		boolean isFirstOpen = CommSpMgr.isFirstOpen(SplashActivity.this);
            WeakReference<SplashActivity> mWeakReferenceActivity = new WeakReference<SplashActivity>(SplashActivity.this);
            SplashActivity activity = mWeakReferenceActivity.get();
            if (activity != null && !activity.isFinishing()) {
                if(isFirstOpen) {
                    CommSpMgr.setFirstOpen(SplashActivity.this, false);
                    activity.jump2Welcome();
                }else {
                    activity.jump2Login();
                }
            }
    }
    

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive. Messages that arrive after the activity finishes are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<SplashActivity> mWeakReferenceActivity;

        public MyHandler(SplashActivity activity) {
            mWeakReferenceActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = mWeakReferenceActivity.get();
            if (activity != null && !activity.isFinishing()) {
                if (msg.what == MSG_CODE_WELCOME) {
                    activity.jump2Welcome();
                }else if (msg.what == MSG_CODE_LOGIN){
                    activity.jump2Login();
                }
            }

        }
    }

    /**
     * Waits, then routes through mHandler using the same first-open rule as delayedJumpHandler.
     * Both timestamps are read back to back, so the elapsed time is close to 0 and the sleep is
     * about 1500 ms.
     */
    class InitTask extends Thread {
        @Override
        public void run() {
            super.run();
            long t1 = System.currentTimeMillis();
            long interval = 1500 - (System.currentTimeMillis() - t1);

            // Negative values are clamped to 0, since Thread.sleep rejects a negative duration.
            final long l = (interval <= 0 ? 0 : interval);
            try {
                Thread.sleep(l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This runs on this thread, not the UI thread, so navigation is handed to mHandler
            // instead of being called directly.
            boolean isFirstOpen = CommSpMgr.isFirstOpen(SplashActivity.this);

            if(isFirstOpen){
                CommSpMgr.setFirstOpen(SplashActivity.this, false);
                mHandler.sendEmptyMessage(MSG_CODE_WELCOME);
            }else {
                mHandler.sendEmptyMessage(MSG_CODE_LOGIN);
            }
        }
    }

    
    /**
     * Returns null when external storage is not mounted. Otherwise it creates the
     * AppConfig.APP_CACHE_PATH directory under the external storage root if needed, and returns
     * the file name inside it.
     */
    public String getAppCacheFilePath(String appName) {
        String cacheFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String fileName = Environment.getExternalStorageDirectory() + File.separator + AppConfig.APP_CACHE_PATH;
            File dir = new File(fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            cacheFile = fileName + File.separator + appName;
        }
        return cacheFile;
    }
    
}
