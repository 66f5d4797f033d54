// Stand-in for JPush IM's protobuf-generated message Packet's builder.
package cn.jpush.im.proto;

public final class PacketBuilder {
    private final Packet packet = new Packet();

    public PacketBuilder setHead(PacketHead head) { packet.head = head; return this; }

    public PacketBuilder setBody(PacketBody body) { packet.body = body; return this; }

    public Packet build() { return packet; }
}
