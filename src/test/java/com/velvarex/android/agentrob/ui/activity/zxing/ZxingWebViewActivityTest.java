/*
 * Drives ZxingWebViewActivity with a scanned URL passed as an Intent extra and checks where that
 * URL ends up. An ordinary page is loaded into the screen's WebView, and nothing else is started.
 * The code URL and a published .apk URL are both sent to another app through ACTION_VIEW, and the
 * screen finishes. open starts the stub backend before it builds the activity. handedOn waits
 * until the activity has recorded a started Intent, then takes that Intent.
 */
package com.velvarex.android.agentrob.ui.activity.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * 扫出的网址：网页在本界面打开；微信的二维码和下载文件交给手机上别的应用。
 * 代码里写死的网址经代理设置到后台替身（StubBackend.start）。
 */
@RunWith(RobolectricTestRunner.class)
public class ZxingWebViewActivityTest {

    /**
     * StubBackend.start runs before the activity is built, so the activity's first requests
     * already reach the stub; setup() takes the activity through create, start and resume.
     */
    private static ZxingWebViewActivity open(String url) {
        StubBackend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZxingWebViewActivity.class);
        intent.putExtra(ZxingWebViewActivity.URL, url);
        return Robolectric.buildActivity(ZxingWebViewActivity.class, intent).setup().get();
    }

    /** 等界面把网址交给别的应用，返回那个 Intent */
    private static Intent handedOn(final ZxingWebViewActivity web) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the Intent in the queue, so polling doesn't use it up;
                // getNextStartedActivity afterwards returns the same Intent.
                return shadowOf(web).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void aWebPageOpensHere() throws Exception {
        ZxingWebViewActivity web = open("http://news.example/today.html");
        WebView page = (WebView) web.findViewById(R.id.wv_url);
        assertEquals("http://news.example/today.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(web.getString(R.string.web_view_title_loading),
                MineTestSupport.text(web, R.id.tv_title));
        // 查过网页的类型（替身回的不是下载文件）后仍留在本界面
        Thread.sleep(1000);
        // The one-second sleep gives the background check time to answer, and idling the main
        // looper then runs whatever it posted back, so a wrongly started Intent or finish would
        // show in the two asserts below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(web).peekNextStartedActivity());
        assertFalse(web.isFinishing());
    }

    @Test
    public void weixinCodesAndDownloadsGoToOtherApps() {
        ZxingWebViewActivity web = open("http://weixin.qq.com/r/abcdef");
        Intent view = handedOn(web);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://weixin.qq.com/r/abcdef", view.getDataString());
        // When a URL is handed on, the scan screen also closes itself.
        assertTrue(web.isFinishing());

        // 平台放出的安装包（下载文件）
        StubServer server = StubBackend.start();
        // The stub gets a four-byte published package before the second screen opens, and that
        // screen's .apk URL is then expected to be handed on in the same way as the code URL.
        server.publishApp(0, "", false, new byte[] { 'P', 'K', 3, 4 });
        web = open("http://download.example/apk/robclient.apk");
        assertEquals("http://download.example/apk/robclient.apk", handedOn(web).getDataString());
    }
}
