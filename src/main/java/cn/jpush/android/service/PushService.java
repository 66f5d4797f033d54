/*
 * Keeps a long-lived push connection alive as an Android started service. onCreate initialises
 * shared globals, clears stored app data when the recorded core version differs from the SDK
 * version, registers receivers and sets a repeating wake-up alarm aimed at AlarmReceiver at the
 * heartbeat interval. onStartCommand dispatches on the intent action: it sends commands through
 * WorkerThread, drives heartbeats and connection checks by posting ServiceHandler messages, or
 * writes settings into JPushConfig. A connection is opened by running a ConnectTask on a fresh
 * single-thread executor. The static handle* methods take the service as a parameter and update
 * its shared fields connectId, connected, retryCount, failCount and lastActiveTime as connection
 * events arrive.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.JPushGlobals;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.StatsReporter;
import cn.jpush.android.util.AppDataUtil;
import cn.jpush.android.util.AppLogger;
import cn.jpush.android.util.AppReporter;
import cn.jpush.android.util.DeviceReporter;
import cn.jpush.android.util.IntentFactory;
import cn.jpush.android.util.StringUtil;
import cn.jpush.proto.common.commands.Command;
import cn.jpush.proto.common.commands.ReportCommand;
import cn.jpush.proto.common.imcommands.ImCommand;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

    /**
     * Id of the thread that ran onCreate, recorded there.
     */
    public static long serviceThreadId;
    /**
     * Filled once in the static block; code refers to entries only by index as log tags, messages,
     * intent actions and bundle keys, so reordering entries changes which action or key each
     * branch matches.
     */
    static final String[] STRINGS;

    /**
     * True only when JPushGlobals.init succeeds and the service is enabled; workerThread is
     * created only in that case, and while false onStartCommand ignores every intent.
     */
    private boolean serviceEnabled;
    ExecutorService connectExecutor;
    WorkerThread workerThread;

    /**
     * Zero means no connection; handleConnectionCreated sets it, and handleDisconnected and
     * handleLoginResult reset it to zero. A nonzero id while connected is false counts as a
     * pending connection.
     */
    long connectId = 0;
    boolean connected = false;
    /**
     * Exponent of the reconnect back-off; zeroed by handleConnected and incremented after each
     * disconnect that matches connectId.
     */
    int retryCount = 0;
    /**
     * Heartbeat timeouts since the last ack or connect; more than one makes isRetrying true.
     */
    int failCount = 0;
    /**
     * Time of the last matching heartbeat ack in milliseconds, used by sendHeartbeat to skip
     * non-forced beats within 30 seconds.
     */
    long lastActiveTime = 0;
    public static String userTag;
    ServiceHandler handler;
    /**
     * This flag and debugFlag2 are passed on only to StatsReporter.report after a heartbeat ack.
     */
    public static boolean debugFlag = false;
    public static boolean debugFlag2 = false;
    /**
     * Latest task handed to the executor; closed with the current connectId on destroy, on login
     * result and on a heartbeat timeout.
     */
    ConnectTask connectTask;

    static {
        STRINGS = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
        // Passed to StatsReporter.report on each heartbeat ack when stats reporting is enabled.
        userTag = decode("");
    }

    // 字符串按位置循环与固定序列异或还原
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its position modulo 5, so the same call
        // applied twice returns the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = i % 5;
            chars[i] = (char) (chars[i] ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 52 : 15 : 68 : 63 : 31));
        }
        // Interning lets equal results share one instance; comparisons elsewhere still use equals.
        return new String(chars).intern();
    }

    @Override
    public void onCreate() {
        AppLogger.i();
        new StringBuilder(STRINGS[52]).append(Thread.currentThread().getId());
        AppLogger.v();

        // Set before super.onCreate and before init, so globals report the service as running even
        // when init fails.
        JPushGlobals.serviceRunning = true;
        PushService.serviceThreadId = Thread.currentThread().getId();
        ServiceInterface.setServiceStarted(this.getApplicationContext(), true);

        super.onCreate();

        handler = new ServiceHandler(this);

        AppLogger.d();

        // When init fails, serviceEnabled stays false and workerThread stays null, yet the alarm
        // below is still set and autoConnect may still start a connect thread.
        if (JPushGlobals.init(this.getApplicationContext())) {

            serviceEnabled = IntentFactory.isServiceEnabled(getApplicationContext());

            if (serviceEnabled) {

                workerThread = new WorkerThread(getApplicationContext(), handler);

                Context context = getApplicationContext();

                String lastCoreVersion = JPushConfig.getCoreVersion();

                // Reset happens only when a version is stored, it differs from STRINGS[55], and it
                // differs from sdkVersion ignoring case; a stored "x" against an SDK version "X"
                // causes no reset.
                if (!StringUtil.isEmpty(lastCoreVersion) && !STRINGS[55].equals(lastCoreVersion)
                        && !JPushGlobals.sdkVersion.equalsIgnoreCase(lastCoreVersion)) {
                    AppLogger.d(STRINGS[54], STRINGS[56]);
                    JPushConfig.resetCoreVersion();
                    AppDataUtil.clear(context);
                }

                IntentFactory.registerReceivers(getApplicationContext());
            }
        }

        AppLogger.v();

        // The stored interval is in seconds; for example 280 becomes 280000 ms, and the first
        // alarm fires one interval from now.
        long firstTime = JPushConfig.getHeartbeatInterval() * 1000L;
        long systemTime = System.currentTimeMillis() + firstTime;
        Intent i = new Intent(this, AlarmReceiver.class);
        // Request code 0 with no flags returns the same PendingIntent on each onCreate, so setting
        // the alarm again replaces the earlier one instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, 0);
        AlarmManager am = (AlarmManager) getSystemService(STRINGS[53]);
        // Inexact repeating lets the system batch alarms; RTC_WAKEUP wakes the device so the
        // receiver runs while the screen is off.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, systemTime, firstTime, sender);

        if (JPushGlobals.autoConnect) {
            // Uses a plain new thread running ConnectRunnable with id 0, separate from
            // connectExecutor.
            startConnectThread(0);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.d(STRINGS[2], STRINGS[35] + intent + STRINGS[45] + JPushGlobals.serviceState + STRINGS[36] + connectId);

        // START_STICKY asks the system to recreate the service after it is killed; message 1003 is
        // posted 100 ms later instead of handling the intent.
        if (!serviceEnabled) {
            AppLogger.d(STRINGS[2], STRINGS[14]);
            handler.sendEmptyMessageDelayed(1003, 100);
            return START_STICKY;
        }

        String action = null;
        Bundle bundle = null;
        // A sticky restart can deliver a null intent, so action and extras stay null and the
        // intent is dropped below.
        if (intent != null) {
            action = intent.getAction();
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            new StringBuilder(STRINGS[16]).append(bundle.toString());
            AppLogger.v();
        }

        // An intent with an action but no extras is dropped too.
        if (null == action || null == bundle) {
            return START_STICKY;
        }

        AppLogger.d(STRINGS[2], STRINGS[24] + action);
        if (STRINGS[31].equals(action)) {

            String userID = bundle.getString(STRINGS[37]);
            int cmdID = bundle.getInt(STRINGS[17]);

            // A missing user id or a zero command id cannot form an ImCommand, so the request is
            // logged and dropped.
            if (null == userID || cmdID == 0) {
                AppLogger.e(STRINGS[2], STRINGS[30]);
                return START_STICKY;
            }

            Command cmd = ImCommand.createCommand(userID, cmdID).toEnvelope(JPushGlobals.sdkVersion);

            // Send timeout is 60 s by default and 300 s for command ids 3 and 4.
            int timeout = 60000;
            if (cmdID == 3) timeout = 5 * 60 * 1000;
            if (cmdID == 4) timeout = 5 * 60 * 1000;

            // For command id 1 the enabled flag follows canLogin, and a connection is started only
            // when login is allowed; the command is sent in both cases.
            if (cmdID == 1) {
                if (ServiceInterface.canLogin(getApplicationContext())) {
                    JPushConfig.setEnabled(getApplicationContext(), true);
                    JPushConfig.setLoginState(getApplicationContext(), 0);
                    startConnection();
                } else {
                    JPushConfig.setEnabled(getApplicationContext(), false);
                }
            }

            workerThread.sendCommand(cmd, timeout);

        } else if (STRINGS[8].equals(action)) {

            // The wake lock is held only while the branch below decides what to post.
            IntentFactory.acquireWakeLock(this);

            // With a connection id, a non-empty rep and nonzero repeatTime replace pending 1004
            // and 1005 with one 1004 after repeatTime ms; a zero repeatTime posts 1005 at once
            // unless a 1004 is already pending. With no connection id, checkConnection runs
            // instead.
            if (connectId != 0) {
                int repeatTime = bundle.getInt(STRINGS[10], 0);
                String rep = bundle.getString(STRINGS[15]);
                if (!StringUtil.isEmpty(rep)) {
                    if (repeatTime != 0) {
                        handler.removeMessages(1005);
                        handler.removeMessages(1004);
                        handler.sendEmptyMessageDelayed(1004, repeatTime);
                    } else {
                        handler.removeMessages(1005);
                        if (!handler.hasMessages(1004)) {
                            handler.sendEmptyMessage(1005);
                        }
                    }
                } else {
                    // 执行一次心跳
                    handler.sendEmptyMessage(1005);
                }

            } else {
                checkConnection();
            }

            IntentFactory.releaseWakeLock();

        } else if (STRINGS[26].equals(action)) {

            IntentFactory.acquireWakeLock(this);

            if (connectId != 0) {
                String connectState = bundle.getString(STRINGS[32]);
                if (StringUtil.isEmpty(connectState)) {
                    AppLogger.d();
                } else {
                    // Only the names of ConnectionState.a and b are acted on, mapping to messages
                    // 1006 and 1007; any other value is ignored.
                    if (connectState.equals(ConnectionState.a.name())) {
                        AppLogger.d();
                        handler.sendEmptyMessage(1006);
                    } else if (connectState.equals(ConnectionState.b.name())) {
                        AppLogger.d();
                        handler.sendEmptyMessage(1007);
                    }
                }
            } else {
                checkConnection();
            }

            IntentFactory.releaseWakeLock();

        } else if (STRINGS[25].equals(action)) {

            // Clears the login state, then starts a connection only when none has an id; an
            // existing connection is left alone.
            JPushConfig.setLoginState(getApplicationContext(), 0);
            if (connectId == 0) {
                startConnection();
                return START_STICKY;
            }
            AppLogger.d();

        } else if (STRINGS[47].equals(action)) {

            // Sets login state 1 and passes sdkVersion as the token; handleLoginResult ends by
            // closing the connection and stopping the service.
            JPushConfig.setLoginState(getApplicationContext(), 1);
            handleLoginResult(bundle.getString(STRINGS[28]), JPushGlobals.sdkVersion);

        } else if (STRINGS[23].equals(action)) {

            bundle.getString(STRINGS[12]);

        } else if (STRINGS[21].equals(action)) {

            // The -1 default tells a missing key apart from any stored value.
            if (bundle.getInt(STRINGS[13], -1) == -1) {
                return START_STICKY;
            }
            AppLogger.d();

        } else if (STRINGS[43].equals(action)) {

            String first = bundle.getString(STRINGS[19]);
            String second = bundle.getString(STRINGS[44]);
            long reportId = bundle.getLong(STRINGS[11], 0);
            // At least one of the two values must be present; the JSON holds only the keys that
            // are present, and reportId defaults to 0.
            if (first == null && second == null) {
                return START_STICKY;
            }
            JSONObject object = new JSONObject();
            try {
                if (first != null) {
                    object.put(STRINGS[19], first);
                }
                if (second != null) {
                    object.put(STRINGS[44], second);
                }
                ReportCommand reportCommand = new ReportCommand(reportId, JPushGlobals.sdkVersion, object.toString());
                // Sent with a 20 s timeout; a JSONException skips the send and falls through to
                // the warning.
                workerThread.sendCommand(reportCommand, 20000);
                return START_STICKY;
            } catch (JSONException e) {
                new StringBuilder(STRINGS[20]).append(e.getMessage());
            }
            AppLogger.w();

        } else if (STRINGS[39].equals(action)) {

            JPushConfig.setLoginState(getApplicationContext(), 0);
            if (connectId == 0) {
                startConnection();
                return START_STICKY;
            }
            AppLogger.d();

        } else if (STRINGS[42].equals(action) || STRINGS[40].equals(action)) {
            // These two actions are accepted and ignored.
            return START_STICKY;
        } else if (STRINGS[22].equals(action)) {

            String cookieString = bundle.getString(STRINGS[46]);
            String host = bundle.getString(STRINGS[51]);
            JPushConfig.setCookie(getApplicationContext(), cookieString, host);

        } else if (STRINGS[49].equals(action)) {
            // Bundle.getInt yields 0 when the key is absent, and that 0 is stored.
            int version = bundle.getInt(STRINGS[29]);
            JPushConfig.setSdkVersion(getApplicationContext(), version);
        } else if (STRINGS[33].equals(action)) {
            String appKey = bundle.getString(STRINGS[48]);
            new StringBuilder(STRINGS[41]).append(appKey);
            AppLogger.d();
            JPushConfig.setAppKey(getApplicationContext(), appKey);
        } else if (STRINGS[50].equals(action)) {
            String appPkg = bundle.getString(STRINGS[18]);
            new StringBuilder(STRINGS[9]).append(appPkg);
            AppLogger.d();
            JPushConfig.setAppPackage(getApplicationContext(), appPkg);
        } else if (STRINGS[34].equals(action)) {
            // getBoolean yields false when the key is absent, so such an intent disables the
            // service.
            boolean open = bundle.getBoolean(STRINGS[7]);
            new StringBuilder(STRINGS[27]).append(open);
            AppLogger.d();
            JPushConfig.setEnabled(getApplicationContext(), open);
        } else {
            // Unrecognised actions are only logged.
            new StringBuilder(STRINGS[38]).append(action);
            AppLogger.w();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new StringBuilder(STRINGS[70]).append(android.os.Process.myPid());
        AppLogger.d();

        JPushGlobals.serviceRunning = false;

        if (handler != null) {
            // Passing null removes every pending message and callback on the handler.
            handler.removeCallbacksAndMessages(null);
        }

        IntentFactory.unregisterReceivers(getApplicationContext());

        if (workerThread != null) {
            // quitSafely exists from API 18, so older devices fall back to quit.
            if (Build.VERSION.SDK_INT >= 18) {
                workerThread.quitSafely();
            } else {
                workerThread.quit();
            }
        }

        if (connectTask != null) {
            // Closes using the current connectId before the executor is shut down.
            connectTask.close(connectId);
        }

        if (connectExecutor == null || connectExecutor.isShutdown()) {

        } else {
            shutdownExecutor(connectExecutor);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; binding is not supported.
        return null;
    }

    /**
     * Synchronized so two callers cannot both create executors; without network it returns with
     * nothing scheduled.
     */
    private synchronized void startConnection() {
        AppLogger.d(STRINGS[2], STRINGS[0] + android.os.Process.myPid());

        if (!IntentFactory.isNetworkConnected(getApplicationContext())) {
            AppLogger.i(STRINGS[2], STRINGS[1]);
            return;
        }

        // Any live executor is shut down first, which can block the caller for up to about 4
        // seconds.
        if (null == connectExecutor || connectExecutor.isShutdown()) {

        } else {
            AppLogger.d();
            shutdownExecutor(connectExecutor);
        }

        connectExecutor = Executors.newSingleThreadExecutor();

        connectTask = new ConnectTask(getApplicationContext(), handler, false);
        connectExecutor.execute(connectTask);
    }

    /**
     * Shuts down gracefully, waits 2 s, then interrupts running work and waits 2 s more. A null
     * executor is ignored.
     */
    private static void shutdownExecutor(ExecutorService executor) {
        AppLogger.v();
        if (executor == null) {
            return;
        }
        executor.shutdown();
        try {
            if (!executor.awaitTermination(2, TimeUnit.SECONDS)) {
                executor.shutdownNow();
                if (!executor.awaitTermination(2, TimeUnit.SECONDS)) {
                    AppLogger.e();
                }
            }
        } catch (InterruptedException e) {
            // If interrupted while waiting, work is still interrupted and the thread's interrupt
            // flag is restored for the caller.
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
        AppLogger.v();
    }

    /**
     * 检查连接
     * 1. 如果正在连接 返回
     * 2. 如果已经建立连接，且没有正在重试策略中 返回
     * 3. 取消待处理的重试消息，调用startConnection
     */
    final void checkConnection() {
        String lc = STRINGS[2];

        AppLogger.v(lc, STRINGS[5]);
        // 正在连接
        if (isConnectPending()) {
            AppLogger.d(lc, STRINGS[6]);
            return;
        }
        // 已经连接，且不是重试策略
        if (connected && !isRetrying()) {
            AppLogger.d(lc, STRINGS[4]);
            return;
        }
        // Cancels a pending 1011 and 1005 so a scheduled retry or beat does not act alongside the
        // connection started here.
        handler.removeMessages(1011);
        handler.removeMessages(1005);
        startConnection();
    }

    final boolean isRetrying() {
        // A single missed heartbeat still counts as healthy; two or more in a row mean retrying.
        return failCount > 1;
    }

    final boolean isConnectPending() {
        // An id has been assigned by handleConnectionCreated but handleConnected has not yet run.
        if (connectId > 0 && !connected) {
            return true;
        }
        return false;
    }

    /**
     * Starts ConnectRunnable on a new thread each call; called with 0 from onCreate and with 3600
     * after each heartbeat ack.
     */
    private void startConnectThread(long id) {
        AppLogger.d();

        Thread thread = new Thread(new ConnectRunnable(this, id));
        thread.start();
    }

    /**
     * 计算重试间隔并安排重连
     */
    final void scheduleReconnect() {
        AppLogger.d(STRINGS[2], STRINGS[63] + retryCount);

        int type = IntentFactory.getNetworkType(getApplicationContext());

        // Back-off is 3000 ms times 2 to the power retryCount, capped at half the heartbeat
        // interval. With a 280 s interval the cap is 140000 ms: retry 0 waits 3000, retry 3 waits
        // 24000, retry 6 would be 192000 and becomes 140000. A huge power saturates at
        // Integer.MAX_VALUE in the cast, so the cap still applies.
        int waitTime = (int) (Math.pow(2, retryCount) * 3 * 1000);
        int connectInterval = JPushConfig.getHeartbeatInterval() * 1000;
        int connectIntervalWrap = connectInterval / 2;

        waitTime = waitTime > connectIntervalWrap ? connectIntervalWrap : waitTime;

        //  5次以上只在wifi重试
        if (retryCount >= 5 && type != ConnectivityManager.TYPE_WIFI) {
            AppLogger.d();
            return;
        }
        // An already pending 1011 keeps its earlier time instead of being pushed back.
        if (!handler.hasMessages(1011)) {
            AppLogger.d(STRINGS[2], STRINGS[62] + waitTime);
            handler.sendEmptyMessageDelayed(1011, waitTime);
        } else {
            AppLogger.d();
        }
    }

    private void handleLoginResult(String res, String userToken) {

        // The finally block runs on every path, including the early return and any exception.
        try {
            new StringBuilder(STRINGS[66]).append(userToken);
            AppLogger.d();

            if (StringUtil.isEmpty(res) || StringUtil.isEmpty(userToken)) {

                String.format(STRINGS[65], res, userToken);
                AppLogger.e();
                return;
            }
        } catch (Exception e) {
            // 异常时同样在 finally 中关闭连接
        } finally {
            // The connection-changed broadcast happens before the close, and close uses connectId
            // before it is reset to zero; the service stops on both branches.
            ConnectingHelper.sendConnectionChanged(getApplicationContext(), ConnectionState.b);

            if (connectTask == null) {
                AppLogger.w();
                workerThread.onDisconnected();
                connectId = 0;
                stopSelf();
            } else {
                connectTask.close(connectId);
                workerThread.onDisconnected();
                connectId = 0;
                stopSelf();
            }
        }
    }

    static void handleConnected(PushService service, long connectionId) {
        AppLogger.d(STRINGS[2], STRINGS[3] + connectionId);
        // Resets both counters, broadcasts ConnectionState.a, posts the first 1005 after 15 s and
        // then notifies the worker; connectionId is only logged.
        service.connected = true;
        service.retryCount = 0;
        service.failCount = 0;
        ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.a);
        service.handler.sendEmptyMessageDelayed(1005, 15000);
        service.workerThread.onConnected();
    }

    static void handleConnectionError(PushService service, long connectionId, int code) {
        // Only logs the connection id and code; no state changes.
        AppLogger.d(STRINGS[2], STRINGS[68] + connectionId + STRINGS[67] + code);
    }

    static void stopExecutor(PushService service, ExecutorService executor) {
        // Delegates to shutdownExecutor; the service argument is not consulted.
        shutdownExecutor(executor);
    }

    static void sendHeartbeat(PushService service, boolean force) {
        // 距上次心跳响应不足30秒时不重复发送
        if (!force && System.currentTimeMillis() - service.lastActiveTime < 30000) {
            AppLogger.v();
            return;
        }
        AppLogger.d(STRINGS[2], STRINGS[61]);
        // A pending 1005 is cancelled even when nothing is sent below, so while connecting or
        // disconnected this call schedules no further beat.
        service.handler.removeMessages(1005);
        if (!ConnectTask.connecting.get() && service.connected) {
            Long uid = JPushConfig.getUid();
            int sid = JPushConfig.getSid();
            long sequence = JPushConfig.getSequence();
            PushProtocol.HbJPush(service.connectId, uid, sid, sequence, ConnectingHelper.getIMLoginFlag());
            // Posts 1022 ten seconds after sending unless one is pending; handleHeartbeatAck
            // cancels it when the matching ack arrives first.
            if (!service.handler.hasMessages(1022)) {
                service.handler.sendEmptyMessageDelayed(1022, 10000);
            }
        }
    }

    static void handleDisconnected(PushService service, long connectionId) {
        AppLogger.d(STRINGS[2], STRINGS[69] + connectionId);
        // Events for a stale connection id are ignored so a late callback cannot reset a newer
        // connection.
        if (connectionId != service.connectId) {
            AppLogger.d();
            return;
        }
        service.workerThread.onDisconnected();
        service.connectId = 0;
        service.connected = false;
        service.failCount = 0;
        ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.b);
        shutdownExecutor(service.connectExecutor);
        if (IntentFactory.isNetworkConnected(service.getApplicationContext())) {
            // scheduleReconnect reads retryCount before the increment below, so the first
            // disconnect waits 3000 ms; the count rises even without network.
            service.scheduleReconnect();
        }
        service.retryCount++;
    }

    static void handleHeartbeatAck(PushService service, long connectionId) {
        AppLogger.d(STRINGS[2], STRINGS[71] + connectionId);
        // Acks for a stale connection id are ignored.
        if (connectionId != service.connectId) {
            AppLogger.d();
            return;
        }
        if (service.handler.hasMessages(1022)) {
            service.handler.removeMessages(1022);
        }
        service.lastActiveTime = System.currentTimeMillis();
        // An ack clears the timeout count, so isRetrying becomes false again.
        service.failCount = 0;
        ServiceTaskManager.getInstance(service.getApplicationContext()).onHeartbeat(service.getApplicationContext());
        if (JPushConfig.isDeviceReportEnabled()) {
            DeviceReporter.report(service.getApplicationContext());
        }
        if (JPushConfig.isAppReportEnabled()) {
            AppReporter.report(service.getApplicationContext());
        }
        if (JPushConfig.isStatsReportEnabled()) {
            StatsReporter.report(service.getApplicationContext(), true, userTag, debugFlag2, debugFlag);
        }
        if (JPushGlobals.autoConnect) {
            service.startConnectThread(3600);
        }
    }

    /**
     * Trace while connected: the first timeout makes failCount 1 and posts 1005 in 5 s; a second
     * timeout without an ack makes it 2, so isRetrying closes the task and schedules a reconnect.
     */
    static void handleHeartbeatTimeout(PushService service) {
        service.failCount++;
        AppLogger.d(STRINGS[2], STRINGS[58] + service.failCount);
        AppLogger.v(STRINGS[2], STRINGS[57]);
        // While a connection is still pending, only another 1005 is posted 10 s later; no
        // reconnect is scheduled.
        if (service.isConnectPending()) {
            AppLogger.d(STRINGS[2], STRINGS[59]);
            service.handler.sendEmptyMessageDelayed(1005, 10000);
            return;
        }
        if (!service.connected || service.isRetrying()) {
            if (service.connectTask != null) {
                service.connectTask.close(service.connectId);
            }
            service.scheduleReconnect();
            return;
        }
        AppLogger.d(STRINGS[2], STRINGS[60]);
        service.handler.sendEmptyMessageDelayed(1005, 5000);
    }

    static void handleConnectionCreated(PushService service, long connectionId) {
        AppLogger.d(STRINGS[2], STRINGS[64] + connectionId);
        // From here until handleConnected, isConnectPending is true; the worker gets the same id.
        service.connectId = connectionId;
        service.workerThread.setConnectionId(connectionId);
    }
}
