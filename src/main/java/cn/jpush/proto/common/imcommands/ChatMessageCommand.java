/*
 * Turns a chat message given as JSON fields into a type 8 packet whose body carries the chat type,
 * the message id, and the text and attachment as optional UTF-8 bytes.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ChatMessageBody;
import cn.jpush.im.proto.ChatMessageBodyBuilder;
import com.google.gson.jpush.annotations.Expose;
import com.google.protobuf.jpush.ByteString;

public class ChatMessageCommand
  extends ImCommand
{
  @Expose
  String attachment;
  @Expose
  int chatType;
  @Expose
  int msgId;
  @Expose
  String text;
  
  @Override
  protected final ImPacket buildPacket(long seq, String name)
  {
    ChatMessageBodyBuilder builder = ChatMessageBody.newBuilder().setChatType(this.chatType).setMsgId(this.msgId);
    // A null text or attachment leaves that body field unset rather than sending it empty.
    if (this.text != null) {
      builder.setText(ByteString.copyFromUtf8(this.text));
    }
    if (this.attachment != null) {
      builder.setAttachment(ByteString.copyFromUtf8(this.attachment));
    }
    return new ImPacket(8, 1, seq, name, builder.build());
  }
}
