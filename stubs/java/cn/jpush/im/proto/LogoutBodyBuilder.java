// Stand-in for JPush IM's protobuf-generated message LogoutBody's builder.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public final class LogoutBodyBuilder {
    private final LogoutBody body = new LogoutBody();

    public LogoutBodyBuilder setDeviceId(ByteString v) { body.deviceId = v; return this; }

    public LogoutBody build() { return body; }
}
