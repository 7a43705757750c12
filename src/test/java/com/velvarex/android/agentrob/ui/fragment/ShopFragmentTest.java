/*
 * Robolectric tests of the shop tab, run against the stub backend. Each test creates an agent
 * through ShopTestSupport and may publish houses or simulate visits first. It then logs in, opens
 * the tab, and waits until all three visit charts hold data before acting. The tests check the
 * per-chart visit counts, the activity each entry starts, the verification gates for settings and
 * house management, and the once-a-day share red packet. The red packet reward arrives
 * asynchronously and is checked through the toast.
 */
package com.velvarex.android.agentrob.ui.fragment;

import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.clickInDialog;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.publish;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.visit;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForDialog;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.MainTab;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishHouseActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.HouseManagerActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport;
import com.velvarex.android.agentrob.ui.activity.weshop.WeShopPreviewActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.WeShopSettingActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.WeshopDialog;
import com.velvarex.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @Before
    public void setUp() {
        // The backend is started before every test so that agent creation, publishing, visits and
        // login have a server to reach.
        StubBackend.start();
    }

    private static ShopFragment shopTab(MainActivity main) {
        // The fragment is looked up by the tag MainActivity gives each tab, "main_tab_" plus the
        // tab index; the result is null until the tab has been added.
        return (ShopFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_" + MainTab.SHOP.getIdx());
    }

    /** 登录后打开主界面点“微店”标签，等三张访问量图都画上数据 */
    private static MainActivity openShopTab(String mobile) {
        // Logging in before the activity is built means MainActivity starts with the session
        // already set.
        StubBackend.login(mobile, ShopTestSupport.PASSWORD);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_main_tab_shop).performClick();
        // The condition becomes true once every chart child of the shop fragment has data in its
        // LineChart. This keeps later assertions away from charts that are still empty.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int drawn = 0;
                // shopTab can still be null right after the click, before the fragment is
                // attached, so this guard comes before the loop.
                if (shopTab(main) != null) {
                    for (Fragment chart : shopTab(main).getChildFragmentManager().getFragments()) {
                        if (chart.getView() != null
                                && ((LineChart) chart.getView().findViewById(R.id.lineChart)).getData() != null) {
                            drawn++;
                        }
                    }
                }
                // The three charts are day, week and month; fewer drawn means data is still
                // loading.
                return drawn == 3;
            }
        });
        return main;
    }

    private static String viewCount(ShopFragment shop, ChartFragment.ChartType type) {
        // Each chart is matched by its "type" argument against the ChartType ordinal. If none
        // matches, the AssertionError names the missing type.
        for (Fragment chart : shop.getChildFragmentManager().getFragments()) {
            if (chart.getArguments().getInt("type") == type.ordinal()) {
                return text(chart.getView(), R.id.tv_shop_viewcount);
            }
        }
        throw new AssertionError("no chart " + type);
    }

    @Test
    public void chartsShowTheShopVisits() {
        // The true flag makes a verified agent; settingsAndManagerNeedVerification passes false to
        // get the gated behaviour.
        StubState.Account account = agent("13816000001", true);
        publish(account, "望京新城", "南北通透");
        // 三位顾客打开了这家微店
        for (int i = 0; i < 3; i++) {
            // Each visit requests the shop's public path, "jjr/" plus the agent's wdPath, and all
            // three visits appear in every chart's count.
            visit("jjr/" + account.mAgent.get("wdPath"));
        }
        ShopFragment shop = shopTab(openShopTab("13816000001"));
        assertEquals("昨日访问量：3", viewCount(shop, ChartFragment.ChartType.DAY));
        assertEquals("近7天访问量：3", viewCount(shop, ChartFragment.ChartType.WEEK));
        assertEquals("近30天访问量：3", viewCount(shop, ChartFragment.ChartType.MONTH));
        // 今天还没领分享红包：红包图标亮着
        assertEquals(View.VISIBLE, shop.getView().findViewById(R.id.iv_shop_hongbao).getVisibility());
    }

    @Test
    public void publishManageSettingsAndPreview() {
        StubState.Account account = agent("13816000002", true);
        MainActivity main = openShopTab("13816000002");
        // Publishing starts nothing directly. It opens a dialog, and that dialog's old-house
        // option starts PublishHouseActivity, which is read from the shadow.
        assertNull(click(main, R.id.tv_shop_send_house));
        clickInDialog(R.id.tv_dialog_pub_old);
        assertEquals(PublishHouseActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HouseManagerActivity.class.getName(),
                click(main, R.id.tv_shop_house_manager).getComponent().getClassName());
        assertEquals(WeShopSettingActivity.class.getName(),
                click(main, R.id.tv_shop_setting).getComponent().getClassName());
        // The preview button is in the fragment's own title bar, so it is clicked on the fragment
        // view, not through click.
        shopTab(main).getView().findViewById(R.id.iv_title_right_button).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(WeShopPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview URL is the shop host plus "jjr/" and the agent's jid, passed in the webUrl
        // extra.
        assertEquals("http://shop.example/jjr/" + account.mAgent.get("jid"), preview.getStringExtra("webUrl"));
    }

    @Test
    public void settingsAndManagerNeedVerification() {
        agent("13816000003", false);
        MainActivity main = openShopTab("13816000003");
        // The two gates differ: settings only shows a toast, while the house manager opens
        // VerifyDialog, which waitForDialog waits for.
        assertNull(click(main, R.id.tv_shop_setting));
        assertEquals("完成身份认证后才能设置微店", toast());
        assertNull(click(main, R.id.tv_shop_house_manager));
        waitForDialog(VerifyDialog.class);
    }

    @Test
    public void shareRedPacketOncePerDay() {
        StubState.Account account = agent("13816000004", true);
        publish(account, "国贸天阶", "精装修");
        MainActivity main = openShopTab("13816000004");
        ShopFragment shop = shopTab(main);
        // The red packet opens a dialog whose share button starts sharing, which the fragment
        // reports through isShareing.
        click(main, R.id.iv_shop_hongbao);
        clickInDialog(R.id.btn_packet_share);
        // 分享面板报告分享开始；分享回来时主界面收到结果转给微店
        assertTrue(shop.isShareing);
        // Replays the share screen returning RESULT_OK with request code 10086, as MainActivity
        // would receive it.
        shadowOf(main).callOnActivityResult(10086, Activity.RESULT_OK, null);
        // 领红包的回复到达前用户已离开微店：红包照样提示
        main.getSupportFragmentManager().beginTransaction().remove(shop).commitNow();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast() != null && toast().startsWith("分享成功");
            }
        });
        // The amount varies, so the pattern accepts any value with one leading digit from 0 to 2
        // and at least one decimal. The toast text is the failure message.
        assertTrue(toast(), toast().matches("分享成功，获得[0-2]\\.\\d+元红包"));

        // The same account shares again on the same day, and this time gets the already-claimed
        // toast.
        main = openShopTab("13816000004");
        click(main, R.id.iv_shop_hongbao);
        clickInDialog(R.id.btn_packet_share);
        shadowOf(main).callOnActivityResult(10086, Activity.RESULT_OK, null);
        waitForToast("今天的微店分享红包已经领过了");
    }

    @Test
    public void redPacketWithoutHousesAsksToPublish() {
        // For a verified agent with no published houses, the red packet shows WeshopDialog instead
        // of the share dialog.
        agent("13816000005", true);
        MainActivity main = openShopTab("13816000005");
        click(main, R.id.iv_shop_hongbao);
        waitForDialog(WeshopDialog.class);
    }
}
