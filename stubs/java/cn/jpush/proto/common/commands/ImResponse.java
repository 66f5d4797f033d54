// Stand-in for JPush's ImResponse: a push-server response that carries an IM packet.
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImPacket;

public class ImResponse extends BaseResponse {
    private final ImPacket packet;

    public ImResponse(long requestId, ImPacket packet) {
        super(requestId);
        this.packet = packet;
    }

    public ImPacket getPacket() {
        return packet;
    }

    public BaseResponse getHeader() {
        return this;
    }
}
