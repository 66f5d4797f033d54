// Stand-in for JPush IM's protobuf-generated message LoginBody.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

public final class LoginBody extends h {
    int appType;
    ByteString account;
    ByteString password;

    public static LoginBodyBuilder newBuilder() { return new LoginBodyBuilder(); }
}
