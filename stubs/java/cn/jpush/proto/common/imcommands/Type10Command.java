// Stand-in for JPush IM's command of packet type 10 (its fields are not used by the tree).
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Type10Body;

public class Type10Command extends ImCommand {
    @Override
    final ImPacket buildPacket(long seq, String name) {
        return new ImPacket(10, 1, seq, name, new Type10Body());
    }
}
