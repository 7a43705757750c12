/*
 * Robolectric tests that drive MainActivity against the StubBackend server, starting from a fresh
 * install. Before each test the install state is reset and the backend is started. Each test then
 * builds the activity, clicks views or posts EventBus events, and uses StubBackend.waitFor
 * wherever the result arrives asynchronously. TABS and FRAGMENTS are parallel arrays indexed by
 * tab position, so assertShown can check tab selection and fragment visibility in one pass. The
 * tests cover switching tabs by click, by the static setTab and by the curTab extra, the tab
 * badges, reloading the mine page after a membership payment, and the version check at start.
 */
package com.velvarex.android.agentrob.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.FreshInstall;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.avim.db.DBHelper;
import com.velvarex.android.agentrob.ui.fragment.CustomerChangeFragment;
import com.velvarex.android.agentrob.ui.fragment.CustomerFragment;
import com.velvarex.android.agentrob.ui.fragment.DynamicFragment;
import com.velvarex.android.agentrob.ui.fragment.HomeFragment;
import com.velvarex.android.agentrob.ui.fragment.MineFragment;
import com.velvarex.android.agentrob.ui.fragment.ShopFragment;
import com.velvarex.android.agentrob.ui.widget.dialog.UpdateDialog;
import com.velvarex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import org.simple.eventbus.EventBus;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Entry i of TABS and entry i of FRAGMENTS both belong to the fragment tagged "main_tab_" + i,
     * so a new tab has to be added to both arrays at the same position.
     */
    private static final int[] TABS = { R.id.rl_main_tab_home, R.id.rl_main_tab_customer, R.id.rl_main_tab_change,
            R.id.rl_main_tab_dynamic, R.id.rl_main_tab_shop, R.id.rl_main_tab_mine };
    private static final Class<?>[] FRAGMENTS = { HomeFragment.class, CustomerFragment.class,
            CustomerChangeFragment.class, DynamicFragment.class, ShopFragment.class, MineFragment.class };

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from a fresh install with the backend
        // running.
        FreshInstall.apply();
        StubBackend.start();
    }

    /**
     * Puts the tab index into the "curTab" extra, which the tests rely on both when the activity
     * is created and when it receives a new intent.
     */
    private static Intent tab(MainTab tab) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("curTab", tab.getIdx());
    }

    /** 只有第 index 个标签选中，它的页面显示着，其他已建的页面都隐藏 */
    private static void assertShown(MainActivity main, int index) {
        // Idles the main looper so pending fragment transactions and posted UI work are done
        // before the check; without this, a tab that was just clicked could still show its old
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < TABS.length; i++) {
            // A tab that was never opened has no fragment under its tag, and the else branch
            // accepts null for it.
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
            assertEquals(i == index, main.findViewById(TABS[i]).isSelected());
            if (i == index) {
                assertTrue(FRAGMENTS[i].isInstance(f));
                assertTrue(f.isAdded() && !f.isHidden());
            } else {
                // A visited tab must stay added but hidden; it is not removed.
                assertTrue(f == null || f.isHidden());
            }
        }
    }

    @Test
    public void tabsOpenAndAreSelectedBySetTabAndCurTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                tab(MainTab.CUSTOMER)).setup();
        MainActivity main = controller.get();
        // The curTab extra in the launch intent decides which tab is shown first.
        assertShown(main, MainTab.CUSTOMER.getIdx());
        for (int i = 0; i < TABS.length; i++) {
            // Clicking the tabs in order from 0 to 5 creates all six fragments, so every check
            // after this point finds each fragment in existence.
            main.findViewById(TABS[i]).performClick();
            assertShown(main, i);
        }
        // 推送 113 切到客户标签；推送打开主界面时带 curTab，没带时保持当前标签
        MainActivity.setTab(1);
        assertShown(main, 1);
        controller.newIntent(tab(MainTab.DYNAMIC));
        assertShown(main, MainTab.DYNAMIC.getIdx());
        // An intent without curTab leaves the dynamic tab selected.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertShown(main, MainTab.DYNAMIC.getIdx());
        // Index 9 is outside the range 0 to 5 and is ignored, so the dynamic tab stays selected.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("curTab", 9));
        assertShown(main, MainTab.DYNAMIC.getIdx());

        controller.pause().stop().destroy();
        // Sets the static tab back to 0 after the activity is destroyed, so the value set above
        // does not carry into later tests.
        MainActivity.setTab(0);
    }

    @Test
    public void badgesShowNewTipsAndUnreadChats() {
        StubBackend.login("13850000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView dynamicTips = (TextView) main.findViewById(R.id.tv_main_tab_dynamic_tips);
        // onNewTips takes the tab, a count and a show flag. A count of 5 shows "5", 120 is capped
        // to "99+", 0 with the flag true keeps the badge visible with empty text, and the flag
        // false hides it.
        main.onNewTips(MainTab.DYNAMIC.getIdx(), 5, true);
        assertEquals(View.VISIBLE, dynamicTips.getVisibility());
        assertEquals("5", dynamicTips.getText().toString());
        main.onNewTips(MainTab.DYNAMIC.getIdx(), 120, true);
        assertEquals("99+", dynamicTips.getText().toString());
        main.onNewTips(MainTab.DYNAMIC.getIdx(), 0, true);
        assertEquals("", dynamicTips.getText().toString());
        main.onNewTips(MainTab.DYNAMIC.getIdx(), 0, false);
        assertEquals(View.GONE, dynamicTips.getVisibility());

        // 收到一条聊天消息（存为未读）后，聊天的消息处理通知主界面
        TextView homeTips = (TextView) main.findViewById(R.id.tv_main_tab_home_tips);
        assertEquals(View.GONE, homeTips.getVisibility());
        ContentValues values = new ContentValues();
        values.put("account", "agent_20001");
        values.put("name", "客户");
        values.put("isReadOrNot", 1);
        values.put("content", "你好");
        values.put("msgtime", System.currentTimeMillis());
        // Writes one row with isReadOrNot set to 1 straight into the messageInfo table of the
        // CLIENT_ID database, which the home badge is expected to count.
        new DBHelper(main, AgentrobApplicaion.CLIENT_ID).getWritableDatabase().insert("messageInfo", null, values);
        // Posting Integer 0 under the "mainactivity" tag makes the screen recount unread chats;
        // the assertions right after it, with no wait, show the update happens within the post
        // call.
        EventBus.getDefault().post(Integer.valueOf(0), "mainactivity");
        assertEquals("1", homeTips.getText().toString());
        assertEquals(View.VISIBLE, homeTips.getVisibility());
    }

    @Test
    public void buyingMembershipReloadsMe() {
        StubBackend.login("13850000002", "123456");
        // Opens on the mine tab so its fragment exists and has already loaded the profile once.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, tab(MainTab.MINE)).setup().get();
        // 买会员后平台上经纪人的资料变了，付款成功时发给主界面，“我的”重新取资料
        StubBackend.start().getState().findAccount("13850000002").mAgent.put("turename", "王会员");
        // Integer 1 under "main_buymember" is the payment-success event; the wait below passes
        // only after the mine tab refetches the profile and shows the changed name.
        EventBus.getDefault().post(Integer.valueOf(1), "main_buymember");
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "王会员".equals(((TextView) main.findViewById(R.id.tv_mine_user_name)).getText().toString());
            }
        });
    }

    @Test
    public void startChecksForANewVersion() {
        // 没有新版本时什么也不显示（请求依次执行：首页列表回来时版本检查已经回来）
        final ListView list = (ListView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.lv_home);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home list counts as loaded once its adapter holds more than its header and
                // footer rows; because requests run one after another, the version check has
                // already answered by then.
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // No dialog at this point means the check found no newer version.
        assertNull(ShadowDialog.getLatestDialog());

        StubServer server = StubBackend.start();
        // Publishes version 2 with a release note, which the activity built next should offer as
        // an update.
        server.publishApp(2, "首页新增摇一摇", false, new byte[] { 1 });
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            StubBackend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
                }
            });
        } finally {
            // Runs in finally so later tests see no published update even if the wait above fails.
            server.publishApp(0, "", false, null);
        }
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("首页新增摇一摇", ((TextView) dialog.findViewById(R.id.tv_dialog_update_content)).getText().toString());
        // The close icon is visible on the dialog for this published version.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_update_close).getVisibility());
    }
}
