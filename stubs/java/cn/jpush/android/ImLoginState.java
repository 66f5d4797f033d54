// Stand-in for JPush IM's login state.
package cn.jpush.android;

public class ImLoginState {
    public static boolean loggedIn;

    public static void setLoggedIn(boolean value) { loggedIn = value; }
}
