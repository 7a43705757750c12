/*
 * Tests the member order list. Orders are placed through the app's own CrmHttpTask against the
 * stub. open() builds the list through MemberTestSupport and waits for an exact row count. Rows
 * are made through the adapter's getView so they can be read and clicked. The cases are continuing
 * a payment, cancelling, a failed load-more followed by a retry, and buying again from a completed
 * zero-price order. tearDown destroys the activities afterwards.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.lastOrder;
import static com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.member.MemberOrderBean;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.member.BuyMemberActivity;
import com.velvarex.android.agentrob.ui.activity.member.HegemonActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberTestSupport;
import com.velvarex.android.agentrob.ui.activity.member.OrderCreateActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport;
import com.velvarex.stubserver.MemberApi;
import com.velvarex.stubserver.StubState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** “我的”里的会员订单：继续支付、取消、再次购买 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, pairing with the MemberTestSupport.build calls in open() and the
        // screens those tests start.
        MemberTestSupport.destroyAll();
    }

    /** 用应用自己的下单请求下一张单（购买页下单的那个请求），返回单号 */
    private static String order(int gid, int ucid, int fid) {
        // Fills the same bean the buy page sends, with gid, coupon id ucid and house id fid. The
        // pay channel is "wechat".
        OrderDialogBean bean = new OrderDialogBean();
        bean.gid = gid;
        bean.ucid = ucid;
        bean.fid = fid;
        bean.houseType = 1;
        // A one-element array lets the anonymous callback hand its result out, since captured
        // locals must be effectively final.
        Object[] done = new Object[1];
        new CrmHttpTask().order(bean, "wechat", callBack(done));
        // The callback result must be a MemberOrderBean, or this cast throws.
        return ((MemberOrderBean) await(done)).ordercode;
    }

    private static HttpRequestBase.TaskCallBack callBack(final Object[] done) {
        return new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                // Any non-null result ends await(). A callback given null would leave the wait
                // polling.
                done[0] = result;
            }
        };
    }

    private static Object await(final Object[] done) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
        return done[0];
    }

    /** 我的订单（“我的”标签点优选订单打开），等列表到了 */
    private OrderListActivity open(final int rows) {
        // The first page holds 10 rows, as the 11-order test shows. Waiting for the exact count
        // makes open(2) and open(1) wait for their own data.
        final OrderListActivity list = MemberTestSupport.build(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(list).getCount() == rows;
            }
        });
        return list;
    }

    private static ListAdapter adapter(OrderListActivity list) {
        ListView listView = (ListView) list.findViewById(R.id.lv_order_list);
        return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    private static View row(OrderListActivity list, int position) {
        // A null convertView makes getView build a new row from current data on every call. That
        // is why the tests call row() again after each change instead of keeping one.
        return adapter(list).getView(position, null, (ListView) list.findViewById(R.id.lv_order_list));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 两张未付的单：一张继续支付（支付宝不通，仍未付），一张取消后成了“已失败”，可重新下单 */
    @Test
    public void continueAndCancel() {
        StubState.Account account = MemberTestSupport.agent("13813000401");
        order(1, 0, 0);
        // The second order's code is kept, because the newest order shows as row 0, as the
        // continue-payment check on row 0 confirms.
        String second = order(5, 0, 0);
        OrderListActivity list = open(2);
        assertEquals("黄金会员", text(row(list, 0), R.id.tv_order_title));

        row(list, 0).findViewById(R.id.tv_order_button_second).performClick();
        OrderCreateActivity pay = next(list, OrderCreateActivity.class);
        OrderDialogBean bean = MemberTestSupport.bean(pay);
        // Continue mode carries the existing order code and a positive time left, instead of
        // making a new order.
        assertEquals(OrderCreateActivity.CONTINUE_MODE, bean.pageMode);
        assertEquals(second, bean.ordercode);
        assertTrue(bean.leftTime > 0);
        pay.findViewById(R.id.tv_order_buy_now).performClick();
        MemberTestSupport.waitFinished(pay);
        // The pay screen's result is handed back to the list, which then shows the pay_faild
        // toast; the order stays UNPAID in the stub.
        MemberTestSupport.returnResult(list, pay);
        assertEquals(list.getString(R.string.pay_faild), AccountTestSupport.toast());
        assertEquals(MemberApi.UNPAID, lastOrder(account).get("status"));

        // On row 1, the first order placed, the main button cancels it. The status text changes
        // asynchronously, so the test polls a fresh row.
        row(list, 1).findViewById(R.id.tv_order_button).performClick();
        final OrderListActivity shown = list;
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已失败".equals(text(row(shown, 1), R.id.tv_order_statu));
            }
        });
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_order_button_second).getVisibility());
        assertEquals(MemberApi.CLOSED, MemberApi.orders(account).get(1).get("status"));
        // After the cancel, the same button starts BuyMemberActivity, with subType 101 for this
        // order.
        row(list, 1).findViewById(R.id.tv_order_button).performClick();
        Intent again = shadowOf(list).getNextStartedActivity();
        assertEquals(BuyMemberActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(101, again.getIntExtra("subType", 0));
    }

    /** 加载更多时服务器没答上：上拉状态结束，再上拉取的仍是第二页 */
    @Test
    public void failedLoadMoreEndsAndAsksForThePageAgain() {
        MemberTestSupport.agent("13813000403");
        // 11 orders fill the first page of 10 and leave exactly 1 for page two.
        for (int i = 0; i < 11; i++) {
            order(1, 0, 0);
        }
        OrderListActivity list = open(10);
        final ListView listView = (ListView) list.findViewById(R.id.lv_order_list);
        // The outer adapter's last item is the load-more footer, which is why this uses the
        // wrapped list's adapter and not adapter().
        View footer = listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView);
        // Points requests at a path the stub does not serve, so the load-more request fails.
        HttpRequestBase.reInitUrl(StubBackend.start().getBaseUrl() + "gone/");
        footer.performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // mPullLoading is read by field name through reflection; false means the list
                // ended its loading state after the failure.
                return !(Boolean) ReflectionHelpers.getField(listView, "mPullLoading");
            }
        });
        // StubBackend.start() is called again before the retry, and the retry then reaches the
        // stub, as the wait for 11 rows shows.
        StubBackend.start();
        footer.performClick();
        final OrderListActivity shown = list;
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 11 rows means page two came back with its 1 order, so the failed page was asked
                // for again and not skipped.
                return adapter(shown).getCount() == 11;
            }
        });
    }

    /** 推广券下的 0 元单由应用完成后是“已完成”，再次购买回到该房源的推广页 */
    @Test
    public void doneOrderBuysAgain() {
        StubState.Account account = MemberTestSupport.agent("13813000402");
        int nhid = ShopTestSupport.publish(account, "阳光小区", "2室1厅");
        // The coupon id returned here goes into both the order and the completion call.
        int ucid = MemberApi.giveCoupon(account, 2, 1, 201, 24, "置顶1天券", 30);
        String code = order(11, ucid, nhid);
        Object[] done = new Object[1];
        // Completes the order through the app's own request and waits for its callback before the
        // list is opened.
        new CrmHttpTask().gotoComplete(code, ucid, callBack(done));
        await(done);
        OrderListActivity list = open(1);
        assertEquals("已完成", text(row(list, 0), R.id.tv_order_statu));
        row(list, 0).findViewById(R.id.tv_order_button).performClick();
        Intent again = shadowOf(list).getNextStartedActivity();
        assertEquals(HegemonActivity.class.getName(), again.getComponent().getClassName());
        // The Intent's bean points back at the listing published above, by its nhid.
        assertEquals(nhid, ((CouponsBean) again.getSerializableExtra("bean")).nhid);
    }
}
