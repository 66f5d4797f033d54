// Stand-in for JPush IM's protobuf-generated message UpdateInfoBody's builder.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public final class UpdateInfoBodyBuilder {
    private final UpdateInfoBody body = new UpdateInfoBody();

    public UpdateInfoBodyBuilder setUserId(long v) { body.userId = v; return this; }

    public UpdateInfoBodyBuilder setNickname(ByteString v) { body.nickname = v; return this; }

    public UpdateInfoBodyBuilder setAvatar(ByteString v) { body.avatar = v; return this; }

    /**
     * This returns the same object on each call, unlike protobuf's new message.
     */
    public UpdateInfoBody build() { return body; }
}
