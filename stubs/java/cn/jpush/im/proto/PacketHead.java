// Stand-in for JPush IM's protobuf-generated message PacketHead.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

public final class PacketHead extends h {
    int type;
    int version;
    long seq;
    ByteString name;

    public static PacketHeadBuilder newBuilder() { return new PacketHeadBuilder(); }

    public int getType() { return type; }

    public int getVersion() { return version; }

    public long getSeq() { return seq; }

    /**
     * An unset name gives null here, where protobuf gives ByteString.EMPTY.
     */
    public ByteString getName() { return name; }
}
