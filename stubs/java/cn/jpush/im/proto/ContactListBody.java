// Stand-in for JPush IM's protobuf-generated message ContactListBody.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.h;

import java.util.ArrayList;
import java.util.List;

public final class ContactListBody extends h {
    final List<ContactEntry> entries = new ArrayList<>();

    public static ContactListBodyBuilder newBuilder() { return new ContactListBodyBuilder(); }

    /**
     * This returns the mutable backing list; protobuf's list is unmodifiable after build.
     */
    public List<ContactEntry> getEntriesList() { return entries; }
}
