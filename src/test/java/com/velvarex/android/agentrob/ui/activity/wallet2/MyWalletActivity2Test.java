/*
 * Robolectric tests of the v2 wallet screen against a stub backend. Each test seeds an agent's
 * wallet through WalletTestSupport, opens MyWalletActivity2 the way the bind-card flow does, then
 * checks the balance, the frozen totals, the bank card block and where each click leads. open()
 * waits until the loading dialog is hidden, so assertions only run after the backend data has been
 * shown. The frozen-amount screen is checked through its two fragments, which page() finds by
 * class, and rows() reads their lists. shareProject() sends the app's own share request first, so
 * the random red packet amount is known before the wallet loads.
 */
package com.velvarex.android.agentrob.ui.activity.wallet2;

import static com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.ShareRedBean;
import com.velvarex.android.agentrob.bean.wallet2.OrderListBean2;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.BankCardManageActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.BindBankCardStepOneActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.WalletPasswordActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport;
import com.velvarex.android.agentrob.ui.activity.wallet2.fragment.FreezeInvalidFragment;
import com.velvarex.android.agentrob.ui.activity.wallet2.fragment.FreezeValidFragment;
import com.velvarex.stubserver.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 钱包 v2（绑卡、解绑结束时打开）：余额、冻结金额（有效、失效，含分享红包）、银行卡。
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivity2Test {

    /** 像绑卡最后一步那样打开钱包，等数据到了 */
    static MyWalletActivity2 open() {
        // A plain Activity serves only as the caller, so that startMyWalletActivity2 builds the
        // real intent; the test then takes that intent from the shadow and builds the wallet
        // activity from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyWalletActivity2.startMyWalletActivity2(from);
        MyWalletActivity2 home = Robolectric.buildActivity(MyWalletActivity2.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The fields are filled from the backend reply, and the shared loading dialog closes when
        // it arrives; reading the fields before this point would give the layout defaults.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !WalletTestSupport.dialog().isShowing();
            }
        });
        return home;
    }

    /**
     * The first attached fragment of the requested class wins. If none is attached, an
     * AssertionError names the missing class instead of failing later with a null view.
     */
    private static View page(FreezeAmountActivity2 activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 列表里的订单（不含头尾） */
    static List<OrderListBean2.OrderBean2> rows(ListView list) {
        // When a ListView has headers or footers it wraps the adapter, so those views count as
        // items too; filtering by OrderBean2 keeps only real orders. For example, two headers plus
        // one order give a count of 3 but one row.
        List<OrderListBean2.OrderBean2> rows = new ArrayList<OrderListBean2.OrderBean2>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof OrderListBean2.OrderBean2) {
                rows.add((OrderListBean2.OrderBean2) list.getAdapter().getItem(i));
            }
        }
        return rows;
    }

    static void waitForRows(final ListView list, final int count) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).size() == count;
            }
        });
    }

    /** 用应用自己的请求分享一个有分享红包的楼盘，返回领到的钱 */
    static double shareProject(int fid) {
        // The one-element array lets the anonymous callback store the parsed ShareRedBean; waitFor
        // then polls until the callback has run.
        final ShareRedBean[] bean = new ShareRedBean[1];
        new CrmHttpTask().shareRed(1, fid, "", new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                bean[0] = (ShareRedBean) t;
            }
        });
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bean[0] != null;
            }
        });
        // The amount is random, so later asserts compare against this returned value rather than a
        // fixed number.
        return bean[0].randomMoney;
    }

    @Test
    public void showsBalanceFrozenMoneyRedPacketAndCard() {
        Wallet wallet = WalletTestSupport.agent("13815000001");
        WalletTestSupport.bindCard("13815000001", "135790");
        // credit sets the withdrawable balance checked later as "120.5". The freeze call with true
        // ends up on the valid tab, and the one with false ends up on the expired tab.
        wallet.credit(item("feeName", "带看返", "money", 120.5, "unfreeStatus", 2));
        wallet.freeze(item("feeName", "欢乐赚活动", "money", 30, "bname", "望京新城", "feeRemark", "成交后解冻"), true);
        wallet.freeze(item("feeName", "带看返", "money", 8, "failInfo", "客户未到访"), false);
        double red = shareProject(1003);

        MyWalletActivity2 home = open();
        assertEquals("120.5", text(home, R.id.tv_tixianAmount));
        // The frozen total is the valid freeze plus the red packet, and the expired 8 is left out;
        // with red = 2.5 the field must read 32.5, within 0.001.
        assertEquals(30 + red, Double.parseDouble(text(home, R.id.tv_freezeAmount)), 0.001);
        assertEquals(View.GONE, home.findViewById(R.id.rl_addBank).getVisibility());
        assertEquals("中国工商银行", text(home, R.id.tv_bankName));
        assertEquals("储蓄卡", text(home, R.id.tv_bankType));
        assertEquals("6222020000123456789", text(home, R.id.tv_bankNum));

        // 冻结金额：有效的（分享红包是列表头，点开红包详情）和失效的
        home.findViewById(R.id.rl_freeze).performClick();
        FreezeAmountActivity2 freeze = Robolectric.buildActivity(FreezeAmountActivity2.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View valid = page(freeze, FreezeValidFragment.class);
        final ListView validList = (ListView) valid.findViewById(R.id.mlv_listView);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The headers and the order rows load separately, so the test waits for both
                // header views and the one valid order before reading anything.
                return validList.getHeaderViewsCount() == 2 && rows(validList).size() == 1;
            }
        });
        assertEquals(30 + red, Double.parseDouble(((TextView) valid.findViewById(R.id.tv_amount)).getText().toString()), 0.001);
        assertEquals("成交后解冻", rows(validList).get(0).active);
        // Adapter position 1 is the second header, the red packet row; getView builds a fresh copy
        // with its own text and click handler.
        View redRow = validList.getAdapter().getView(1, null, validList);
        assertEquals(red, Double.parseDouble(((TextView) redRow.findViewById(R.id.tv_red_amount)).getText().toString()), 0.001);
        redRow.performClick();
        // Clicking the red packet opens a web page whose URL is the stub base URL plus
        // redPackets.action and the stored app key.
        assertEquals(StubBackend.start().getBaseUrl() + "redPackets.action?key="
                + AccountPreferenceHelper.newInstance().getAppKey(""),
                shadowOf(freeze).getNextStartedActivity().getStringExtra("webUrl"));
        ListView expired = (ListView) page(freeze, FreezeInvalidFragment.class).findViewById(R.id.mlv_listView);
        waitForRows(expired, 1);
        assertEquals("客户未到访", rows(expired).get(0).disable);

        // 有支付密码：右上角进银行卡管理；点卡问是否解绑，确定后输支付密码
        home.findViewById(R.id.tv_title_right_button).performClick();
        assertEquals(BankCardManageActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rl_bank).performClick();
        // The unbind question quotes the card, and 789 is the tail of the card number asserted
        // above.
        assertTrue(WalletTestSupport.dialogText().contains("789"));
        WalletTestSupport.okDialog();
        // Confirming does not unbind at once; it opens the password screen with from="unbind", so
        // the unbind needs the payment password.
        Intent unbind = shadowOf(home).getNextStartedActivity();
        assertEquals(WalletPasswordActivity.class.getName(), unbind.getComponent().getClassName());
        assertEquals("unbind", unbind.getStringExtra("from"));
    }

    /** 没绑卡、没设支付密码：显示添加银行卡，没有右上角按钮 */
    @Test
    public void withoutCardOffersBinding() {
        WalletTestSupport.agent("13815000002");
        MyWalletActivity2 home = open();
        // With nothing credited, the balance is shown to two decimals as 0.00.
        assertEquals("0.00", text(home, R.id.tv_tixianAmount));
        assertEquals(View.GONE, home.findViewById(R.id.rl_bank).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_title_right_button).getVisibility());
        home.findViewById(R.id.rl_addBank).performClick();
        assertEquals(BindBankCardStepOneActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
