// Stand-in for JPush IM's command of packet type 11 (its fields are not used by the tree).
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Type11Body;

public class Type11Command extends ImCommand {
    @Override
    final ImPacket buildPacket(long seq, String name) {
        return new ImPacket(11, 1, seq, name, new Type11Body());
    }
}
