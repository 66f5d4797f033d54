// Stand-in for JPush IM's protobuf-generated message ContactEntry (one entry of a contact list) and its builder.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

public final class ContactEntry extends h {
    ByteString username;
    ByteString remark;
    long id;
    ByteString nickname;

    public static Builder newBuilder() { return new Builder(); }

    /**
     * An unset username, remark or nickname gives null here, where protobuf's getters give
     * ByteString.EMPTY.
     */
    public ByteString getUsername() { return username; }

    public ByteString getRemark() { return remark; }

    public long getId() { return id; }

    public ByteString getNickname() { return nickname; }

    public static final class Builder {
        private final ContactEntry entry = new ContactEntry();

        public Builder setUsername(ByteString v) { entry.username = v; return this; }

        public Builder setRemark(ByteString v) { entry.remark = v; return this; }

        public Builder setId(long v) { entry.id = v; return this; }

        public Builder setNickname(ByteString v) { entry.nickname = v; return this; }

        public ContactEntry build() { return entry; }
    }
}
