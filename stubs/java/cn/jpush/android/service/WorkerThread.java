// Stand-in for JPush's sender thread: commands wait for a connection, and none is ever made here.
package cn.jpush.android.service;

import android.content.Context;
import android.os.HandlerThread;

import cn.jpush.proto.common.commands.Command;

import java.util.ArrayList;
import java.util.List;

public class WorkerThread extends HandlerThread {
    private final List<Command> pending = new ArrayList<>();
    private long connectionId;

    WorkerThread(Context ctx, ServiceHandler handler) {
        super("JPush-worker");
        start();
    }

    synchronized void sendCommand(Command command, int timeoutMs) { pending.add(command); }

    void onConnected() { }

    /** commands waiting for the lost connection are dropped */
    synchronized void onDisconnected() { pending.clear(); }

    void setConnectionId(long id) { connectionId = id; }
}
