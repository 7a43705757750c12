// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media), which is not served; not
// the real library. Keeps the image it is given (a URL, a drawable resource or a local file) and
// the title and link of the share; loads and shows nothing.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage implements UMediaObject {

    private String mUrl;
    private int mResId;
    private File mFile;
    private String mTitle;
    private String mTargetUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public UMImage(Context context, int resId) {
        mResId = resId;
    }

    public UMImage(Context context, File file) {
        mFile = file;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }
}
