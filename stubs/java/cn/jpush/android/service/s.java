// Stand-in for JPush's obfuscated "s": a package added (a) / removed (b) report.
package cn.jpush.android.service;

public class s {
    public final String pkg;
    public final boolean added;

    private s(String pkg, boolean added) {
        this.pkg = pkg;
        this.added = added;
    }

    public static s a(String pkg) { return new s(pkg, true); }

    public static s b(String pkg) { return new s(pkg, false); }
}
