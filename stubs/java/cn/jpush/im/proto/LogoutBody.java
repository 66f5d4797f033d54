// Stand-in for JPush IM's protobuf-generated message LogoutBody.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

public final class LogoutBody extends h {
    ByteString deviceId;

    public static LogoutBodyBuilder newBuilder() { return new LogoutBodyBuilder(); }
}
