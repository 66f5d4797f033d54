// Stand-in for JPush's BaseResponse: a response from the push server; its header holds the request id.
package cn.jpush.proto.common.commands;

public class BaseResponse {
    private final long requestId;

    public BaseResponse(long requestId) {
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }
}
