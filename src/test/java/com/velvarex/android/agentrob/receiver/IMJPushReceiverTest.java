/*
 * Sends push library broadcasts to the app so the receiver registered in the manifest handles
 * them, then checks the results. These are the remind dot, the next started activity and its
 * extras, stored preferences and toasts. `message` posts a custom message, `opened` posts a
 * notification open, and `open` chains the two and returns the started activity, so a
 * notification's route comes from the last message received before it. `setUp` gives each test a
 * fresh install with no main activity and a running stub backend. `onTop` sets the task list the
 * receiver reads to decide whether to reload a page in place.
 */
package com.velvarex.android.agentrob.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velvarex.android.agentrob.FreshInstall;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.MainTab;
import com.velvarex.android.agentrob.ui.activity.customer.CustomDetailActivity;
import com.velvarex.android.agentrob.ui.activity.customer.NewCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.HouseDynamicActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.activity.mine.FeedBackListActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.activity.mine.MyCenterActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MyEvaluateActivity;
import com.velvarex.android.agentrob.ui.activity.more.MyPlotActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.CouponsActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletBillsActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletFreezeActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletPageActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletWebActivity;
import com.velvarex.stubserver.Wallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送：极光推送像 Android 那样把广播（库的 action 和 extra）交给清单里登记的 IMJPushReceiver。
 * 自定义消息按类型处理；点开通知时按最近一条消息的类型打开界面。
 */
@RunWith(RobolectricTestRunner.class)
public class IMJPushReceiverTest {

    /**
     * The application that sends the broadcasts and records the started activities.
     */
    private Application mApp;

    /** 像刚起来的应用进程：没有主界面 */
    @Before
    public void setUp() {
        FreshInstall.apply();
        // Clearing the static main activity reference makes the receiver see a process with no
        // main screen, even if an earlier test left one.
        ReflectionHelpers.setStaticField(MainActivity.class, "sMainActivity", null);
        StubBackend.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    /** 推送来一条自定义消息 */
    private void message(String json) {
        // `setPackage` limits the broadcast to this app's own receivers.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(mApp.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, json);
        mApp.sendBroadcast(intent);
        // Idling runs the receiver and anything it posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 用户点开通知 */
    private void opened() {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(mApp.getPackageName());
        // The notification id is fixed at 1; routing depends on the stored message, not on this
        // id.
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
        mApp.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 收到 json 的推送后点开它，返回打开的界面（没有时为 null） */
    private Intent open(String json) {
        message(json);
        opened();
        // `getNextStartedActivity` removes the intent it returns, so repeated calls to `open` do
        // not see each other's starts.
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** type 类型的消息，带上各类型读的字段 */
    private static String typed(int type) {
        // One payload carries every field any type reads, so the route loop can reuse it for all
        // types.
        return "{\"type\":" + type + ",\"kid\":7,\"fid\":1001,\"fname\":\"中关村壹号\",\"cusMobile\":\"13900000001\","
                + "\"pushContent\":\"客户刚浏览了望京新城\"}";
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** 手机报告的最前面的界面 */
    private void onTop(Class<?> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(mApp, activity);
        // Replaces the ActivityManager task list with a single task whose top activity is the
        // given class.
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @Test
    public void reminderShowsTheCustomersRemindDot() {
        // The main screen opens on the customer tab with the dot hidden; a type 101 message alone
        // must show it, with no notification opened.
        StubBackend.login("13820000001", "123456");
        Intent intent = new Intent(mApp, MainActivity.class).putExtra("curTab", MainTab.CUSTOMER.getIdx());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View dot = main.findViewById(R.id.v_customer_remind_hongdian);
        assertEquals(View.GONE, dot.getVisibility());
        message("{\"type\":101,\"kid\":5}");
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void openingANotificationOpensItsScreen() {
        // Each row pairs a message type with the screen its notification opens. Types 100, 104,
        // 108 and 113 all go to the main screen and differ only by tab, which is checked below.
        Object[][] routes = {
                { 100, MainActivity.class }, { 104, MainActivity.class }, { 108, MainActivity.class },
                { 113, MainActivity.class }, { 101, CustomDetailActivity.class }, { 102, HouseDynamicActivity.class },
                { 103, HouseDetailsActivity.class }, { 106, WalletPageActivity.class }, { 107, MyCenterActivity.class },
                { 109, MyEvaluateActivity.class }, { 111, MyPlotActivity.class }, { 112, WalletBillsActivity.class },
                { 115, NewCustomerActivity.class }, { 116, FeedBackListActivity.class }, { 117, MemberActivity.class },
                { 118, CouponsActivity.class } };
        for (Object[] route : routes) {
            Intent screen = open(typed((Integer) route[0]));
            assertEquals("type " + route[0], ((Class<?>) route[1]).getName(), name(screen));
            // Every routed screen must carry FLAG_ACTIVITY_NEW_TASK, since it is started from a
            // receiver and not from an activity.
            assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // Type 100 selects the home tab, and 108 and 113 select the customer tab; -1 is the
        // default returned when no tab extra is present.
        assertEquals(MainTab.HOME.getIdx(), open("{\"type\":100}").getIntExtra("curTab", -1));
        assertEquals(MainTab.CUSTOMER.getIdx(), open("{\"type\":108}").getIntExtra("curTab", -1));
        assertEquals(MainTab.CUSTOMER.getIdx(), open(typed(113)).getIntExtra("curTab", -1));
        // `kid` arrives as a serializable extra holding the value 7.
        assertEquals(7, open("{\"type\":101,\"kid\":7}").getSerializableExtra("kid"));
        Intent feed = open("{\"type\":102,\"fid\":1001,\"fname\":\"中关村壹号\"}");
        assertEquals(1001, feed.getIntExtra("fid", 0));
        assertEquals("中关村壹号", feed.getStringExtra("fname"));
        assertEquals(1001, open("{\"type\":103,\"fid\":1001}").getIntExtra("fid", 0));
        // Type 107 opens the center screen with `isInnerStart` false; a default of true makes a
        // missing extra fail.
        assertFalse(open("{\"type\":107}").getBooleanExtra("isInnerStart", true));
        // 没有类型的消息打开主界面，不指定标签
        Intent main = open("{\"content\":\"系统通知\"}");
        assertEquals(MainActivity.class.getName(), name(main));
        assertFalse(main.hasExtra("curTab"));

        // 打开的主界面显示客户标签
        MainActivity customers = Robolectric.buildActivity(MainActivity.class, open(typed(113))).setup().get();
        assertTrue(customers.findViewById(R.id.rl_main_tab_customer).isSelected());
    }

    @Test
    public void openingANotificationWhileTheAppRuns() {
        // A main activity alive during the test changes how main-screen types are routed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Drops any starts made while the main screen was set up, so the next `open` sees only the
        // notification's own start.
        shadowOf(mApp).clearNextStartedActivities();
        // 113 只切换正在运行的主界面的标签
        assertNull(open(typed(113)));
        assertTrue(main.findViewById(R.id.rl_main_tab_customer).isSelected());
        // 其他打开主界面的类型由主界面的 onNewIntent 切换标签；没有标签时保持当前的
        controller.newIntent(open("{\"type\":100}"));
        assertTrue(main.findViewById(R.id.rl_main_tab_home).isSelected());
        controller.newIntent(open("{\"type\":108}"));
        // Type 0 carries no tab, so the customer tab selected by 108 stays selected.
        controller.newIntent(open("{\"type\":0}"));
        assertTrue(main.findViewById(R.id.rl_main_tab_customer).isSelected());
    }

    @Test
    public void redPacketOpensTheFrozenMoneyOrReloadsTheRedPacketPage() {
        Wallet wallet = WalletTestSupport.agent("13820000002");
        wallet.freeze(WalletTestSupport.item("feeName", "欢乐赚活动", "money", 30, "unfreeStatus", 1,
                "url", "http://127.0.0.1/hongbao/20"), true);
        // With the main screen on top, a 105 notification looks up the wallet before starting a
        // screen, so the test waits for the start instead of using `open`.
        onTop(MainActivity.class);
        message("{\"type\":105}");
        opened();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(mApp).peekNextStartedActivity() != null;
            }
        });
        Intent freeze = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WalletFreezeActivity.class.getName(), name(freeze));
        // The frozen amount of 30 is passed formatted with two decimals, "30.00".
        assertEquals("30.00", freeze.getStringExtra("freeze"));

        // 正看着红包详情：在原页面重新加载
        Intent hongbao = new Intent(mApp, WalletWebActivity.class).putExtra("title", "红包详情")
                .putExtra("url", "http://127.0.0.1/hongbao/20").putExtra("isHongbao", true);
        ActivityController<WalletWebActivity> page = Robolectric.buildActivity(WalletWebActivity.class, hongbao).setup();
        // With the red packet page on top, the same type starts that page again with the same URL
        // and the `red_detail` title. It uses SINGLE_TOP, so the running page receives it through
        // `onNewIntent`.
        onTop(WalletWebActivity.class);
        Intent reload = open("{\"type\":105}");
        assertEquals(WalletWebActivity.class.getName(), name(reload));
        assertEquals("http://127.0.0.1/hongbao/20", reload.getStringExtra("url"));
        assertEquals(mApp.getString(R.string.red_detail), reload.getStringExtra("title"));
        assertTrue((reload.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        page.newIntent(reload);
        // `isHongbao` is a static flag on the page and is set again after the new intent.
        assertTrue(WalletWebActivity.isHongbao);
    }

    @Test
    public void messagesTheReceiverCannotUse() {
        // 未登录时动态消息不计数；坏的消息、没有类型的消息什么也不做，只记下原文
        message("{\"type\":114,\"path\":\"\"}");
        assertEquals(0, AccountPreferenceHelper.newInstance().getDynamicMsgNum(0, 0));
        // A truncated JSON body is stored word for word as the last received content, and opening
        // it starts nothing.
        message("{\"type\":");
        assertEquals("{\"type\":", SysPreferenceHelper.newInstance().getReceiveContent());
        opened();
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // 未登录时红包推送取不到钱包，不打开界面
        onTop(MainActivity.class);
        // Logged out, the 105 wallet lookup fails and a toast asks for a new login. No screen may
        // start, neither right away nor after the looper idles.
        assertNull(open("{\"type\":105}"));
        MineTestSupport.waitForToast("登录已失效，请重新登录");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
