/*
 * Robolectric tests for buying a membership from BuyMemberActivity through to OrderCreateActivity,
 * with the stub backend's account and order maps checked directly. open builds the purchase screen
 * for a given subType, and order picks a package, confirms a start date and presses pay to reach
 * the pay screen. The tests cover an Alipay payment that fails and closes the order, a WeChat
 * result posted on the EventBus, the package and date checks before paying, and a discount coupon
 * held by the first of two orders. Every screen built through MemberTestSupport is destroyed after
 * each test.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.lastOrder;
import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.next;
import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.payScreen;
import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.pick;
import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.returnResult;
import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.tipTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.wallet.CouponsActivity;
import com.velvarex.stubserver.MemberApi;
import com.velvarex.stubserver.StubState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyMemberActivityTest {

    @After
    public void tearDown() {
        // Destroys every activity built through MemberTestSupport so screens from one test cannot
        // receive results or events in the next.
        MemberTestSupport.destroyAll();
    }

    /**
     * Phone number of the agent account that every test creates.
     */
    private static final String MOBILE = "13813000001";

    /** 会员页点某一档时应用打开的购买页（JsOperation） */
    private BuyMemberActivity open(int subType) {
        // subType picks the membership tier; tests use 101 and 102, and nhid is always 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyMemberActivity.class);
        intent.putExtra("subType", subType);
        intent.putExtra("nhid", 0);
        return MemberTestSupport.build(BuyMemberActivity.class, intent);
    }

    /** 选第 position 个套餐和开始日期，点确认支付，到支付页 */
    private OrderCreateActivity order(BuyMemberActivity buy, int position) {
        // The package has to be picked before the date; the date screen's result is then passed
        // back by hand before pay is pressed.
        pick((AdapterView<?>) buy.findViewById(R.id.ilv_good_list), position);
        buy.findViewById(R.id.ll_buy_day).performClick();
        SelectSmartDataActivity date = next(buy, SelectSmartDataActivity.class);
        date.findViewById(R.id.tv_select_ok).performClick();
        returnResult(buy, date);
        buy.findViewById(R.id.tv_member_pay).performClick();
        return payScreen(buy);
    }

    /** 买白银会员 3 个月，用支付宝：支付服务在这里不通，订单没付，关掉后退回，会员没开 */
    @Test
    public void membershipPurchaseEndsUnpaid() {
        StubState.Account account = MemberTestSupport.agent(MOBILE);
        BuyMemberActivity buy = open(101);
        // Package 1 costs 80.0 on the pay button, and its order already exists on the server as
        // unpaid.
        OrderCreateActivity pay = order(buy, 1);
        assertEquals(OrderCreateActivity.MEMBER_MODE, MemberTestSupport.bean(pay).pageMode);
        assertEquals("确认支付 ￥80.0", ((TextView) pay.findViewById(R.id.tv_order_buy_now)).getText().toString());
        Map<String, Object> order = lastOrder(account);
        assertEquals(MemberApi.UNPAID, order.get("status"));

        // The payment service cannot be reached here, so the pay screen finishes without payment
        // and the purchase screen reports pay_faild.
        pay.findViewById(R.id.tv_order_buy_now).performClick();
        MemberTestSupport.waitFinished(pay);
        returnResult(buy, pay);
        assertEquals(buy.getString(R.string.pay_faild), tipTitle());
        // After the failed payment the server closes the order, and ccmc on the account stays 0.
        MemberTestSupport.waitOrderStatus(order, MemberApi.CLOSED);
        assertEquals(0, account.mAgent.get("ccmc"));
    }

    /** 测试代码给出“已支付”：成功框、通知主界面会员变了；服务器没收到确认，订单仍未付 */
    @Test
    public void paidResultShowsSuccess() {
        StubState.Account account = MemberTestSupport.agent(MOBILE);
        BuyMemberActivity buy = open(102);
        OrderCreateActivity pay = order(buy, 0);
        pay.findViewById(R.id.rl_wechat).performClick();
        pay.findViewById(R.id.tv_order_buy_now).performClick();
        // 微信付款的结果：只有测试代码能给出 0
        EventBus.getDefault().post(0, "wx_pay_result");
        MemberTestSupport.waitFinished(pay);

        // The listener is registered only while the result is handed back, so its single event
        // comes from that step.
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        returnResult(buy, pay);
        EventBus.getDefault().unregister(listener);
        assertEquals(buy.getString(R.string.pay_success), tipTitle());
        assertEquals(1, listener.mEvents.size());
        // No confirmation reached the server, so its order stays unpaid even though the app shows
        // success.
        assertEquals(MemberApi.UNPAID, lastOrder(account).get("status"));
        // Closing the success dialog finishes the purchase screen.
        MemberTestSupport.tipDialog().findViewById(R.id.tv_member_know).performClick();
        assertTrue(buy.isFinishing());
    }

    /** 先选套餐、再选日期才能下单；优惠券也要先选套餐 */
    @Test
    public void payNeedsPackageAndDate() {
        MemberTestSupport.agent(MOBILE);
        BuyMemberActivity buy = open(101);
        buy.findViewById(R.id.tv_member_pay).performClick();
        // Without a package, pay only shows a toast and the coupon row opens nothing.
        assertEquals(buy.getString(R.string.member_select_type_error), AccountTestSupport.toast());
        buy.findViewById(R.id.ll_coupons_num).performClick();
        assertNull(shadowOf(buy).getNextStartedActivity());
        pick((AdapterView<?>) buy.findViewById(R.id.ilv_good_list), 0);
        buy.findViewById(R.id.tv_member_pay).performClick();
        assertEquals(buy.getString(R.string.member_select_date_error), AccountTestSupport.toast());
    }

    /** 折扣券打八折；两个购买页选了同一张券，先下的单占着它，后下的单被拒，显示服务器的原因 */
    @Test
    public void discountCouponIsHeldByOneOrder() {
        StubState.Account account = MemberTestSupport.agent(MOBILE);
        // Gives the account a 0.8 discount coupon for subtype 101 before either purchase screen
        // opens, so both list it.
        MemberApi.giveCoupon(account, 1, 2, 101, 0.8, "白银会员八折券", 30);
        BuyMemberActivity first = open(101);
        BuyMemberActivity second = open(101);
        for (BuyMemberActivity buy : new BuyMemberActivity[]{first, second}) {
            pick((AdapterView<?>) buy.findViewById(R.id.ilv_good_list), 0);
            buy.findViewById(R.id.ll_coupons_num).performClick();
            CouponsActivity coupons = next(buy, CouponsActivity.class);
            pick((AdapterView<?>) coupons.findViewById(R.id.lv_coupons), 0);
            returnResult(buy, coupons);
        }
        // Package 0 with the 0.8 coupon shows 24.00, which means its list price is 30.00.
        assertEquals("￥24.00", ((TextView) first.findViewById(R.id.tv_buy_member_money)).getText().toString());

        // The first order takes the coupon on the server, and its money is 24.0.
        order(first, 0);
        Map<String, Object> held = lastOrder(account);
        assertEquals(24.0, held.get("money"));

        second.findViewById(R.id.ll_buy_day).performClick();
        SelectSmartDataActivity date = next(second, SelectSmartDataActivity.class);
        date.findViewById(R.id.tv_select_ok).performClick();
        returnResult(second, date);
        // The second order with the same coupon is rejected by the server; the dialog shows
        // order_faild with the server's reason.
        second.findViewById(R.id.tv_member_pay).performClick();
        MemberTestSupport.waitTip();
        assertEquals(second.getString(R.string.order_faild), tipTitle());
        assertEquals("优惠券不可用", ((TextView) MemberTestSupport.tipDialog().findViewById(R.id.tv_member_content))
                .getText().toString());
        // The latest order is still the first one, so the rejected request left no order behind.
        assertEquals(held, lastOrder(account));
    }

    /** 主界面收的“买了会员” */
    public static class Listener {
        final List<Integer> mEvents = new ArrayList<Integer>();

        @Subscriber(tag = "main_buymember")
        public void onBuyMember(Integer type) {
            mEvents.add(type);
        }
    }
}
