// Stand-in for HiFlying SmartLink v7's MulticastSmartLinker: links the modules a run or test has put on its list.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.util.ArrayList;
import java.util.List;

public class MulticastSmartLinker implements ISmartLinker {
    private static final List<SmartLinkedModule> modules = new ArrayList<SmartLinkedModule>();
    private static MulticastSmartLinker instance;
    /** The network the last start() sent, for tests to read. */
    public static String lastSsid;
    public static String lastPassword;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener listener;
    private int timeoutPeriod = 60 * 1000;
    private int mixType;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    /** Puts a module in linking mode, so the next start() links it. */
    public static synchronized void addModule(SmartLinkedModule module) {
        modules.add(module);
    }

    public void setMixType(int mixType) {
        this.mixType = mixType;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    /**
     * Links every waiting module (onLinked for each, then onCompleted); with none waiting,
     * onTimeOut comes after the timeout period. Callbacks come on the main thread.
     */
    @Override
    public void start(Context context, String password, String... ssid) throws Exception {
        handler.removeCallbacksAndMessages(null);
        lastPassword = password;
        lastSsid = ssid.length > 0 ? ssid[0] : null;
        final List<SmartLinkedModule> linked;
        synchronized (MulticastSmartLinker.class) {
            linked = new ArrayList<SmartLinkedModule>(modules);
            modules.clear();
        }
        if (linked.isEmpty()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onTimeOut();
                }
            }, timeoutPeriod);
            return;
        }
        // Every waiting module links at once here, while the library reports each one as its
        // device answers.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SmartLinkedModule module : linked) {
                    if (listener != null) listener.onLinked(module);
                }
                if (listener != null) listener.onCompleted();
            }
        });
    }
}
