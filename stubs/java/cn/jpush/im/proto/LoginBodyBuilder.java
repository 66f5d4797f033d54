// Stand-in for JPush IM's protobuf-generated message LoginBody's builder.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public final class LoginBodyBuilder {
    private final LoginBody body = new LoginBody();

    public LoginBodyBuilder setAppType(int v) { body.appType = v; return this; }

    public LoginBodyBuilder setAccount(ByteString v) { body.account = v; return this; }

    public LoginBodyBuilder setPassword(ByteString v) { body.password = v; return this; }

    /**
     * This returns the same object on every call, unlike protobuf, which builds a new message.
     */
    public LoginBody build() { return body; }
}
