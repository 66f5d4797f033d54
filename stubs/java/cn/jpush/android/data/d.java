// Stand-in for JPush's obfuscated "d": a push message; a() tells whether it is an app download ("j").
package cn.jpush.android.data;

import java.io.Serializable;

public class d implements Serializable {
    public String c;

    public boolean a() { return this instanceof j; }
}
