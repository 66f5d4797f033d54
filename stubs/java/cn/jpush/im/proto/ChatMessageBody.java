// Stand-in for JPush IM's protobuf-generated message ChatMessageBody.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

/**
 * The bodies' getters return null for a body that is not set, unlike protobuf, whose getters never
 * return null.
 */
public final class ChatMessageBody extends h {
    int chatType;
    int msgId;
    ByteString text;
    ByteString attachment;

    public static ChatMessageBodyBuilder newBuilder() { return new ChatMessageBodyBuilder(); }
}
