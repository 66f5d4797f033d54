// Stand-in for JPush IM's command of packet type 9 (its fields are not used by the tree).
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Type9Body;

public class Type9Command extends ImCommand {
    @Override
    final ImPacket buildPacket(long seq, String name) {
        return new ImPacket(9, 1, seq, name, new Type9Body());
    }
}
