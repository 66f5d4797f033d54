// Stand-in for JPush's Command: a request to send over the push connection, with its id.
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImPacket;

public class Command {
    public final long requestId;
    public final ImPacket packet;

    public Command(long requestId, ImPacket packet) {
        this.requestId = requestId;
        this.packet = packet;
    }
}
