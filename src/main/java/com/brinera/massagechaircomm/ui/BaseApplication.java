/*
 * Runs once per process at startup: it records the application and its context in statics, then
 * returns early unless the process name matches the package name. So all SDK and data setup below
 * happens only in the main process. There it installs the crash handler, analytics, WeChat keys,
 * push, screen and device constants, the image loader, the area table from an asset, and Bugly
 * upgrades. It then deletes the database files on first open, or when a probe query of the message
 * table throws SQLException.
 */
package com.brinera.massagechaircomm.ui;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.data.AreaAdrInfo;
import com.brinera.massagechaircomm.data.MessageDataDao;
import com.brinera.massagechaircomm.global.AppConfig;
import com.brinera.massagechaircomm.global.Constants;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.brinera.massagechaircomm.utils.CommUtils;
import com.brinera.massagechaircomm.utils.Logger;
import com.brinera.massagechaircomm.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends MultiDexApplication {
    /**
     * 极光推送的应用Id
     */
    public static String JPushAppId;

    private static final String TAG = "BaseApplication";
    /**
     * Assigned before the process check, so getAppContext works in every process, unlike the state
     * filled later.
     */
    private static Context mContext;
    /**
     * Area rows from the asset file, cleared and refilled by readTextFromLine; stays empty if the
     * asset cannot be opened or its first line is malformed.
     */
    public static List<AreaAdrInfo> mAreaAdrDao = new ArrayList<AreaAdrInfo>();

    public static BaseApplication App;
    @Override
    public void onCreate() {
        super.onCreate();
        App = this;
        Logger.d(TAG, "onCreate()");
        mContext = getApplicationContext();
        int pid = android.os.Process.myPid();
        String processAppName = CommUtils.getAppProcessName(this, pid);
        Logger.d(TAG, "process = " + processAppName);
        // A null name is treated like a secondary process; returning here leaves Constants,
        // ImageLoader and mAreaAdrDao uninitialized in that process.
        if (processAppName == null || !processAppName.equalsIgnoreCase(getPackageName())) {
            Logger.e(TAG, "enter the out service process!");
            return;
        }
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        //第三方统计
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","Umeng",UMConfigure.DEVICE_TYPE_PHONE,"");
        //微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
        initJPush();
        // initParams must run before initImageLoader, which reads Constants.SCREEN_WIDTH and
        // SCREEN_HEIGHT.
        initParams(this);
        initImageLoader();
        initDao();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Beta.canShowUpgradeActs.add(MainActivity.class);
        //是否是第一次打开APP
        if (CommSpMgr.isFirstOpen(this)) {
            cleanDatabases(this);
        } else {
            MessageDataDao mMessageDataDao = new MessageDataDao(this);
            try {
                mMessageDataDao.queryAll();
            } catch (SQLException e) {
                cleanDatabases(this);
                e.printStackTrace();
            }

        }

    }

    public static Context getAppContext() {
        return mContext;
    }


    public static void cleanDatabases(Context mContext) {
        deleteFilesByDirectory(new File("/data/data/"
                + mContext.getPackageName() + "/databases"));
    }

    private static void deleteFilesByDirectory(File directory) {
        // Deletes only direct entries and ignores each delete result; a missing or non-directory
        // path does nothing.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 初始化极光推送
     *
     */
    private void initJPush() {
        // Exceptions from init are printed and swallowed; a null or empty registration id leaves
        // JPushAppId unchanged.
        JPushInterface.setDebugMode(false);
        try {
            JPushInterface.init(this);
            String sId = JPushInterface.getRegistrationID(getApplicationContext());
            if (sId != null && sId.length() > 0) JPushAppId = sId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化参数
     *
     * @param context 上下文对象
     */
    public void initParams(Context context) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        Constants.SCREEN_WIDTH = metric.widthPixels;
        Constants.SCREEN_HEIGHT = metric.heightPixels;
        Constants.SCREEN_DENSITY = metric.density;
        Constants.CLIENT_VERSION = CommUtils.getPackageVersionName(context);
        Constants.NETWORK_TYPE = CommUtils.getNetworkType(context);
        Constants.DEVICE_KEY = CommUtils.generateUUID(context);
    }

    /**
     * 初始化ImageLoader
     *
     */
    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.IMAGE_CACHE_PATH);
        // Images loaded from network or disk fade in over 300 ms; images from memory do not.
        // Images go to both the memory and disk caches and follow EXIF orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false)).considerExifParams(true)
                .cacheOnDisk(true).build();

        // Decoded size is capped at 480x800, or the screen if smaller, e.g. a 1080x1920 screen
        // gives 480x800. The memory cache gets one sixteenth of the heap limit, e.g. 256 MB gives
        // 16 MB. Disk files are named by MD5, with no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(Math.min(480, Constants.SCREEN_WIDTH), Math.min(800, Constants.SCREEN_HEIGHT))
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LRULimitedMemoryCache((int) (Runtime.getRuntime().maxMemory() / 16)))
                .diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator()))
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }

    private void initDao() {
        try {
            InputStream is = getAssets().open("diqubiao.txt");
            // Any failure, including a malformed line, is printed and swallowed; rows read before
            // it remain in mAreaAdrDao.
            readTextFromLine(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readTextFromLine(InputStream fis) throws Exception {
        AreaAdrInfo mDao;
        String[] temp;
        String str;
        InputStreamReader isr;
        isr = new InputStreamReader(fis);
        BufferedReader br = new BufferedReader(isr);
        mAreaAdrDao.clear();
        while ((str = br.readLine()) != null) {
            mDao = new AreaAdrInfo();
            // Each line needs at least four comma-separated fields, stored in order as first code,
            // second code, name and code. Extra fields are ignored; fewer throw
            // ArrayIndexOutOfBoundsException, which ends the read.
            temp = str.split(",");
            mDao.setmFristCode(temp[0]);
            mDao.setmSecondCode(temp[1]);
            mDao.setmName(temp[2]);
            mDao.setmCode(temp[3]);
            mAreaAdrDao.add(mDao);
        }
    }
}
