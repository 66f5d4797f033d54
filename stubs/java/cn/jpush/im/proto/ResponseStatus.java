// Stand-in for JPush IM's protobuf-generated message ResponseStatus.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.h;

public final class ResponseStatus extends h {
    int code;

    public int getCode() { return code; }
}
