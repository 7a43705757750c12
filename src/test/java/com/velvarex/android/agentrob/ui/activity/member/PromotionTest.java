/*
 * End-to-end tests of paid house promotions. Each test logs in one agent and publishes a house
 * through ShopTestSupport. It opens HegemonActivity or SmartRefreshActivity with a CouponsBean
 * giving the subtype and house id, picks a package, and follows the purchase into
 * OrderCreateActivity. The payment result is handed back to the promotion screen with
 * returnResult. The test then checks the tip dialog or toast it shows and the status the backend
 * gives the order. All three tests share one mobile number, and each reads the order just made
 * through lastOrder.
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

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport;
import com.velvarex.stubserver.MemberApi;
import com.velvarex.stubserver.StubState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/** 房源推广：置顶、抢单、霸屏（HegemonActivity）和智能刷新（SmartRefreshActivity） */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @After
    public void tearDown() {
        MemberTestSupport.destroyAll();
    }

    private static final String MOBILE = "13813000201";

    /** 发布成功框、订单列表打开推广页的方式：推广类型、房源、租售 */
    private <T extends Activity> T open(Class<T> type, int subtype, int nhid) {
        CouponsBean bean = new CouponsBean();
        bean.subtype = subtype;
        bean.nhid = nhid;
        // houseType is fixed at 1 in every test; only subtype and house id vary.
        bean.houseType = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("bean", bean);
        return MemberTestSupport.build(type, intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 买霸屏 1 天：看到房源和预计上镜时间，按原价下单；支付宝不通，订单取消 */
    @Test
    public void hegemonPurchaseEndsUnpaid() {
        StubState.Account account = MemberTestSupport.agent(MOBILE);
        int nhid = ShopTestSupport.publish(account, "阳光小区", "2室1厅");
        final HegemonActivity hegemon = open(HegemonActivity.class, 204, nhid);
        pick((AdapterView<?>) hegemon.findViewById(R.id.igv_member_select), 0);
        // The house name and layout appear joined by a single space.
        assertEquals("阳光小区 2室1厅", text(hegemon, R.id.tv_apply_house_content));
        // The estimated show time is filled in by a later response, so the test waits for it
        // before buying.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hegemon.findViewById(R.id.tv_show_content).getVisibility() == View.VISIBLE;
            }
        });
        hegemon.findViewById(R.id.tv_member_buy_now).performClick();
        OrderCreateActivity pay = payScreen(hegemon);
        // One day at the original price is expected to show 50.0 on the pay button.
        assertEquals("确认支付 ￥50.0", text(pay, R.id.tv_order_buy_now));
        // Taken after the order exists, so it is the latest minute the order's show time can hold.
        // It uses the same pattern as the screen, so the strings compare in time order.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        Map<String, Object> order = lastOrder(account);
        assertEquals(nhid, order.get("hid"));
        // 这个楼盘没有排着的霸屏，上镜就是下单那一刻：同预计的时间，除非这之间已跨过整分钟（最晚到现在）
        String shown = text(hegemon, R.id.tv_show_content);
        String ordered = (String) order.get("showTime");
        assertTrue(shown + " / " + ordered + " / " + now,
                ordered.equals(shown) || ordered.compareTo(shown) > 0 && ordered.compareTo(now) <= 0);

        // Pays with the preselected method. The backend does not complete this payment, so the pay
        // screen finishes with a failure result.
        pay.findViewById(R.id.tv_order_buy_now).performClick();
        MemberTestSupport.waitFinished(pay);
        returnResult(hegemon, pay);
        assertEquals(hegemon.getString(R.string.pay_faild), tipTitle());
        // Polls because the backend may close the order after the failure tip is already shown.
        MemberTestSupport.waitOrderStatus(order, MemberApi.CLOSED);
    }

    /** 没选套餐不能买；支付页倒计时完了是超时，订单不取消 */
    @Test
    public void grabNeedsPackageAndTimesOut() {
        StubState.Account account = MemberTestSupport.agent(MOBILE);
        HegemonActivity grab = open(HegemonActivity.class, 203, ShopTestSupport.publish(account, "阳光小区", "3室"));
        grab.findViewById(R.id.tv_member_buy_now).performClick();
        // With no package picked, buy only shows a toast, and the next assertion proves no screen
        // was started.
        assertEquals(grab.getString(R.string.member_select_type_error), AccountTestSupport.toast());
        assertNull(shadowOf(grab).getNextStartedActivity());

        // Picks the second package, at position 1, and buys it.
        pick((AdapterView<?>) grab.findViewById(R.id.igv_member_select), 1);
        grab.findViewById(R.id.tv_member_buy_now).performClick();
        OrderCreateActivity pay = payScreen(grab);
        // Advances the main looper by the backend's payment window, so the pay screen's countdown
        // runs out without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(MemberApi.PAY_MINUTES));
        MemberTestSupport.waitFinished(pay);
        returnResult(grab, pay);
        assertEquals(grab.getString(R.string.member_outtime_title), tipTitle());
        // A timeout leaves the order UNPAID, unlike the failure and cancel cases, which close it.
        assertEquals(MemberApi.UNPAID, lastOrder(account).get("status"));
    }

    /** 智能刷新：选套餐和日期、加一个每天的刷新时间，下单带上它；微信页按返回是取消，订单取消 */
    @Test
    public void smartRefreshWithTimesCancelled() {
        StubState.Account account = MemberTestSupport.agent(MOBILE);
        SmartRefreshActivity smart = open(SmartRefreshActivity.class, 202,
                ShopTestSupport.publish(account, "阳光小区", "1室"));
        smart.findViewById(R.id.tv_member_buy_now).performClick();
        assertEquals(smart.getString(R.string.member_select_type_error), AccountTestSupport.toast());

        pick((AdapterView<?>) smart.findViewById(R.id.igv_member_select), 0);
        smart.findViewById(R.id.ll_select_smart_time).performClick();
        SelectSmartDataActivity date = next(smart, SelectSmartDataActivity.class);
        // The date picker is expected to receive a duration of 3 for the first package.
        assertEquals(3, date.getIntent().getIntExtra("during", 0));
        // Confirms the picker as opened, and returnResult then hands its result back to smart.
        date.findViewById(R.id.tv_select_ok).performClick();
        returnResult(smart, date);
        ((CheckBox) smart.findViewById(R.id.cb_order_refresh_time)).setChecked(true);
        ((LinearLayout) smart.findViewById(R.id.ll_order_section)).getChildAt(0)
                .findViewById(R.id.tv_select_time).performClick();
        // After the refresh checkbox is ticked, tapping the first time row opens an hour dialog.
        // Confirming it unchanged yields the 00:00 checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_hours_confirm).performClick();

        smart.findViewById(R.id.tv_member_buy_now).performClick();
        OrderCreateActivity pay = payScreen(smart);
        // The chosen time travels in the bean given to the payment screen and also reaches the
        // backend order.
        assertEquals("00:00", MemberTestSupport.bean(pay).refreshTime);
        Map<String, Object> order = lastOrder(account);
        assertEquals("00:00", order.get("refreshTime"));
        // Switches to the rl_wechat payment method before paying.
        pay.findViewById(R.id.rl_wechat).performClick();
        pay.findViewById(R.id.tv_order_buy_now).performClick();
        // Pressing back after payment has started counts as cancelling: smart shows the cancel
        // toast, and the backend closes the order.
        pay.onBackPressed();
        returnResult(smart, pay);
        assertEquals(smart.getString(R.string.wx_pay_cancle), AccountTestSupport.toast());
        MemberTestSupport.waitOrderStatus(order, MemberApi.CLOSED);
    }
}
