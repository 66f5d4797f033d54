// Stand-in for JPush IM's protobuf-generated message Type6Body (its fields are not used by the tree).
package cn.jpush.im.proto;

import com.google.protobuf.jpush.h;

public final class Type6Body extends h {
}
