// Stand-in for Umeng's ShareAction: open() shares to the first offered platform, keeps it as the last share and reports success.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** The last share opened, for tests to read. */
    public static ShareAction lastShare;

    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] displayList = {};
    private UMShareListener callback;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /**
     * No share panel appears here, unlike Umeng's open(), which lets the user pick a platform.
     */
    public void open() {
        platform = displayList.length > 0 ? displayList[0] : null;
        lastShare = this;
        if (callback == null) return;
        callback.onStart(platform);
        if (platform == null) {
            callback.onError(null, new IllegalStateException("no platform to share to"));
        } else {
            callback.onResult(platform);
        }
    }

    public UMWeb getMedia() {
        return media;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
