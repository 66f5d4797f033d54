/*
 * Dispatches a decoded IM response by packet type. A logout clears the login state and runs logout
 * handling, and a login whose status code is 0 marks the user logged in. Type 13 and type 14
 * bodies are copied and posted to the given Handler as Commands carrying the request id. After
 * each handled or unhandled type, the raw bytes are broadcast through IntentFactory; only a
 * response with no packet returns early, logging an error and broadcasting nothing.
 */
package cn.jpush.proto.common.imcommands;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.ImLoginState;
import cn.jpush.android.helpers.LogoutHelper;
import cn.jpush.android.util.AppLogger;
import cn.jpush.android.util.IntentFactory;
import cn.jpush.im.proto.ContactEntry;
import cn.jpush.im.proto.ContactListBody;
import cn.jpush.im.proto.ContactListBodyBuilder;
import cn.jpush.im.proto.ResponseStatus;
import cn.jpush.im.proto.Type13Body;
import cn.jpush.proto.common.commands.BaseResponse;
import cn.jpush.proto.common.commands.Command;
import cn.jpush.proto.common.commands.ImResponse;

public final class ImResponseHandler
{
  private static final String[] strings;
  
  // decodes the masked message table once at class load
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int entry = 0; entry < encoded.length; entry++)
    {
      char[] chars = encoded[entry].toCharArray();
      int index = 0;
      do
      {
        int mod = index % 5;
        chars[index] = (char)(chars[index] ^ (mod == 0 ? 105 : mod == 1 ? 13 : mod == 2 ? 26 : mod == 3 ? 115 : 96));
        index++;
      } while (index < chars.length);
      decoded[entry] = new String(chars).intern();
    }
    strings = decoded;
  }
  
  public static void handleResponse(Context context, Handler handler, BaseResponse response, byte[] data)
  {
    // The cast assumes callers pass only ImResponse instances; any other BaseResponse throws
    // ClassCastException.
    ImResponse imResponse = (ImResponse)response;
    ImPacket packet = imResponse.getPacket();
    if (packet == null)
    {
      AppLogger.error();
      return;
    }
    int type = packet.type;
    long requestId = imResponse.getHeader().getRequestId();
    AppLogger.log(strings[2], strings[6] + type + strings[4] + requestId);
    switch (type)
    {
    case 2: 
      AppLogger.debug();
      ImLoginState.setLoggedIn(false);
      LogoutHelper.onLogout(context);
      break;
    case 13: 
      Type13Body received = (Type13Body)packet.body;
      new StringBuilder(strings[5]).append(requestId).append(strings[3]).append(received.getId());
      AppLogger.debug();
      // hand a freshly built copy of the body to the handler
      packet.body = Type13Body.newBuilder().setId(received.getId()).setName(received.getName()).setDescription(received.getDescription()).setExtra(received.getExtra()).build();
      // Posted with message code 7501, so the Handler can tell it apart from contact lists, which
      // use 7502.
      Message.obtain(handler, 7501, new Command(requestId, packet)).sendToTarget();
      break;
    case 14: 
      handleContactList(handler, requestId, packet);
      break;
    // A null status or any nonzero code leaves the login state unchanged.
    case 1: 
      ResponseStatus status = packet.header;
      if ((status != null) && (status.getCode() == 0)) {
        ImLoginState.setLoggedIn(true);
      }
      break;
    }
    IntentFactory.broadcast(context, strings[8], strings[7], data);
  }
  
  /**
   * Copies each contact entry field by field (username, remark, id, nickname) into a new list
   * body, swaps that into the packet and posts it with message code 7502; an empty list posts an
   * empty body.
   */
  private static void handleContactList(Handler handler, long requestId, ImPacket packet)
  {
    new StringBuilder(strings[0]).append(requestId);
    AppLogger.debug();
    ContactListBody contactList = (ContactListBody)packet.body;
    ContactListBodyBuilder builder = ContactListBody.newBuilder();
    for (ContactEntry entry : contactList.getEntriesList())
    {
      new StringBuilder(strings[1]).append(entry.getUsername());
      AppLogger.verbose();
      builder.addEntries(ContactEntry.newBuilder().setUsername(entry.getUsername()).setRemark(entry.getRemark()).setId(entry.getId()).setNickname(entry.getNickname()).build());
    }
    packet.body = builder.build();
    Message.obtain(handler, 7502, new Command(requestId, packet)).sendToTarget();
  }
}
