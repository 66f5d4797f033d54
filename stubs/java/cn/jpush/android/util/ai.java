// Stand-in for JPush's obfuscated string helper "ai".
package cn.jpush.android.util;

public class ai {
    public static boolean a(String s) { return StringUtil.isEmpty(s); }
}
