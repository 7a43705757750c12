/*
 * Tests for the points shop reached from the "mine" tab: exchanging gifts that are shipped or not,
 * the lucky draw, the pre-checks, filling in a prize address from the order list, and the address
 * form. openShop waits for all 7 gifts, and tap presses a row's exchange or draw button by
 * position, in the gift order given in the class comment. Gift records taken from StubState
 * through gift(n) are read to compare stock, and their winRate is set to force a draw result, then
 * restored in a finally block. The address helpers open WriteAddressActivity, wait for its
 * prefilled form, supply the province and city as a picker result, submit, and for prizes close
 * the confirmation dialog.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.className;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.adapter;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.gift;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.waitCount;
import static com.velvarex.android.agentrob.ui.activity.more.PointsTestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.more.GiftOderBean;
import com.velvarex.android.agentrob.bean.more.IntegralDetailBean;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.mine.IntegralDetailActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.activity.mine.MyCenterActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.ExtractFailDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.ExtractWinDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.ExtractingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.RobShareDialog;
import com.velvarex.stubserver.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 积分商城（从“我的”标签进入）：兑换要寄的礼品并填收货地址、兑换不用寄的礼品、抽奖中或不中、积分不够时
 * 去看怎么赚积分、兑换和抽奖前的检查；在订单里给抽中的奖品补地址；收货地址页的检查。礼品按 gifts.tsv 的
 * 顺序：保温杯、充电宝、话费10元、蓝牙耳机（会员）、平板电脑（抽奖）、迪士尼门票（上海抽奖）、新春礼盒（未开始）。
 */
@RunWith(RobolectricTestRunner.class)
public class IntegralShopActivityTest {

    /**
     * Tapping the points entry on the "mine" tab returns the started intent; waiting for 7 rows
     * means every position used by tap exists.
     */
    private static IntegralShopActivity openShop() {
        Intent intent = click(MineTestSupport.mineTab(), R.id.tv_mine_integral);
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class, intent).setup().get();
        waitCount(list(shop), 7);
        return shop;
    }

    private static ListView list(Activity shop) {
        return (ListView) shop.findViewById(R.id.lv_integral_shop);
    }

    /** 点第 position 件礼品的按钮（兑换或抽奖） */
    private static void tap(Activity shop, int position, int buttonId) {
        // Positions follow the gift order: 0 保温杯, 2 话费10元, 3 member-only, 4 draw, 5 Shanghai-only
        // draw, 6 not yet started.
        row(list(shop), position).findViewById(buttonId).performClick();
    }

    private static void waitDialog(final Class<? extends Dialog> type) {
        // The dialog check also requires isShowing, so an earlier dialog of the same type that was
        // dismissed does not count.
        waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return type.isInstance(dialog) && dialog.isShowing();
            }
        });
    }

    /** 打开收货地址页，等它取完已有的地址 */
    private static WriteAddressActivity openAddress(Intent intent) {
        final WriteAddressActivity write = Robolectric.buildActivity(WriteAddressActivity.class, intent).setup().get();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name field shows 测试经纪人 once the existing address has been fetched, so the
                // form is filled before the test edits it.
                return "测试经纪人".equals(text(write, R.id.et_writeAdd_name));
            }
        });
        return write;
    }

    /** 省市选好（选择页交回的结果）、填上详细地址、提交 */
    private static void fillAddress(WriteAddressActivity write) {
        // The location row starts a picker; instead of running it, the test answers with the
        // state2 and city2 extras the address page reads.
        Intent pick = click(write, R.id.rl_write_lacation);
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("state2", "浙江").putExtra("city2", "杭州"));
        ((EditText) write.findViewById(R.id.et_writeAdd_detailAdd)).setText("西湖区文三路1号");
        write.findViewById(R.id.btn_writeAdd_confirm).performClick();
    }

    /** 奖品的地址交上后，点提示框的“完成”关掉地址页 */
    private static void confirmPrizeAddress(WriteAddressActivity write) {
        // After a prize address is submitted, a CommonPromptDialog appears; its OK button finishes
        // the address page.
        waitDialog(CommonPromptDialog.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commondialog_ok).performClick();
        assertTrue(write.isFinishing());
    }

    @Test
    public void exchangeAParcelWithItsAddressAndAnInstantGift() {
        // Identity status 3 is needed for 保温杯, as checksBeforeExchangeOrDraw shows.
        Map<String, Object> agent = PointsTestSupport.login("13812000501", "integral", 600, "idcardNumberStatus", 3);
        IntegralShopActivity shop = openShop();
        assertEquals("我的积分：600", text(shop, R.id.tv_integral_shop_score));
        // Stock before the exchange, compared with the stock after it; gift(1) is the record whose
        // gid is 1.
        int stock = StubState.getInt(gift(1), "residueNumber");
        // 保温杯 is shipped, so tapping it opens the address page with gid 1 instead of spending
        // points at once.
        tap(shop, 0, R.id.btn_item_integral);
        Intent writeIntent = shadowOf(shop).getNextStartedActivity();
        assertEquals(1, writeIntent.getIntExtra("gid", 0));
        WriteAddressActivity write = openAddress(writeIntent);
        assertEquals("13812000501", text(write, R.id.et_writeAdd_number));
        fillAddress(write);
        MineTestSupport.waitForFinish(write);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // 600 - 100 left shows that 保温杯 costs 500, charged only when the address is submitted.
        assertEquals(100, agent.get("integral"));
        assertEquals(stock - 1, gift(1).get("residueNumber"));
        // Feeding the address page's result back makes the shop reload the score shown.
        shadowOf(shop).receiveResult(writeIntent, Activity.RESULT_OK, new Intent());
        final IntegralShopActivity shown = shop;
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "我的积分：100".equals(text(shown, R.id.tv_integral_shop_score));
            }
        });

        // 话费不用寄：兑换了就完成，弹出分享
        tap(shop, 2, R.id.btn_item_integral);
        // The share dialog shows the exchange is already done; the points go from 100 to 0, so
        // 话费10元 costs 100.
        waitDialog(RobShareDialog.class);
        assertEquals(0, agent.get("integral"));

        // 积分明细里记着两次花费
        IntegralDetailActivity history = Robolectric.buildActivity(IntegralDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralDetailActivity.class)).setup().get();
        ListView details = (ListView) history.findViewById(R.id.lv_integral_detail_list);
        waitCount(details, 2);
        // Newest entry first: the 话费 exchange at -100, ahead of the 保温杯 one.
        IntegralDetailBean last = (IntegralDetailBean) adapter(details).getItem(0);
        assertEquals("兑换礼品：话费10元", last.getOperation());
        assertEquals(-100, last.getScore());
    }

    @Test
    public void luckyDrawWinsAPrizeToSendOrLoses() {
        Map<String, Object> agent = PointsTestSupport.login("13812000502", "integral", 200);
        IntegralShopActivity shop = openShop();
        // gift(5) is the draw gift at row 4; its winRate is saved so the finally block can restore
        // it, since StubState keeps records between tests.
        Map<String, Object> pad = gift(5);
        Object odds = pad.get("winRate");
        int prizes = StubState.getInt(pad, "drawNumber");
        try {
            // 平台把这次的中奖率定为必中，再定为不中
            pad.put("winRate", 100);
            tap(shop, 4, R.id.btn_item_integral_choujiang);
            // The extracting dialog appears right after the tap, before the draw result comes
            // back.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ExtractingDialog);
            waitDialog(ExtractWinDialog.class);
            // 200 to 150: one draw costs 50 points.
            assertEquals(150, agent.get("integral"));
            assertEquals(prizes - 1, pad.get("drawNumber"));
            // The win dialog's button leads to the address page, flagged isChoujiang so it is
            // handled as a prize.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_extract_ad).performClick();
            Intent writeIntent = shadowOf(shop).getNextStartedActivity();
            assertTrue(writeIntent.getBooleanExtra("isChoujiang", false));
            WriteAddressActivity write = openAddress(writeIntent);
            fillAddress(write);
            confirmPrizeAddress(write);

            // A winRate of 0 forces a loss; it still costs 50 points (150 to 100) but takes no
            // prize from drawNumber.
            pad.put("winRate", 0);
            tap(shop, 4, R.id.btn_item_integral_choujiang);
            waitDialog(ExtractFailDialog.class);
            assertEquals(100, agent.get("integral"));
            assertEquals(prizes - 1, pad.get("drawNumber"));
        } finally {
            pad.put("winRate", odds);
        }
    }

    @Test
    public void notEnoughPointsLeadsToHowToEarnThem() {
        // No points are given at login, so the 100-point 话费 cannot be exchanged.
        PointsTestSupport.login("13812000504");
        IntegralShopActivity shop = openShop();
        tap(shop, 2, R.id.btn_item_integral);
        Dialog lack = ShadowDialog.getLatestDialog();
        assertEquals("您的积分不够兑换，快去赚积分吧", MineTestSupport.text(lack, R.id.tv_tips));
        // Confirming the prompt starts MakeIntegralActivity; the test checks which page its
        // WebView loaded.
        lack.findViewById(R.id.tv_confirm).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        MakeIntegralActivity page = Robolectric.buildActivity(MakeIntegralActivity.class, intent).setup().get();
        assertEquals("http://points.example/jifen/jifeninfo.html",
                shadowOf((WebView) page.findViewById(R.id.wv_make_integral)).getLastLoadedUrl());
    }

    @Test
    public void checksBeforeExchangeOrDraw() {
        // While logged out, an exchange tap starts LoginActivity instead of any check or request.
        MineTestSupport.loggedOut();
        IntegralShopActivity shop = openShop();
        tap(shop, 2, R.id.btn_item_integral);
        assertEquals(LoginActivity.class.getName(), className(shadowOf(shop).getNextStartedActivity()));

        // 5000 points is enough for any gift here, so each refusal below comes from a different
        // rule; identity is not yet verified.
        Map<String, Object> agent = PointsTestSupport.login("13812000505", "integral", 5000);
        shop = openShop();
        // 保温杯要先完成身份认证
        tap(shop, 0, R.id.btn_item_integral);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("兑换需要先完成身份认证", MineTestSupport.text(prompt, R.id.tv_tips));
        prompt.findViewById(R.id.tv_confirm).performClick();
        // Confirming the verification prompt leads to MyCenterActivity.
        assertEquals(MyCenterActivity.class.getName(), className(shadowOf(shop).getNextStartedActivity()));
        // The member-only and not-started gifts are refused with a toast and no request.
        tap(shop, 3, R.id.btn_item_integral);
        assertEquals("该礼品仅限会员兑换", toast());
        tap(shop, 6, R.id.btn_item_integral);
        assertEquals("兑换还未开始", toast());
        // 北京的经纪人抽不了只限上海的奖，积分不扣
        tap(shop, 5, R.id.btn_item_integral_choujiang);
        // The city rule is checked by the backend after the tap, so the toast is awaited; the
        // unchanged 5000 shows a refused draw costs nothing.
        waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您所在的城市不能参加该抽奖".equals(toast());
            }
        });
        assertEquals(5000, agent.get("integral"));
    }

    private static String status(ListView list) {
        return ((TextView) row(list, 0).findViewById(R.id.tv_item_order_status)).getText().toString();
    }

    @Test
    public void giveThePrizeAddressFromTheOrderList() {
        PointsTestSupport.login("13812000503", "integral", 100);
        IntegralShopActivity shop = openShop();
        Map<String, Object> pad = gift(5);
        Object odds = pad.get("winRate");
        // The original odds are restored as soon as the win dialog shows, so the rest of the test
        // does not depend on the forced odds.
        pad.put("winRate", 100);
        try {
            tap(shop, 4, R.id.btn_item_integral_choujiang);
            waitDialog(ExtractWinDialog.class);
        } finally {
            pad.put("winRate", odds);
        }
        // Cancelling the win dialog skips its address button, leaving a prize order that still
        // needs an address.
        ShadowDialog.getLatestDialog().cancel();

        // The title's right button opens the order list.
        final LookOrderActivity orders = Robolectric.buildActivity(LookOrderActivity.class,
                click(shop, R.id.tv_title_right_button)).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.ll_look_order);
        waitCount(list, 1);
        assertEquals("请确认领取并填写收货地址", status(list));
        // 订单里的链接走奖品的路，带订单号
        row(list, 0).findViewById(R.id.tv_item_order_mid_number).performClick();
        // The order row's link opens the address page as a prize, with gid set to the order's id
        // rather than a gift id.
        Intent writeIntent = shadowOf(orders).getNextStartedActivity();
        assertTrue(writeIntent.getBooleanExtra("isChoujiang", false));
        assertEquals(((GiftOderBean) adapter(list).getItem(0)).id, writeIntent.getIntExtra("gid", 0));
        WriteAddressActivity write = openAddress(writeIntent);
        fillAddress(write);
        confirmPrizeAddress(write);

        // 下拉刷新
        orders.onRefresh();
        // After the refresh, the order's status changes to 提交申请 once the address is recorded.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交申请".equals(status(list));
            }
        });
        // The right icon opens ExchangeAttentionActivity.
        assertEquals(ExchangeAttentionActivity.class.getName(), className(click(orders, R.id.iv_title_right_button)));
    }

    @Test
    public void addressFormChecksAndARefusedExchange() {
        // Identity is verified but no points are given, so the form passes its checks and the
        // backend refuses the exchange.
        PointsTestSupport.login("13812000506", "idcardNumberStatus", 3);
        // 兑换保温杯时这样打开
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteAddressActivity.class);
        // gid 1 and type 1 are the extras the shop passes when exchanging 保温杯.
        intent.putExtra("gid", 1);
        intent.putExtra("type", 1);
        WriteAddressActivity write = openAddress(intent);
        EditText phone = (EditText) write.findViewById(R.id.et_writeAdd_number);
        // The phone format is checked before the province and city, so "123" fails first.
        phone.setText("123");
        write.findViewById(R.id.btn_writeAdd_confirm).performClick();
        assertEquals("您输入的手机号码格式不正确", toast());
        phone.setText("13812000506");
        write.findViewById(R.id.btn_writeAdd_confirm).performClick();
        assertEquals("请选择省份和城市", toast());

        fillAddress(write);
        // The refused exchange shows the backend's toast and leaves the address page open.
        MineTestSupport.waitForToast("积分不足");
        assertFalse(write.isFinishing());
    }
}
