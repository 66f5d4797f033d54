// Stand-in for JPush's obfuscated "a": a push message entity to show as a notification.
package cn.jpush.android.data;

public class a {
    public String content;
    public String msgId;
    public boolean e;
    public boolean h_2;
}
