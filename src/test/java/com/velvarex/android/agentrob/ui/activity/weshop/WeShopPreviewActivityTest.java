/*
 * Tests the shop preview screen. It is opened from the settings page's title-bar button after
 * logging in as an agent created in the stub backend. One test checks that the web view loads the
 * shop address built from the agent's jid, and that sharing through the packet dialog ends in a
 * red-packet toast. The other checks that an agent with no houses gets the shop dialog instead
 * when sharing.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.clickInDialog;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.publish;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.widget.dialog.SharePaketDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.WeshopDialog;
import com.velvarex.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WeShopPreviewActivityTest {

    @Before
    public void setUp() {
        // Starts the stub backend before each test so the helpers can reach its state.
        StubBackend.start();
    }

    /** 登录，从设置页右上角打开预览（与微店标签右上角相同） */
    private static WeShopPreviewActivity openPreview(String mobile) {
        StubBackend.login(mobile, ShopTestSupport.PASSWORD);
        WeShopSettingActivity settings = Robolectric.buildActivity(WeShopSettingActivity.class).setup().get();
        // The click records the intent the settings page starts; that intent is then used to build
        // the preview activity.
        Intent intent = ShopTestSupport.click(settings, R.id.iv_title_right_button);
        return Robolectric.buildActivity(WeShopPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewLoadsTheShopAndSharingGivesARedPacket() {
        StubState.Account account = agent("13816000501", true);
        // Published before openPreview logs in, so the login already reports a shop that has a
        // house.
        publish(account, "望京新城", "南北通透");
        WeShopPreviewActivity preview = openPreview("13816000501");
        assertEquals("http://shop.example/jjr/" + account.mAgent.get("jid"),
                shadowOf((WebView) preview.findViewById(R.id.wv_weshop_preview_active)).getLastLoadedUrl());

        preview.findViewById(R.id.iv_title_right_button).performClick();
        waitForDialog(SharePaketDialog.class);
        clickInDialog(R.id.btn_packet_share);
        // 分享面板报告分享开始；分享回来时界面收到结果
        assertTrue(preview.isShareing);
        // Simulates returning from the share with RESULT_OK and request code 10086; no data intent
        // is passed.
        shadowOf(preview).callOnActivityResult(10086, Activity.RESULT_OK, null);
        // Waits on the prefix only, because the red-packet amount in the toast varies.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast() != null && toast().startsWith("分享成功");
            }
        });

        // Checks the amount by pattern: one digit from 0 to 2, a point, then at least one digit,
        // as in 1.35. The toast text serves as the failure message.
        assertTrue(toast(), toast().matches("分享成功，获得[0-2]\\.\\d+元红包"));
    }

    @Test
    public void sharingAShopWithoutHousesAsksToPublish() {
        // There is no publish call here, so this agent's shop has no houses.
        agent("13816000502", true);
        WeShopPreviewActivity preview = openPreview("13816000502");
        preview.findViewById(R.id.iv_title_right_button).performClick();
        waitForDialog(WeshopDialog.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
