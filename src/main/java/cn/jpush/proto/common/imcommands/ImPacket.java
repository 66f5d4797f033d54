/*
 * Holds one IM protocol packet in a form that both directions share. Commands construct it from a
 * type, seq, name and protobuf body, and received bytes are parsed into the same fields, with the
 * body sub-message chosen by the head's type. toProto reverses this by writing the head and
 * placing the body into the PacketBody field that matches the type. The int type therefore ties
 * body class to body field on both paths, and a body of the wrong class for its type fails with a
 * ClassCastException in toProto.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ChatMessageBody;
import cn.jpush.im.proto.ContactListBody;
import cn.jpush.im.proto.LoginBody;
import cn.jpush.im.proto.LogoutBody;
import cn.jpush.im.proto.Packet;
import cn.jpush.im.proto.PacketBody;
import cn.jpush.im.proto.PacketBodyBuilder;
import cn.jpush.im.proto.PacketBuilder;
import cn.jpush.im.proto.PacketHead;
import cn.jpush.im.proto.PacketHeadBuilder;
import cn.jpush.im.proto.ResponseStatus;
import cn.jpush.im.proto.Type10Body;
import cn.jpush.im.proto.Type11Body;
import cn.jpush.im.proto.Type13Body;
import cn.jpush.im.proto.Type15Body;
import cn.jpush.im.proto.Type16Body;
import cn.jpush.im.proto.Type18Body;
import cn.jpush.im.proto.Type19Body;
import cn.jpush.im.proto.Type3Body;
import cn.jpush.im.proto.Type4Body;
import cn.jpush.im.proto.Type5Body;
import cn.jpush.im.proto.Type6Body;
import cn.jpush.im.proto.Type7Body;
import cn.jpush.im.proto.Type9Body;
import cn.jpush.im.proto.UpdateInfoBody;
import cn.jpush.proto.common.utils.Logger;
import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

public final class ImPacket
{
  private static final String[] messages;
  String extra;
  /**
   * Stays -1 unless set elsewhere; toString prints the code, and extra with it, only when the code
   * is zero or more.
   */
  int code = -1;
  
  /**
   * Protobuf message whose class must match type, for example a LoginBody for type 1; it is null
   * when parsing meets an unknown type.
   */
  Object body;
  /**
   * Response status from a parsed packet; commands leave it null, and toProto then omits it.
   */
  ResponseStatus header;
  String name;
  int type;
  int version;
  /**
   * Outgoing commands fill seq from their session id.
   */
  long seq;
  
  // decodes the masked message table once at class load
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int entry = 0; entry < encoded.length; entry++)
    {
      char[] chars = encoded[entry].toCharArray();
      int index = 0;
      do
      {
        int mod = index % 5;
        chars[index] = (char)(chars[index] ^ (mod == 0 ? 109 : mod == 1 ? 15 : mod == 2 ? 4 : mod == 3 ? 59 : 67));
        index++;
      } while (index < chars.length);
      decoded[entry] = new String(chars).intern();
    }
    messages = decoded;
  }
  
  /**
   * Each command's buildPacket calls this with its own type constant; header and code keep their
   * defaults, so toString shows no code for such packets.
   */
  public ImPacket(int type, int version, long seq, String name, Object body)
  {
    this.type = type;
    this.version = 1;
    this.seq = seq;
    this.name = name;
    this.body = body;
  }
  
  public ImPacket(byte[] data)
    throws InvalidProtocolBufferException
  {
    // Malformed bytes throw InvalidProtocolBufferException here, before any field is set.
    Packet packet = Packet.parseFrom(data);
    PacketHead head = packet.getHead();
    PacketBody packetBody = packet.getBody();
    this.type = head.getType();
    this.version = head.getVersion();
    this.seq = head.getSeq();
    if (head.getName() != null) {
      this.name = head.getName().toStringUtf8();
    }
    this.header = packetBody.getResponseStatus();
    com.google.protobuf.jpush.h message = null;
    // Selects the body getter by head type; a type with no case, such as 17, prints a message and
    // leaves body null.
    switch (this.type)
    {
    default: 
      System.out.println(messages[7] + (messages[8] + this.type));
      message = null;
      break;
    case 1: 
      message = packetBody.getLogin();
      break;
    case 2: 
      message = packetBody.getLogout();
      break;
    case 3: 
      message = packetBody.getType3();
      break;
    case 4: 
      message = packetBody.getType4();
      break;
    case 19: 
      message = packetBody.getType19();
      break;
    case 18: 
      message = packetBody.getType18();
      break;
    case 5: 
      message = packetBody.getType5();
      break;
    case 6: 
      message = packetBody.getType6();
      break;
    case 10: 
      message = packetBody.getType10();
      break;
    case 14: 
      message = packetBody.getContactList();
      break;
    case 9: 
      message = packetBody.getType9();
      break;
    case 12: 
      message = packetBody.getUpdateInfo();
      break;
    case 13: 
      message = packetBody.getType13();
      break;
    case 16: 
      message = packetBody.getType16();
      break;
    case 7: 
      message = packetBody.getType7();
      break;
    case 15: 
      message = packetBody.getType15();
      break;
    case 11: 
      message = packetBody.getType11();
      break;
    case 8: 
      message = packetBody.getChatMessage();
    }
    this.body = message;
  }
  
  public final Packet toProto()
  {
    PacketHeadBuilder headBuilder = PacketHead.newBuilder().setType(this.type).setVersion(this.version).setSeq(this.seq);
    // A null or whitespace-only name is left out of the head instead of being sent blank.
    if ((this.name != null) && (!"".equalsIgnoreCase(this.name.trim()))) {
      headBuilder.setName(ByteString.copyFromUtf8(this.name));
    }
    PacketBuilder packetBuilder = Packet.newBuilder().setHead(headBuilder.build());
    int packetType = this.type;
    Object content = this.body;
    ResponseStatus status = this.header;
    PacketBodyBuilder bodyBuilder = PacketBody.newBuilder();
    if (status != null) {
      bodyBuilder.setResponseStatus(status);
    }
    // With no body, the packet still carries the head and any status; an unmatched type only logs,
    // which also sends an empty body.
    if (content != null) {
      switch (packetType)
      {
      case 1: 
        bodyBuilder.setLogin((LoginBody)content);
        break;
      case 2: 
        bodyBuilder.setLogout((LogoutBody)content);
        break;
      case 3: 
        bodyBuilder.setType3((Type3Body)content);
        break;
      case 4: 
        bodyBuilder.setType4((Type4Body)content);
        break;
      case 5: 
        bodyBuilder.setType5((Type5Body)content);
        break;
      case 6: 
        bodyBuilder.setType6((Type6Body)content);
        break;
      case 7: 
        bodyBuilder.setType7((Type7Body)content);
        break;
      case 8: 
        bodyBuilder.setChatMessage((ChatMessageBody)content);
        break;
      case 9: 
        bodyBuilder.setType9((Type9Body)content);
        break;
      case 10: 
        bodyBuilder.setType10((Type10Body)content);
        break;
      case 11: 
        bodyBuilder.setType11((Type11Body)content);
        break;
      case 12: 
        bodyBuilder.setUpdateInfo((UpdateInfoBody)content);
        break;
      case 13: 
        bodyBuilder.setType13((Type13Body)content);
        break;
      case 14: 
        bodyBuilder.setContactList((ContactListBody)content);
        break;
      case 15: 
        bodyBuilder.setType15((Type15Body)content);
        break;
      case 16: 
        bodyBuilder.setType16((Type16Body)content);
        break;
      case 18: 
        bodyBuilder.setType18((Type18Body)content);
        break;
      case 19: 
        bodyBuilder.setType19((Type19Body)content);
        break;
      default: 
        Logger.log(messages[9] + packetType);
      }
    }
    return packetBuilder.setBody(bodyBuilder.build()).build();
  }
  
  public final int getType()
  {
    return this.type;
  }
  
  @Override
  public final String toString()
  {
    String codePart = "";
    // For example, code 0 with extra set yields the code label, 0, a separator and extra; code -1
    // adds nothing.
    if (this.code >= 0)
    {
      Object codeText = messages[3] + this.code;
      codePart = (String)codeText;
      if (this.extra != null) {
        codePart = (String)codeText + messages[2] + this.extra;
      }
    }
    String bodyPart = "";
    // The body text comes from the protobuf message's own toString.
    if (this.body != null) {
      bodyPart = messages[1] + this.body.toString();
    }
    return messages[6] + this.type + messages[0] + this.version + messages[5] + this.seq + messages[4] + this.name + codePart + bodyPart;
  }
}
