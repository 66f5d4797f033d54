// Stand-in for JPush IM's protobuf-generated message ContactListBody's builder.
package cn.jpush.im.proto;

public final class ContactListBodyBuilder {
    private final ContactListBody body = new ContactListBody();

    /**
     * There is no null check here, unlike protobuf, which throws NullPointerException.
     */
    public ContactListBodyBuilder addEntries(ContactEntry v) { body.entries.add(v); return this; }

    public ContactListBody build() { return body; }
}
