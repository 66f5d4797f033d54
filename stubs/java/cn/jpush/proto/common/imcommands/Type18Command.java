// Stand-in for JPush IM's command of packet type 18 (its fields are not used by the tree).
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Type18Body;

public class Type18Command extends ImCommand {
    @Override
    final ImPacket buildPacket(long seq, String name) {
        return new ImPacket(18, 1, seq, name, new Type18Body());
    }
}
