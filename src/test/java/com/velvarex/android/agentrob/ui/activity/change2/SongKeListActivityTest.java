/*
 * Robolectric tests for SongKeListActivity, the screen for claiming pushed customers, with its
 * ordinary and certified tabs, and for the success screen shown after a claim. The helpers open
 * the list with quotas passed in the commonNumber and approveNumber extras, find a tab fragment's
 * view by its type, wait for rows, and pick the first row whose claim button is enabled.
 * otherPhone sends raw POST requests through HttpURLConnection as a second device. The tests cover
 * the quotas shown on the main change tab, the list and card views, a customer already taken by
 * another agent, an empty quota, and a session ended by a login elsewhere.
 */
package com.velvarex.android.agentrob.ui.activity.change2;

import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.next;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.rowCount;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.FreshInstall;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.change2.view.PutongFragment;
import com.velvarex.android.agentrob.ui.activity.change2.view.RenzhengFragment;
import com.velvarex.android.agentrob.ui.activity.change2.view.SongkeFailDialog;
import com.velvarex.android.agentrob.ui.activity.common.ForceLogoutActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport;
import com.velvarex.android.agentrob.ui.fragment.CustomerChangeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SongKeListActivityTest {

    @Before
    public void setUp() {
        FreshInstall.apply();
        StubBackend.start();
    }

    /**
     * Polls until the TextView under root shows exactly the expected text, for updates that arrive
     * after a request returns.
     */
    private static void waitText(final View root, final int id, final String expected) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        });
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 领取列表，像送客标签那样带着剩余次数打开 */
    private static SongKeListActivity open(int commonNumber, int approveNumber) {
        // Passes the remaining quotas as the commonNumber and approveNumber extras, the values the
        // list shows in its counters.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongKeListActivity.class)
                .putExtra("commonNumber", commonNumber).putExtra("approveNumber", approveNumber);
        return Robolectric.buildActivity(SongKeListActivity.class, intent).setup().get();
    }

    private static View tab(SongKeListActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type and fails the test if no such
        // tab fragment exists.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static ListView rows(SongKeListActivity activity, Class<? extends Fragment> type) {
        final ListView list = (ListView) tab(activity, type).findViewById(R.id.mlv_listView);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be null before the first load, so the wait also requires
                // at least one row.
                return list.getAdapter() != null && rowCount(list) > 0;
            }
        });
        return list;
    }

    /** 第一位还能领取的客户所在的行 */
    private static int free(ListView list) {
        // Rows that were claimed or taken have their claim button disabled, so the first enabled
        // button marks a customer who can still be claimed.
        for (int i = 0; i < rowCount(list); i++) {
            if (row(list, i).findViewById(R.id.bt_get).isEnabled()) {
                return i;
            }
        }
        throw new AssertionError("nobody left to claim");
    }

    /** 另一台手机发的请求（它自己的会话，本机不存任何东西） */
    private static void otherPhone(String call) throws Exception {
        // Joins the call to the server's base URL and posts it without the app's session or
        // preferences. Reading and closing the input stream completes the request, and an HTTP
        // error status makes getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.start().getBaseUrl() + call).openConnection();
        c.setRequestMethod("POST");
        c.getInputStream().close();
    }

    @Test
    public void quotaTabThenClaimFromListThenFileAndCall() {
        StubBackend.login("13890000001", "123456");
        // 报备两位客户：本月可领普通客户 2 位、认证客户 1 位
        CustomerTestSupport.file("张三", "13912390001", 1001);
        CustomerTestSupport.file("李四", "13912390002", 1002);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_main_tab_change).performClick();
        // The decor view is used as the root so waitText searches the whole window, including the
        // change tab's fragment.
        View tab = main.getWindow().getDecorView();
        waitText(tab, R.id.tv_puTongNum, "2");
        waitText(tab, R.id.tv_renZhengNum, "1");
        assertEquals("12", shown(main, R.id.tv_putongCustomerNum));
        assertEquals("4", shown(main, R.id.tv_renzhengCustomerNum));
        assertEquals(main.getString(R.string.can_get), shown(main, R.id.tv_myQualify));

        // Records the claimed count before claiming, to compare it with the count after the
        // refresh below.
        int taken = Integer.parseInt(shown(main, R.id.tv_hasGetPutongCusmtomerNum));
        main.findViewById(R.id.bt_getCustomer).performClick();
        SongKeListActivity list = next(main, SongKeListActivity.class).get();
        assertEquals("2", shown(list, R.id.tv_commonNumber));
        ListView putong = rows(list, PutongFragment.class);
        // The ordinary tab shows 10 rows.
        assertEquals(10, rowCount(putong));
        int at = free(putong);
        String masked = text(row(putong, at), R.id.tv_mobile);
        // The masked number is 137, four asterisks, then 1 and three digits.
        assertTrue(masked, masked.matches("137\\*{4}1\\d{3}"));

        row(putong, at).findViewById(R.id.bt_get).performClick();
        // One claim lowers both the list's counter and the change tab's counter from 2 to 1.
        waitText(list.getWindow().getDecorView(), R.id.tv_commonNumber, "1");
        waitText(tab, R.id.tv_puTongNum, "1");
        assertEquals("已领取", text(row(putong, at), R.id.bt_get));
        // 下拉刷新送客标签：替身记下了这次领取
        ((CustomerChangeFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_2")).onRefresh();
        waitText(tab, R.id.tv_hasGetPutongCusmtomerNum, String.valueOf(taken + 1));
        assertEquals("1", shown(main, R.id.tv_puTongNum));
        SongKeSuccessActivity success = next(list, SongKeSuccessActivity.class).get();
        String mobile = shown(success, R.id.tv_mobile);
        // The full number fills the four asterisks with its digits 3 to 6 (substring(3, 7)). The
        // next check shows those hidden digits are 0000.
        assertEquals(masked.replace("****", mobile.substring(3, 7)), mobile);
        assertTrue(mobile.matches("1370000\\d{4}"));

        success.findViewById(R.id.bt_call).performClick();
        assertEquals("tel:" + mobile, shadowOf(success).getNextStartedActivity().getDataString());
        success.findViewById(R.id.bt_getBtn).performClick();
        Intent add = shadowOf(success).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(mobile, add.getStringExtra("mobile"));
        // pushcusId is 20000 plus the last three digits; a number ending in 1005 gives 005, which
        // is 5, so the id is 20005.
        assertEquals(20000 + Integer.parseInt(mobile.substring(8)), add.getIntExtra("pushcusId", -1));
    }

    @Test
    public void certifiedTabAsCardsThenClaimFromCard() {
        StubBackend.login("13890000002", "123456");
        CustomerTestSupport.file("王五", "13912390003", 1001);
        CustomerTestSupport.file("赵六", "13912390004", 1003);
        SongKeListActivity list = open(2, 1);
        // tvSee moves the pager to page 1, the certified tab.
        list.findViewById(R.id.tvSee).performClick();
        assertEquals(1, ((ViewPager) list.findViewById(R.id.viewPager)).getCurrentItem());
        ListView renzheng = rows(list, RenzhengFragment.class);
        assertEquals(4, rowCount(renzheng));
        assertEquals(View.VISIBLE, row(renzheng, 0).findViewById(R.id.iv_renzheng).getVisibility());

        // 换成一次看一位：第一位，再往右翻一位
        View card = tab(list, RenzhengFragment.class);
        // The title button toggles between the list and one card at a time; the list is hidden in
        // card mode.
        list.findViewById(R.id.iv_title_right_button).performClick();
        assertFalse(renzheng.isShown());
        assertEquals("杨女士", ((TextView) card.findViewById(R.id.tv_cusname)).getText().toString());
        // The right arrow moves the card to the next customer.
        card.findViewById(R.id.iv_rightBtn).performClick();
        assertEquals("韩先生", ((TextView) card.findViewById(R.id.tv_cusname)).getText().toString());

        // 点列表中的一行也打开他的卡片；意向楼盘不止一个时可展开
        list.findViewById(R.id.iv_title_right_button).performClick();
        // Clicking a row in list mode opens that row's customer as the card.
        row(renzheng, 3).findViewById(R.id.rl_item).performClick();
        assertEquals("蒋先生", ((TextView) card.findViewById(R.id.tv_cusname)).getText().toString());
        assertEquals("国贸天阶", ((TextView) card.findViewById(R.id.tv_joinProject)).getText().toString());
        card.findViewById(R.id.rl_showMore).performClick();
        assertEquals(1, ((android.view.ViewGroup) card.findViewById(R.id.ll_yiXiangContainer)).getChildCount());

        // Claiming from the card lowers the certified counter from 1 to 0, opens the success
        // screen with the full number, and hides the card's claim area.
        card.findViewById(R.id.bt_getBtn).performClick();
        waitText(list.getWindow().getDecorView(), R.id.tv_approveNumber, "0");
        SongKeSuccessActivity success = next(list, SongKeSuccessActivity.class).get();
        assertEquals("13700001013", shown(success, R.id.tv_mobile));
        assertEquals(View.GONE, card.findViewById(R.id.rl_getBtnItem).getVisibility());
    }

    @Test
    public void takenByAnotherShowsWhoTookHimAndAnotherCanBeClaimed() throws Exception {
        // Registers a second agent, whose name appears later in the taken-by status text.
        StubBackend.register("13890000003", "123456", "钱七", 1);
        StubBackend.login("13890000003", "123456");
        CustomerTestSupport.file("孙八", "13912390005", 1001);
        StubBackend.login("13890000004", "123456");
        CustomerTestSupport.file("周九", "13912390006", 1002);
        CustomerTestSupport.file("吴十", "13912390007", 1003);
        SongKeListActivity list = open(2, 1);
        ListView putong = rows(list, PutongFragment.class);
        int at = free(putong);
        String masked = text(row(putong, at), R.id.tv_mobile);
        // Builds the claim id as "200" plus the masked number's last two characters: a number
        // ending in 1007 gives 20007. The request carries the second agent's mAppKey, so the
        // server records the claim under that agent.
        otherPhone("convertCus.action?id=200" + masked.substring(9) + "&key="
                + StubBackend.start().getState().findAccount("13890000003").mAppKey);

        // The app's own claim of the same customer now fails with SongkeFailDialog.
        row(putong, at).findViewById(R.id.bt_get).performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SongkeFailDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.dialog_tip2), text(dialog.getWindow().getDecorView(), R.id.tv_title));
        // The quota stays at 2, and the row's button is disabled.
        assertEquals("2", shown(list, R.id.tv_commonNumber));
        assertFalse(row(putong, at).findViewById(R.id.bt_get).isEnabled());
        dialog.findViewById(R.id.bt_rule).performClick();
        assertFalse(dialog.isShowing());

        // 再进来时看到是谁领走的；再领另一位
        list = open(2, 1);
        // Reopening the list shows the row as taken, with the other agent's name.
        putong = rows(list, PutongFragment.class);
        assertEquals("已被-钱七领取", text(row(putong, at), R.id.tv_statusInfo));
        row(putong, free(putong)).findViewById(R.id.bt_get).performClick();
        waitText(list.getWindow().getDecorView(), R.id.tv_commonNumber, "1");
        // next fails unless the list started the success screen after this second claim.
        next(list, SongKeSuccessActivity.class);
    }

    @Test
    public void noQuotaLeftShowsTheRuleTipAndClaimsNothing() {
        StubBackend.login("13890000005", "123456");
        SongKeListActivity list = open(0, 0);
        ListView putong = rows(list, PutongFragment.class);
        int at = free(putong);
        // With zero quota the dialog appears right away, without waiting for a request.
        row(putong, at).findViewById(R.id.bt_get).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SongkeFailDialog && dialog.isShowing());
        assertEquals(list.getString(R.string.dialog_tip1), text(dialog.getWindow().getDecorView(), R.id.tv_title));
        CustomerTestSupport.settle();
        // After everything settles the button is still enabled, so nothing was claimed.
        assertTrue(row(putong, at).findViewById(R.id.bt_get).isEnabled());
        dialog.findViewById(R.id.bt_rule).performClick();
        // With zero quota, the rule button closes the list itself.
        assertTrue(list.isFinishing());
    }

    @Test
    public void sessionEndedElsewhereLogsOutFromTheList() throws Exception {
        StubBackend.login("13890000006", "123456");
        // 同一账号在另一台手机上登录，本机的会话失效
        otherPhone("login.action?userName=13890000006&password=123456");
        open(1, 0);
        // Waits until the account is marked logged out and some activity has been started from the
        // application.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AccountPreferenceHelper.newInstance().isUserLogined()
                        && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForceLogoutActivity.class.getName(), intent.getComponent().getClassName());
    }
}
