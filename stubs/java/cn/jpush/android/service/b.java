// Stand-in for JPush's obfuscated "b": whether the network is up.
package cn.jpush.android.service;

public class b {
    public static boolean b;
}
