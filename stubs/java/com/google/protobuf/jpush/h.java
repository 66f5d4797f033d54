// Stand-in for the shaded protobuf message base type (obfuscated "h") in the JPush SDK jar.
package com.google.protobuf.jpush;

import java.io.Serializable;

public abstract class h implements Serializable {
}
