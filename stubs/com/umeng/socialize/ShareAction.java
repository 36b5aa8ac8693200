// Stand-in for the social share SDK's ShareAction (com.umeng.socialize): no WeChat here, so a
// share to the chosen platform (or, from the share board, the first one shown) succeeds at once;
// the platform shared to is logged.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private Object media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** Opens the share board; here the first platform shown is chosen. */
    public void open() {
        platform = displayList[0];
        share();
    }

    public void share() {
        Log.i("ShareAction", "share to " + platform);
        listener.onStart(platform);
        listener.onResult(platform);
    }
}
