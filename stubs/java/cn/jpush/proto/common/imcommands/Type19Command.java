// Stand-in for JPush IM's command of packet type 19 (its fields are not used by the tree).
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Type19Body;

public class Type19Command extends ImCommand {
    @Override
    final ImPacket buildPacket(long seq, String name) {
        return new ImPacket(19, 1, seq, name, new Type19Body());
    }
}
