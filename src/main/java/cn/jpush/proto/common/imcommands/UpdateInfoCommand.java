/*
 * Builds a type 12 packet that updates a user's profile, always setting the user id and adding
 * nickname and avatar as UTF-8 bytes only when they are set.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.UpdateInfoBody;
import cn.jpush.im.proto.UpdateInfoBodyBuilder;
import com.google.gson.jpush.annotations.Expose;
import com.google.protobuf.jpush.ByteString;

public class UpdateInfoCommand
  extends ImCommand
{
  @Expose
  long userId;
  @Expose
  String nickname;
  @Expose
  String avatar;
  
  @Override
  final ImPacket buildPacket(long seq, String name)
  {
    // userId is 0 when absent from the JSON, and that 0 is still written.
    UpdateInfoBodyBuilder builder = UpdateInfoBody.newBuilder().setUserId(this.userId);
    if (this.nickname != null) {
      builder.setNickname(ByteString.copyFromUtf8(this.nickname));
    }
    if (this.avatar != null) {
      builder.setAvatar(ByteString.copyFromUtf8(this.avatar));
    }
    return new ImPacket(12, 1, seq, name, builder.build());
  }
}
