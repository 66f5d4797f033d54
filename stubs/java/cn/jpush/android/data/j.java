// Stand-in for JPush's obfuscated "j": an app-download message with the downloaded APK's path.
package cn.jpush.android.data;

public class j extends d {
    public String ah;
}
