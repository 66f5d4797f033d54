// Stand-in for JPush IM's protobuf-generated message PacketBody: the response status and one body per packet type.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.h;

import java.util.HashMap;

public final class PacketBody extends h {
    ResponseStatus responseStatus;
    final HashMap<Class<?>, h> bodies = new HashMap<>();

    public static PacketBodyBuilder newBuilder() { return new PacketBodyBuilder(); }

    /**
     * An unset body or response status gives null here, while protobuf's getters return the type's
     * default instance.
     */
    private <T extends h> T get(Class<T> type) { return type.cast(bodies.get(type)); }

    public ResponseStatus getResponseStatus() { return responseStatus; }
    public LoginBody getLogin() { return get(LoginBody.class); }
    public LogoutBody getLogout() { return get(LogoutBody.class); }
    public ChatMessageBody getChatMessage() { return get(ChatMessageBody.class); }
    public UpdateInfoBody getUpdateInfo() { return get(UpdateInfoBody.class); }
    public ContactListBody getContactList() { return get(ContactListBody.class); }
    public Type3Body getType3() { return get(Type3Body.class); }
    public Type4Body getType4() { return get(Type4Body.class); }
    public Type5Body getType5() { return get(Type5Body.class); }
    public Type6Body getType6() { return get(Type6Body.class); }
    public Type7Body getType7() { return get(Type7Body.class); }
    public Type9Body getType9() { return get(Type9Body.class); }
    public Type10Body getType10() { return get(Type10Body.class); }
    public Type11Body getType11() { return get(Type11Body.class); }
    public Type13Body getType13() { return get(Type13Body.class); }
    public Type15Body getType15() { return get(Type15Body.class); }
    public Type16Body getType16() { return get(Type16Body.class); }
    public Type18Body getType18() { return get(Type18Body.class); }
    public Type19Body getType19() { return get(Type19Body.class); }
}
