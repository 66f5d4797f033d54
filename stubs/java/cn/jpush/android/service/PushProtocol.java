// Stand-in for JPush's native protocol library (absent): no heartbeat is sent, -1 is returned.
package cn.jpush.android.service;

public class PushProtocol {
    static int HbJPush(long connectionId, long rid, int sid, long juid, short imFlag) {
        return -1;
    }
}
