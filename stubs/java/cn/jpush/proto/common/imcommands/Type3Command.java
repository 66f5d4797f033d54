// Stand-in for JPush IM's command of packet type 3 (its fields are not used by the tree).
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Type3Body;

public class Type3Command extends ImCommand {
    @Override
    final ImPacket buildPacket(long seq, String name) {
        return new ImPacket(3, 1, seq, name, new Type3Body());
    }
}
