// Stand-in for JPush IM's protobuf-generated message Type13Body and its builder.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

public final class Type13Body extends h {
    long id;
    ByteString name;
    ByteString description;
    ByteString extra;

    public static Builder newBuilder() { return new Builder(); }

    public long getId() { return id; }

    /**
     * An unset name, description or extra gives null here, where protobuf gives ByteString.EMPTY.
     */
    public ByteString getName() { return name; }

    public ByteString getDescription() { return description; }

    public ByteString getExtra() { return extra; }

    public static final class Builder {
        private final Type13Body body = new Type13Body();

        public Builder setId(long v) { body.id = v; return this; }

        public Builder setName(ByteString v) { body.name = v; return this; }

        public Builder setDescription(ByteString v) { body.description = v; return this; }

        public Builder setExtra(ByteString v) { body.extra = v; return this; }

        public Type13Body build() { return body; }
    }
}
