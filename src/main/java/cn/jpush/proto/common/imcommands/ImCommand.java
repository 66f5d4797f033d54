/*
 * Base for outgoing IM commands. createCommand picks a subclass by numeric type and fills it from
 * JSON through the shared Gson instance. toEnvelope then has that subclass build its packet and
 * wraps the packet in a Command keyed by the request id. Subclasses supply only buildPacket.
 */
package cn.jpush.proto.common.imcommands;

import com.google.gson.jpush.Gson;
import com.google.gson.jpush.GsonBuilder;
import com.google.gson.jpush.annotations.Expose;
import cn.jpush.proto.common.commands.Command;

public abstract class ImCommand
{
  private static final String errorPrefix;
  protected static Gson gson;
  @Expose
  protected long requestId = 0L;
  @Expose
  protected long sessionId = 0L;
  
  // decodes the masked message text once at class load
  static
  {
    char[] chars = "".toCharArray();
    int index = 0;
    do
    {
      int mod = index % 5;
      chars[index] = (char)(chars[index] ^ (mod == 0 ? 44 : mod == 1 ? 75 : mod == 2 ? 48 : mod == 3 ? 20 : 18));
      index++;
    } while (index < chars.length);
    errorPrefix = new String(chars).intern();
    gson = new GsonBuilder().a().create();
  }
  
  /**
   * An unknown type prints a message with the type and returns null, so callers must check the
   * result; for example, type 5 has no command class here and yields null.
   */
  public static ImCommand createCommand(String json, int type)
  {
    Class commandClass = null;
    switch (type)
    {
    default: 
      System.out.println(errorPrefix + type);
      return null;
    case 1: 
      commandClass = LoginCommand.class;
      break;
    case 2: 
      commandClass = LogoutCommand.class;
      break;
    case 3: 
      commandClass = Type3Command.class;
      break;
    case 4: 
      commandClass = Type4Command.class;
      break;
    case 19: 
      commandClass = Type19Command.class;
      break;
    case 18: 
      commandClass = Type18Command.class;
      break;
    case 8: 
      commandClass = ChatMessageCommand.class;
      break;
    case 9: 
      commandClass = Type9Command.class;
      break;
    case 10: 
      commandClass = Type10Command.class;
      break;
    case 12: 
      commandClass = UpdateInfoCommand.class;
      break;
    case 11: 
      commandClass = Type11Command.class;
    }
    return (ImCommand)gson.fromJson(json, commandClass);
  }
  
  abstract ImPacket buildPacket(long seq, String name);
  
  /**
   * The session id, not the request id, becomes the packet head's seq; the request id goes on the
   * Command instead.
   */
  public final Command toEnvelope(String name)
  {
    return new Command(this.requestId, buildPacket(this.sessionId, name));
  }
}
