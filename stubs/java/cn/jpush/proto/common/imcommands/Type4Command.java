// Stand-in for JPush IM's command of packet type 4 (its fields are not used by the tree).
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Type4Body;

public class Type4Command extends ImCommand {
    @Override
    final ImPacket buildPacket(long seq, String name) {
        return new ImPacket(4, 1, seq, name, new Type4Body());
    }
}
