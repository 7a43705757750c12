/*
 * Robolectric tests for the web page screen reached two ways: the register page's user agreement
 * link and an activity banner started through startWebViewActivityFromBanner. The agreement page
 * loads its fixed address under the register_deal title and hides the title's right button, so it
 * cannot be shared. The banner page loads the given page address, shows the share button, and a
 * click fills the stub share service with the given title, text, link and image. The share state
 * is read by reflection from the controller that ConfigSso holds.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.ui.activity.common.RegisterActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** 打开网页（注册页的用户协议；首页广告的活动页）并分享 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void agreementPageOpensWithItsTitleAndNoShare() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_register_user_deal).performClick();
        Intent intent = shadowOf(register).getNextStartedActivity();
        // The screen is built from the intent the agreement link started, so it reads the same
        // extras the app passes.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TitleView title = (TitleView) activity.findViewById(R.id.tv_qr_code_title);
        assertEquals(activity.getString(R.string.register_deal),
                ((TextView) title.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://terms.example/html/agreement/index.html",
                shadowOf((WebView) activity.findViewById(R.id.wv_qrcode_active)).getLastLoadedUrl());
        assertEquals(View.GONE, title.mRightButtonIV.getVisibility());
    }

    @Test
    public void activityPageIsSharedWithItsTitleTextAndLink() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments are the image address, page address, title, share text and share link,
        // followed by false; the assertions below map each one to where it ends up.
        WebViewActivity.startWebViewActivityFromBanner(host, "http://img.example/banner.png",
                "http://act.example/spring.html", "春季购房节", "春季购房节，佣金翻倍", "http://act.example/s", false);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("http://act.example/spring.html",
                shadowOf((WebView) activity.findViewById(R.id.wv_qrcode_active)).getLastLoadedUrl());
        TitleView title = (TitleView) activity.findViewById(R.id.tv_qr_code_title);
        assertEquals(View.VISIBLE, title.mRightButtonIV.getVisibility());
        title.mRightButtonIV.performClick();

        // 分享服务替身：按本次分享标识配好内容，分享面板打开（这里没有可选的平台）
        UMSocialService share = UMServiceFactory.getUMSocialService("activeShare", RequestType.SOCIAL);
        assertTrue(share == ConfigSso.instance().mController);
        // The share board flag is set even though the stub offers no platform to choose.
        assertTrue((Boolean) ReflectionHelpers.getField(share, "mShareBoardOpen"));
        assertEquals("春季购房节，佣金翻倍", ReflectionHelpers.getField(share, "mShareContent"));
        Object media = ReflectionHelpers.getField(share, "mShareMedia");
        assertEquals("春季购房节", ReflectionHelpers.getField(media, "mTitle"));
        assertEquals("http://act.example/s", ReflectionHelpers.getField(media, "mTargetUrl"));
        assertEquals("http://img.example/banner.png", ReflectionHelpers.getField(media, "mUrl"));
    }
}
