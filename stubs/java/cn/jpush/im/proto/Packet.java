// Stand-in for JPush IM's protobuf-generated message Packet; bytes are read back with Java serialization (JPush's wire format is not here).
package cn.jpush.im.proto;

import com.google.protobuf.jpush.InvalidProtocolBufferException;
import com.google.protobuf.jpush.h;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public final class Packet extends h {
    PacketHead head;
    PacketBody body;

    /**
     * This reads Java serialization, not the protobuf wire format.
     */
    public static Packet parseFrom(byte[] data) throws InvalidProtocolBufferException {
        try {
            return (Packet) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (Exception e) {
            throw new InvalidProtocolBufferException(String.valueOf(e));
        }
    }

    public static PacketBuilder newBuilder() { return new PacketBuilder(); }

    public PacketHead getHead() { return head; }

    public PacketBody getBody() { return body; }
}
