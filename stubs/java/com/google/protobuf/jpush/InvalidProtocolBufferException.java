// Stand-in for the protobuf InvalidProtocolBufferException shaded into the JPush SDK jar.
package com.google.protobuf.jpush;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
