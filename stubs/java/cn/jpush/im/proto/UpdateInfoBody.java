// Stand-in for JPush IM's protobuf-generated message UpdateInfoBody.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

public final class UpdateInfoBody extends h {
    long userId;
    ByteString nickname;
    ByteString avatar;

    public static UpdateInfoBodyBuilder newBuilder() { return new UpdateInfoBodyBuilder(); }
}
