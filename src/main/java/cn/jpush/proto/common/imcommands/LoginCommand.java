/*
 * Builds a type 1 login packet from JSON fields, always setting the app type and adding account
 * and password as UTF-8 bytes only when they are non-null.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.LoginBody;
import cn.jpush.im.proto.LoginBodyBuilder;
import com.google.gson.jpush.annotations.Expose;
import com.google.protobuf.jpush.ByteString;

public class LoginCommand
  extends ImCommand
{
  @Expose
  int appType;
  @Expose
  String account;
  @Expose
  String password;
  
  @Override
  final ImPacket buildPacket(long seq, String name)
  {
    // appType is an int field, so it is 0 when the JSON omits it.
    LoginBodyBuilder builder = LoginBody.newBuilder().setAppType(this.appType);
    if (this.account != null) {
      builder.setAccount(ByteString.copyFromUtf8(this.account));
    }
    if (this.password != null) {
      builder.setPassword(ByteString.copyFromUtf8(this.password));
    }
    return new ImPacket(1, 1, seq, name, builder.build());
  }
}
