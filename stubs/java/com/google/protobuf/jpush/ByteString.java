// Stand-in for the protobuf ByteString shaded into the JPush SDK jar: an immutable byte sequence.
package com.google.protobuf.jpush;

import java.io.Serializable;
import java.nio.charset.Charset;

public final class ByteString implements Serializable {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFromUtf8(String text) {
        return new ByteString(text.getBytes(UTF8));
    }

    public String toStringUtf8() {
        return new String(bytes, UTF8);
    }
}
