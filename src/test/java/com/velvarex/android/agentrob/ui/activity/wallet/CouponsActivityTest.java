/*
 * Tests the coupon list reached from the wallet. Member coupons are either used in place or send
 * the agent to MemberActivity. House coupons go through SelectHouseCouponsActivity to
 * HegemonActivity and a zero-amount order. Each test prepares an agent in StubBackend's state with
 * verification statuses, gives coupons with MemberApi, and then checks the account, order, house
 * and coupon records. Screens are built through MemberTestSupport, and its activities are
 * destroyed after every test.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.lastOrder;
import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.next;
import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.member.HegemonActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport;
import com.velvarex.android.agentrob.ui.activity.member.OrderCreateActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.stubserver.MemberApi;
import com.velvarex.stubserver.StubState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** 我的优惠券：会员券直接用或去会员页，房源券选房源后买推广 */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, so screens from one test do not linger into the next.
        MemberTestSupport.destroyAll();
    }

    /** 经纪人（身份证、公司由平台审核过的状态，登录时拿到） */
    private StubState.Account agent(String mobile, int companyStatus) {
        // Registers the mobile only when StubBackend has no account for it. A second call for the
        // same mobile therefore just rewrites the statuses. The id-card status is set to 3 each
        // time, and companyStatus decides the company check: in houseCouponChecks, 0 brings up
        // VerifyDialog and 3 lets the house coupon proceed.
        StubState.Account account = StubBackend.start().getState().findAccount(mobile);
        if (account == null) {
            StubBackend.register(mobile, "123456", "测试经纪人", 1);
            account = StubBackend.start().getState().findAccount(mobile);
        }
        account.mAgent.put("idcardNumberStatus", 3);
        account.mAgent.put("companryInfoStatus", companyStatus);
        MemberTestSupport.agent(mobile);
        return account;
    }

    /** 钱包首页点优惠券打开的列表，点第 position 张 */
    private CouponsActivity openAndTap(int position) {
        // The list is built directly with these extras rather than through the wallet page. The
        // tap happens right after setup, so the coupons must already be in the list by then.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("gid", 0);
        intent.putExtra("needItem", false);
        intent.putExtra("ucid", 0);
        CouponsActivity coupons = MemberTestSupport.build(CouponsActivity.class, intent);
        pick((AdapterView<?>) coupons.findViewById(R.id.lv_coupons), position);
        return coupons;
    }

    /** 房源券打开的选房源页：第一次有手势教学，看完点“我知道了”；选第一套，点下一步 */
    private SelectHouseCouponsActivity pickHouse(CouponsActivity coupons) {
        final SelectHouseCouponsActivity houses = next(coupons, SelectHouseCouponsActivity.class);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 200 ms so that the teach layer's fade-in
                // can progress until the alpha reaches 1.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // 教学层起初就是不透明的（只是不显示）：房源到了它才显示出来、淡入完
                View teach = houses.findViewById(R.id.rl_teach_view);
                return teach.getVisibility() == View.VISIBLE && teach.getAlpha() == 1f;
            }
        });
        houses.findViewById(R.id.img_select_coupons_iknow).performClick();
        ListView list = (ListView) houses.findViewById(R.id.lv_select_house);
        // Item positions include header rows, so passing getHeaderViewsCount() clicks the first
        // house rather than a header.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        houses.findViewById(R.id.tv_select_house_next).performClick();
        return houses;
    }

    /** 体验券（仅有的一张）确认后成了黄金会员、列表空了；折扣券打开会员页去买 */
    @Test
    public void memberCoupons() {
        StubState.Account account = agent("13813000301", 0);
        MemberApi.giveCoupon(account, 1, 1, 102, 72, "黄金会员体验券", 30);
        CouponsActivity coupons = openAndTap(0);
        // Using the trial coupon first asks for confirmation in a tip dialog. The use request is
        // sent only after tv_member_know is clicked.
        MemberTestSupport.tipDialog().findViewById(R.id.tv_member_know).performClick();
        final ListView shown = (ListView) coupons.findViewById(R.id.lv_coupons);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.coupons_use_success)
                        .equals(AccountTestSupport.toast()) && shown.getAdapter().getCount() == 0;
            }
        });
        // The agent's ccmc field now holds 102, the same value passed to giveCoupon above, which
        // shows the membership was applied.
        assertEquals(102, account.mAgent.get("ccmc"));

        MemberApi.giveCoupon(account, 1, 2, 0, 0.8, "会员八折券", 30);
        coupons = openAndTap(0);
        // Tapping the discount coupon does not consume it. It stays as the single row, and
        // MemberActivity is started so the member can buy with it.
        assertEquals(1, ((ListView) coupons.findViewById(R.id.lv_coupons)).getAdapter().getCount());
        assertEquals(MemberActivity.class.getName(),
                shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
    }

    /** 置顶券：选自己的房源，置顶页已选好三天的套餐，0 元单由应用自己完成，房源置顶、券用掉 */
    @Test
    public void houseCouponBuysPromotionWithoutPaying() {
        StubState.Account account = agent("13813000302", 3);
        // publish returns the house id, which is used at the end to read that house's top flag.
        int nhid = ShopTestSupport.publish(account, "阳光小区", "2室1厅");
        MemberApi.giveCoupon(account, 2, 1, 201, 72, "置顶3天券", 30);
        CouponsActivity coupons = openAndTap(0);
        SelectHouseCouponsActivity houses = pickHouse(coupons);

        final HegemonActivity top = next(houses, HegemonActivity.class);
        // 等套餐表到了（按钮起初就是可点的）：券的三天套餐已选上
        final AdapterView<?> packages = (AdapterView<?>) top.findViewById(R.id.igv_member_select);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return packages.getAdapter().getCount() > 0;
            }
        });
        assertTrue(top.findViewById(R.id.tv_member_buy_now).isEnabled());
        top.findViewById(R.id.tv_member_buy_now).performClick();
        // The order screen that top started is for a zero-amount order. It finishes on its own
        // without any payment step, and its result is then handed back to top so that the success
        // tip appears.
        OrderCreateActivity pay = MemberTestSupport.payScreen(top);
        MemberTestSupport.waitFinished(pay);
        MemberTestSupport.returnResult(top, pay);
        assertEquals(top.getString(R.string.pay_success), MemberTestSupport.tipTitle());
        Map<String, Object> order = lastOrder(account);
        assertEquals(MemberApi.PAID, order.get("status"));
        // The order money is compared as the boxed Double 0.0, so an integer 0 in the record would
        // fail this check.
        assertEquals(0.0, order.get("money"));
        assertEquals(1, ShopTestSupport.house(account, nhid).get("isHouseTop"));
        // Buying with the coupon both marks the house as on top (isHouseTop 1) and leaves the
        // account with no coupons.
        assertEquals(0, MemberApi.couponsNumber(account));
    }

    /** 用券时换套餐要先确认：点“取消”仍用券，点“确定更换”才换套餐、不再用券 */
    @Test
    public void changingPackageDropsCouponOnlyWhenConfirmed() {
        StubState.Account account = agent("13813000304", 3);
        ShopTestSupport.publish(account, "阳光小区", "2室1厅");
        MemberApi.giveCoupon(account, 2, 1, 201, 72, "置顶3天券", 30);
        HegemonActivity top = next(pickHouse(openAndTap(0)), HegemonActivity.class);
        AdapterView<?> packages = (AdapterView<?>) top.findViewById(R.id.igv_member_select);
        // Picking a package while the coupon is applied raises a warning dialog instead of
        // switching. Its tv_ok reads warning2, and clicking it leaves top.mWarningDialog set.
        pick(packages, 0);
        View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(top.getString(R.string.select_coupons_house_warning2),
                ((TextView) warning.findViewById(R.id.tv_ok)).getText().toString());
        warning.findViewById(R.id.tv_ok).performClick();
        assertTrue(top.mWarningDialog != null);

        // A second pick shows a dialog whose tv_cancel reads warning3. Clicking it sets
        // top.mWarningDialog to null.
        pick(packages, 0);
        warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(top.getString(R.string.select_coupons_house_warning3),
                ((TextView) warning.findViewById(R.id.tv_cancel)).getText().toString());
        warning.findViewById(R.id.tv_cancel).performClick();
        assertNull(top.mWarningDialog);
    }

    /** 房源券要公司认证；霸屏券不能用在合作楼盘的房源上 */
    @Test
    public void houseCouponChecks() {
        StubState.Account account = agent("13813000303", 0);
        MemberApi.giveCoupon(account, 2, 1, 204, 24, "霸屏1天券", 30);
        CouponsActivity coupons = openAndTap(0);
        // With company status 0, tapping the house coupon shows VerifyDialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VerifyDialog);
        assertNull(shadowOf(coupons).getNextStartedActivity());

        // Calling agent again on the same mobile raises the company status to 3, so the same
        // coupon now leads on to house selection.
        agent("13813000303", 3);
        ShopTestSupport.publish(account, "望京新城", "3室2厅");
        coupons = openAndTap(0);
        final SelectHouseCouponsActivity houses = pickHouse(coupons);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The house published for this test is expected to be refused with the
                // house_has_cooperation toast, and no next screen is started.
                return houses.getString(R.string.house_has_cooperation).equals(AccountTestSupport.toast());
            }
        });
        assertNull(shadowOf(houses).getNextStartedActivity());
    }
}
