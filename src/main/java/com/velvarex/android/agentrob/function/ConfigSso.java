/*
 * Sets up share content through a singleton that holds the current share service. Each
 * configuration method builds a UMImage and calls setShareContent, which replaces mController with
 * the service for the given tag before filling in the text and image. Callers should therefore
 * configure first and only then use mController or getController; a reference taken earlier may
 * point to the previous service. weiXinCircleShare configures and posts in one call.
 */
package com.velvarex.android.agentrob.function;

import android.app.Activity;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 友盟分享配置（单例）：mController 是当前的分享服务，configSso 等方法配置分享的标题、内容、图片和链接，
 * 调用者随后在 mController 上打开分享面板或直接分享。
 */
public class ConfigSso {

    /** 默认的分享服务标识 */
    private static final String DESCRIPTOR = "com.umeng.share";

    private static ConfigSso sInstance;

    /** 当前的分享服务：每次配置都换成该次分享标识（tag）对应的服务 */
    public UMSocialService mController;

    private ConfigSso() {
        mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
    }

    public static synchronized ConfigSso instance() {
        if (sInstance == null) {
            sInstance = new ConfigSso();
        }
        return sInstance;
    }

    public UMSocialService getController() {
        return mController;
    }

    public void configSso(Activity activity, String title, String content, String image, String targetUrl) {
        // Without a tag, the default descriptor is used, the same one the constructor uses.
        configSso(activity, title, content, image, targetUrl, DESCRIPTOR);
    }

    /**
     * 配置网络图片的分享，图片为空时用应用图标
     */
    public void configSso(Activity activity, String title, String content, String image, String targetUrl,
                          String tag) {
        // The icon is used whenever StringUtils.isVoid rejects the image address, for example when
        // it is null.
        UMImage umImage = StringUtils.isVoid(image) ? new UMImage(activity, R.drawable.ic_launcher)
                : new UMImage(activity, image);
        setShareContent(tag, title, content, umImage, targetUrl);
    }

    /**
     * 配置本地截图的分享
     */
    public void screenShotConfig(Activity activity, String title, String content, String localImagePath,
                                 String targetUrl, String tag) {
        // A null localImagePath throws NullPointerException in the File constructor.
        setShareContent(tag, title, content, new UMImage(activity, new File(localImagePath)), targetUrl);
    }

    /**
     * 直接分享到微信朋友圈
     */
    public void weiXinCircleShare(Activity activity, String title, String content, int imageRes, String targetUrl) {
        setShareContent(DESCRIPTOR, title, content, new UMImage(activity, imageRes), targetUrl);
        // The post uses the service that setShareContent just installed; the null listener means
        // the result is not reported back.
        mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, null);
    }

    private void setShareContent(String tag, String title, String content, UMImage image, String targetUrl) {
        // Looking up the service per tag keeps the content of different tags separate; the title
        // and link are attached to the image, while the text goes on the service.
        mController = UMServiceFactory.getUMSocialService(tag, RequestType.SOCIAL);
        image.setTitle(title);
        image.setTargetUrl(targetUrl);
        mController.setShareContent(content);
        mController.setShareMedia(image);
    }
}
