/*
 * Process-wide hook for uncaught exceptions. init must run first: it stores the Context and the
 * handler installed before, then puts this one in its place. On a crash the trace is logged,
 * written to a timestamped file under the app's files/crash directory, and then passed on to the
 * stored handler, so the usual crash handling still follows.
 */
package com.brinera.massagechaircomm.ui;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：记录日志并保存到 files/crash 下，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Does not install this handler again when it is already the default.
        if (mDefaultHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        saveCrashInfo(ex);
        // Skips the hand-off when there was no earlier handler, and never calls itself, which
        // would loop.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        File dir = new File(mContext.getFilesDir(), "crash");
        // The result of mkdirs is ignored; if the directory is missing, the FileWriter below
        // throws and the catch logs it.
        dir.mkdirs();
        // Second precision gives names like crash-<14 digits>.log. FileWriter replaces a file that
        // already has the same name.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "save crash info failed", e);
        }
    }
}
