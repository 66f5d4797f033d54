/*
 * Builds a type 2 logout packet whose body carries the device id as UTF-8 bytes when one is
 * present.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.LogoutBody;
import cn.jpush.im.proto.LogoutBodyBuilder;
import com.google.protobuf.jpush.ByteString;

public class LogoutCommand
  extends ImCommand
{
  @com.google.gson.jpush.annotations.Expose
  String deviceId;
  
  @Override
  final ImPacket buildPacket(long seq, String name)
  {
    LogoutBodyBuilder builder = LogoutBody.newBuilder();
    // A null device id sends an empty logout body.
    if (this.deviceId != null) {
      builder.setDeviceId(ByteString.copyFromUtf8(this.deviceId));
    }
    return new ImPacket(2, 1, seq, name, builder.build());
  }
}
