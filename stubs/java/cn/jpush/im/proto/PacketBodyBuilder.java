// Stand-in for JPush IM's protobuf-generated message PacketBody's builder.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.h;

public final class PacketBodyBuilder {
    private final PacketBody body = new PacketBody();

    private PacketBodyBuilder put(h value) { body.bodies.put(value.getClass(), value); return this; }

    public PacketBodyBuilder setResponseStatus(ResponseStatus v) { body.responseStatus = v; return this; }
    public PacketBodyBuilder setLogin(LoginBody v) { return put(v); }
    public PacketBodyBuilder setLogout(LogoutBody v) { return put(v); }
    public PacketBodyBuilder setChatMessage(ChatMessageBody v) { return put(v); }
    public PacketBodyBuilder setUpdateInfo(UpdateInfoBody v) { return put(v); }
    public PacketBodyBuilder setContactList(ContactListBody v) { return put(v); }
    public PacketBodyBuilder setType3(Type3Body v) { return put(v); }
    public PacketBodyBuilder setType4(Type4Body v) { return put(v); }
    public PacketBodyBuilder setType5(Type5Body v) { return put(v); }
    public PacketBodyBuilder setType6(Type6Body v) { return put(v); }
    public PacketBodyBuilder setType7(Type7Body v) { return put(v); }
    public PacketBodyBuilder setType9(Type9Body v) { return put(v); }
    public PacketBodyBuilder setType10(Type10Body v) { return put(v); }
    public PacketBodyBuilder setType11(Type11Body v) { return put(v); }
    public PacketBodyBuilder setType13(Type13Body v) { return put(v); }
    public PacketBodyBuilder setType15(Type15Body v) { return put(v); }
    public PacketBodyBuilder setType16(Type16Body v) { return put(v); }
    public PacketBodyBuilder setType18(Type18Body v) { return put(v); }
    public PacketBodyBuilder setType19(Type19Body v) { return put(v); }

    /**
     * This returns the same body on each call, so later setters alter it, and setResponseStatus
     * takes null; protobuf builds a new message and rejects null.
     */
    public PacketBody build() { return body; }
}
