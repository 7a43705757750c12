// Stand-in for the Umeng share SDK's UMSocialService (com.umeng.socialize.controller), which is
// not served; not the real library. No share platform can be reached here: openShare with a
// listener goes on as the board would once a platform is picked, calling onStart, then onComplete
// with the failure (the SDK's code -103, "no response"; no platform); postShare to a platform
// answers its listener at once with that failure, without onStart.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

    /** The SDK's status code for a share that got no response. */
    private static final int ST_CODE_SDK_NORESPONSE = -103;

    private final SocializeEntity mEntity;
    private final SocializeConfig mConfig = new SocializeConfig();
    private boolean mShareBoardOpen;
    private String mShareContent;
    private UMediaObject mShareMedia;

    UMSocialService(String descriptor, RequestType type) {
        mEntity = new SocializeEntity(descriptor, type);
    }

    /** Keeps the text of the next share. */
    public void setShareContent(String content) {
        mShareContent = content;
    }

    /** Keeps the media (image, title, link) of the next share. */
    public void setShareMedia(UMediaObject media) {
        mShareMedia = media;
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void openShare(Activity activity, boolean forceShowSelectedPlatform) {
        mShareBoardOpen = true;
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        mShareBoardOpen = true;
        if (listener != null) {
            listener.onStart();
            listener.onComplete(null, ST_CODE_SDK_NORESPONSE, mEntity);
        }
    }

    public void dismissShareBoard() {
        mShareBoardOpen = false;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onComplete(platform, ST_CODE_SDK_NORESPONSE, mEntity);
        }
    }
}
