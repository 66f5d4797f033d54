// Stand-in for JPush IM's protobuf-generated message PacketHead's builder.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public final class PacketHeadBuilder {
    private final PacketHead head = new PacketHead();

    public PacketHeadBuilder setType(int v) { head.type = v; return this; }

    public PacketHeadBuilder setVersion(int v) { head.version = v; return this; }

    public PacketHeadBuilder setSeq(long v) { head.seq = v; return this; }

    public PacketHeadBuilder setName(ByteString v) { head.name = v; return this; }

    /**
     * This returns the same object on each call, unlike protobuf's new message.
     */
    public PacketHead build() { return head; }
}
