// Stand-in for JPush IM's protobuf-generated message ChatMessageBody's builder.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

/**
 * build returns this same object on every call, so later setters change it; protobuf builds a new
 * message each time.
 */
public final class ChatMessageBodyBuilder {
    private final ChatMessageBody body = new ChatMessageBody();

    public ChatMessageBodyBuilder setChatType(int v) { body.chatType = v; return this; }

    public ChatMessageBodyBuilder setMsgId(int v) { body.msgId = v; return this; }

    public ChatMessageBodyBuilder setText(ByteString v) { body.text = v; return this; }

    public ChatMessageBodyBuilder setAttachment(ByteString v) { body.attachment = v; return this; }

    public ChatMessageBody build() { return body; }
}
