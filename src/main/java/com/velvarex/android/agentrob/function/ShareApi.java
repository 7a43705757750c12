/*
 * Shares a local image, plus optional subject and text, to a named app through an ACTION_SEND
 * intent. The four public methods differ only in target package, optional activity class and the
 * app name used in the error toast, and all go through shareLocalImage. If the target app is
 * missing, the user sees a toast instead of an exception.
 */
package com.velvarex.android.agentrob.function;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.File;

/**
 * 把本地图片分享到QQ、微信、微信朋友圈、新浪微博：用系统分享把图片交给对应的应用。
 */
public class ShareApi {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String WEIXIN_FRIEND_CLASS = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WEIXIN_CIRCLE_CLASS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String SINA_PACKAGE = "com.sina.weibo";

    private Activity mActivity;

    private ShareApi(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns a new object on every call; only shareToSinaForLocal uses the activity stored here,
     * while the others use the one they are given.
     */
    public static ShareApi configSso(Activity activity) {
        return new ShareApi(activity);
    }

    public void shareToQQForLocal(Activity activity, String title, String content, String imagePath, String url) {
        shareLocalImage(activity, QQ_PACKAGE, null, R.string.share_app_qq, title, content, imagePath, url);
    }

    public void shareToWeixinForLocal(Activity activity, String title, String content, String imagePath, String url) {
        shareLocalImage(activity, WEIXIN_PACKAGE, WEIXIN_FRIEND_CLASS, R.string.share_app_weixin, title, content, imagePath, url);
    }

    public void shareToWxCircleForLocal(Activity activity, String title, String content, String imagePath, String url) {
        shareLocalImage(activity, WEIXIN_PACKAGE, WEIXIN_CIRCLE_CLASS, R.string.share_app_weixin, title, content, imagePath, url);
    }

    public void shareToSinaForLocal(String content, String imagePath, String url) {
        // Passing an empty title means the Sina share never gets a subject.
        shareLocalImage(mActivity, SINA_PACKAGE, null, R.string.share_app_sina, "", content, imagePath, url);
    }

    private void shareLocalImage(Activity activity, String packageName, String className, int appName,
                                 String title, String content, String imagePath, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        if (!StringUtils.isVoid(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        String text = (content == null ? "" : content) + (url == null ? "" : url);
        if (!StringUtils.isVoid(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // A class name picks one exact screen (WeChat friend or timeline); otherwise setPackage
        // lets the system choose a matching activity inside that app.
        if (className != null) {
            intent.setClassName(packageName, className);
        } else {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.share_app_not_installed,
                    activity.getString(appName)), Toast.LENGTH_SHORT).show();
        }
    }
}
