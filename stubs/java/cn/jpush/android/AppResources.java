// Stand-in for JPush's app resource ids (the app icon shown in download notifications).
package cn.jpush.android;

public class AppResources {
    public static int iconId;
}
