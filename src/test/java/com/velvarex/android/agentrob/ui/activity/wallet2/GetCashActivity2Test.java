/*
 * Runs wallet v2 withdrawals end to end against the stub backend. agent writes the verification
 * statuses, optionally binds a card with pay password 135790 and logs in again. getCash opens the
 * withdraw screen from the v2 wallet home. next follows each started-for-result screen. pay types
 * the password and hands the payment screen's result back to the order list by hand. The tests
 * cover the 1000 cap on picked orders, the 50 minimum, a wrong password, a repeated batch, missing
 * verification, card or balance, and an entry opened from a push.
 */
package com.velvarex.android.agentrob.ui.activity.wallet2;

import static com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.wallet2.OrderListBean2;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.BindBankCardStepOneActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.PaymentPassActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.stubserver.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 钱包 v2 按订单提现：钱包 → 提现 → 勾选订单（50 到 1000 元）→ 支付密码。
 */
@RunWith(RobolectricTestRunner.class)
public class GetCashActivity2Test {

    /** 经纪人的实名、公司认证由平台审核（应用里没有这个调用），再登录一次应用才拿到 */
    private static Wallet agent(String mobile, int companyStatus, boolean card) {
        // WalletTestSupport.agent logs in first, and bindCard relies on that session.
        Wallet wallet = WalletTestSupport.agent(mobile);
        if (card) {
            WalletTestSupport.bindCard(mobile, "135790");
        }
        Map<String, Object> agent = StubBackend.start().getState().findAccount(mobile).mAgent;
        // The ID-card status is always 3. Only the company status changes between tests.
        agent.put("idcardNumberStatus", 3);
        agent.put("companryInfoStatus", companyStatus);
        // Logging in again makes the app read the statuses just written on the stub.
        StubBackend.login(mobile, "123456");
        return wallet;
    }

    /** 钱包首页点提现 */
    private static GetCashActivity2 getCash() {
        MyWalletActivity2 home = MyWalletActivity2Test.open();
        home.findViewById(R.id.rl_tixian).performClick();
        return Robolectric.buildActivity(GetCashActivity2.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Screens here are started for result, so the for-result queue is read. The class is
        // asserted before building, so a wrong screen fails clearly.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** 勾选（或取消）金额为 money 的订单 */
    private static void pick(ListView list, double money) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The exact == works because the test amounts, such as 300, become whole doubles.
            // Clicking a picked order again unpicks it.
            if (item instanceof OrderListBean2.OrderBean2 && ((OrderListBean2.OrderBean2) item).money == money) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(money + " not listed");
    }

    /** 支付密码页：输密码、确认提现，等它关掉，把结果交回订单页 */
    private static void pay(CashOutListActivity2 orders, final PaymentPassActivity pass, String payPass) {
        WalletTestSupport.typePayPass(pass, payPass);
        // okDialog confirms the dialog that appears after the password is typed.
        WalletTestSupport.okDialog();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The payment screen finishes once the server has answered.
                return pass.isFinishing();
            }
        });
        // Separately built activities do not pass results to each other, so receiveResult feeds
        // the payment screen's code and intent to the order list.
        shadowOf(orders).receiveResult(pass.getIntent(), shadowOf(pass).getResultCode(), shadowOf(pass).getResultIntent());
    }

    @Test
    public void withdrawPickedOrders() {
        Wallet wallet = agent("13815000031", 3, true);
        wallet.credit(item("feeName", "带看返", "money", 300, "unfreeStatus", 2, "bname", "望京新城"));
        wallet.credit(item("feeName", "成交佣金", "money", 500, "unfreeStatus", 2));
        wallet.credit(item("feeName", "成交佣金", "money", 400, "unfreeStatus", 2));
        // The status 1 credit of 20 is counted in the total and records below, but it is not
        // offered as an order.
        wallet.credit(item("feeName", "带看返", "money", 20, "unfreeStatus", 1));

        GetCashActivity2 cash = getCash();
        // The total is 300 + 500 + 400 + 20 = 1220.
        assertEquals("1220.0", MyWalletActivity2Test.text(cash, R.id.tv_totalCash));
        ListView records = (ListView) cash.findViewById(R.id.mlv_listView);
        MyWalletActivity2Test.waitForRows(records, 4);
        assertEquals("待完成", MyWalletActivity2Test.rows(records).get(0).status);

        cash.findViewById(R.id.bt_getCash).performClick();
        CashOutListActivity2 orders = next(cash, CashOutListActivity2.class);
        ListView list = (ListView) orders.findViewById(R.id.mlv_listView);
        // Only the three status 2 credits are listed as orders.
        MyWalletActivity2Test.waitForRows(list, 3);
        // 全选也不超过 1000 元：依次勾，超出的那张不勾；再点一次全部取消
        orders.findViewById(R.id.tv_select).performClick();
        // A total of 900 means the 500 and 400 orders were picked. Adding 300 would reach 1200,
        // over 1000, so it was skipped.
        assertEquals("￥900.0", MyWalletActivity2Test.text(orders, R.id.tv_cash));
        orders.findViewById(R.id.tv_select).performClick();
        // A second click on select clears every pick.
        assertEquals("￥0.0", MyWalletActivity2Test.text(orders, R.id.tv_cash));
        pick(list, 300);
        pick(list, 500);
        assertEquals("￥800.0", MyWalletActivity2Test.text(orders, R.id.tv_cash));
        // The total would be 800 + 400 = 1200, over 1000, so a toast appears and the total stays
        // 800.
        pick(list, 400);
        assertEquals(orders.getString(R.string.get_cash_checke_tomuch), WalletTestSupport.toast());
        assertEquals("￥800.0", MyWalletActivity2Test.text(orders, R.id.tv_cash));

        orders.findViewById(R.id.rl_click).performClick();
        pay(orders, next(orders, PaymentPassActivity.class), "135790");
        assertEquals("提现成功", WalletTestSupport.toast());
        // Only the unwithdrawn 400 order remains in the list.
        MyWalletActivity2Test.waitForRows(list, 1);
        assertEquals(400, MyWalletActivity2Test.rows(list).get(0).money, 0);
        // 420.0 is the earlier 1220 minus the 800 withdrawn.
        assertEquals("420.0", MyWalletActivity2Test.text(MyWalletActivity2Test.open(), R.id.tv_tixianAmount));
    }

    /** 推送（type 110）打开提现页：现取钱包余额就能提；提现成功后订单页的合计归零 */
    @Test
    public void pushOpenedWithdrawFetchesTheBalance() {
        Wallet wallet = agent("13815000034", 3, true);
        wallet.credit(item("feeName", "带看返", "money", 300, "unfreeStatus", 2));
        MyWalletActivity2Test.open(); // 用过钱包：本机记下了已绑卡
        // 110 is the push type that opens this screen.
        GetCashActivity2.startGetCashActivity2(RuntimeEnvironment.getApplication(), 110);
        final GetCashActivity2 cash = Robolectric.buildActivity(GetCashActivity2.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen fetches the balance itself, so the test waits for it to show 300.0.
                return "300.0".equals(MyWalletActivity2Test.text(cash, R.id.tv_totalCash));
            }
        });
        cash.findViewById(R.id.bt_getCash).performClick();
        CashOutListActivity2 orders = next(cash, CashOutListActivity2.class);
        ListView list = (ListView) orders.findViewById(R.id.mlv_listView);
        MyWalletActivity2Test.waitForRows(list, 1);
        pick(list, 300);
        orders.findViewById(R.id.rl_click).performClick();
        pay(orders, next(orders, PaymentPassActivity.class), "135790");
        assertEquals("提现成功", WalletTestSupport.toast());
        // After a successful withdrawal, the order page's picked total goes back to ￥0.0.
        assertEquals("￥0.0", MyWalletActivity2Test.text(orders, R.id.tv_cash));
    }

    /** 提现前：公司认证（认证后下拉刷新）、绑卡、余额 */
    @Test
    public void withdrawNeedsCompanyCardAndBalance() {
        // Company status 1 (under review) and no card.
        agent("13815000032", 1, false);
        final GetCashActivity2 cash = getCash();
        cash.findViewById(R.id.bt_getCash).performClick();
        assertEquals(cash.getString(R.string.personal_firm_unapprove_and_refresh), WalletTestSupport.toast());

        // The stub now reports status 3. A pull-to-refresh fetches it, and the wait holds until
        // the app has stored 3 locally.
        StubBackend.start().getState().findAccount("13815000032").mAgent.put("companryInfoStatus", 3);
        ((MyListView) cash.findViewById(R.id.mlv_listView)).askStartRefresh();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountPreferenceHelper.newInstance().getCompanyStatus() == 3;
            }
        });
        // Now verified but with no card, withdraw leads to the first card-binding step.
        cash.findViewById(R.id.bt_getCash).performClick();
        assertEquals(BindBankCardStepOneActivity.class.getName(),
                shadowOf(cash).getNextStartedActivity().getComponent().getClassName());

        WalletTestSupport.bindCard("13815000032", "135790");
        // No credits were made, so the new screen has nothing to withdraw and shows the no-list
        // toast.
        GetCashActivity2 empty = getCash();
        empty.findViewById(R.id.bt_getCash).performClick();
        assertEquals(empty.getString(R.string.wallet_no_list), WalletTestSupport.toast());
    }

    /** 不足 50 元不提；支付密码错留在原页记一次；已申请的订单替身不再受理 */
    @Test
    public void refusedWithdrawals() {
        Wallet wallet = agent("13815000033", 3, true);
        wallet.credit(item("feeName", "带看返", "money", 30, "unfreeStatus", 2));
        wallet.credit(item("feeName", "成交佣金", "money", 900, "unfreeStatus", 2));
        GetCashActivity2 cash = getCash();
        cash.findViewById(R.id.bt_getCash).performClick();
        CashOutListActivity2 orders = next(cash, CashOutListActivity2.class);
        ListView list = (ListView) orders.findViewById(R.id.mlv_listView);
        MyWalletActivity2Test.waitForRows(list, 2);
        pick(list, 30);
        orders.findViewById(R.id.rl_click).performClick();
        // 30 is below the 50 minimum, so a toast appears and no payment screen starts.
        assertEquals(orders.getString(R.string.get_cash_less50), WalletTestSupport.toast());

        // 30 stays picked, so the batch becomes 930, above the minimum and under the cap.
        pick(list, 900);
        orders.findViewById(R.id.rl_click).performClick();
        final PaymentPassActivity pass = next(orders, PaymentPassActivity.class);
        WalletTestSupport.typePayPass(pass, "000000");
        WalletTestSupport.okDialog();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The counter, read with a default of 5, drops to 4 after one wrong entry.
                return WalletTestSupport.gestureStore().getPayPassInputCount(5) == 4;
            }
        });
        // A wrong password keeps the payment screen open.
        assertFalse(pass.isFinishing());

        pay(orders, pass, "135790");
        assertEquals("提现成功", WalletTestSupport.toast());
        // 同一批订单再提一次（如旧的订单页）：替身答失败，支付页不带结果关掉
        PaymentPassActivity again = Robolectric.buildActivity(PaymentPassActivity.class, pass.getIntent()).setup().get();
        pay(orders, again, "135790");
        assertEquals("提现失败", WalletTestSupport.toast());
        // 0.00 shows the whole 930 batch was withdrawn and the repeated attempt took nothing more.
        assertEquals("0.00", MyWalletActivity2Test.text(MyWalletActivity2Test.open(), R.id.tv_tixianAmount));
    }
}
