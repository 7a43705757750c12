// Stand-in for the Umeng share SDK's SocializeConfig (com.umeng.socialize.bean), which is not
// served; not the real library. Keeps the platforms removed from the share board. No platform
// sign-in (SSO) is started here, so no request code has an SSO handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<SHARE_MEDIA> mRemovedPlatforms = new ArrayList<SHARE_MEDIA>();

    public void removePlatform(SHARE_MEDIA... platforms) {
        mRemovedPlatforms.addAll(Arrays.asList(platforms));
    }

    /** The SSO handler waiting for this request code's activity result: none here. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
