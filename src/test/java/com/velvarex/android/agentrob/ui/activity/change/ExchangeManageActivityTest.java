/*
 * Robolectric tests for ExchangeManageActivity, the list of customers an agent has claimed, opened
 * from the change tab of MainActivity. Accounts and filed customers are set up through StubBackend
 * and CustomerTestSupport. Claims are made with the app's own CrmHttpTask, and call blocks until
 * the request's callback fires. openManage walks from a freshly built main screen to the manage
 * page. The tests check the remaining-quota text, the call and file actions on a row, the label of
 * the detail page button when the quota is used up or the city has no projects, and select-all
 * deletion, including a deletion the server refuses.
 */
package com.velvarex.android.agentrob.ui.activity.change;

import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.next;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.rowCount;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitDialog;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitRows;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.FreshInstall;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.MainTab;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport;
import com.velvarex.android.agentrob.ui.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ExchangeManageActivityTest {

    @Before
    public void setUp() {
        FreshInstall.apply();
        StubBackend.start();
    }

    /**
     * done is a one-element array so anonymous callbacks can write into it. Clearing done[0]
     * before running the request lets one array be reused across calls, and the wait ends as soon
     * as any callback stores a non-null value.
     */
    private static void call(final Object[] done, Runnable request) {
        done[0] = null;
        request.run();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
    }

    /** 用应用自己的请求领取一位送来的客户 */
    private static void claim(final int id) {
        final Object[] done = new Object[1];
        call(done, new Runnable() {
            @Override
            public void run() {
                // The customer id is sent as a string, and the callback's result itself becomes
                // the completion marker.
                new CrmHttpTask().exchangeCustomer(new HttpRequestBase.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        done[0] = t;
                    }
                }, String.valueOf(id));
            }
        });
    }

    /** 从主界面（首页取过楼盘列表后）的送客标签点“管理” */
    private static ExchangeManageActivity openManage() {
        // 像新启动的进程：首页还没取过楼盘列表（前面测试留下的主界面登录后也会取）
        ReflectionHelpers.setStaticField(CrmHttpTask.class, "sIsFirstLoadCommission", true);
        // Together with the static flag reset above, clearing mCommissionItem means the wait below
        // ends only after this main screen's home page has fetched the project list again.
        HomeFragment.mCommissionItem = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeFragment.mCommissionItem != null;
            }
        });
        // Opens the change tab; settle lets its fragment finish attaching before the fragment's
        // view is looked up.
        main.findViewById(R.id.rl_main_tab_change).performClick();
        CustomerTestSupport.settle();
        // The right title button on the change tab's fragment starts the manage page, and next
        // returns the controller for that started activity.
        main.getSupportFragmentManager().findFragmentByTag("main_tab_" + MainTab.CHANGE.getIdx()).getView()
                .findViewById(R.id.tv_title_right_button).performClick();
        return next(main, ExchangeManageActivity.class).get();
    }

    private static ListView rows(ExchangeManageActivity manage, int count) {
        ListView list = (ListView) manage.findViewById(R.id.lv_exchange_manage);
        // Blocks until the list shows exactly count rows, so callers can check a count that
        // shrinks after a deletion.
        waitRows(list, count);
        return list;
    }

    /**
     * Enters edit mode with the title button and selects all rows. It then checks that the delete
     * button's label carries the number to be deleted, taps it, and confirms in the dialog.
     */
    private static void deleteAll(ExchangeManageActivity manage, String button) {
        manage.findViewById(R.id.iv_title_right_button).performClick();
        manage.findViewById(R.id.iv_exchange_manage_edit_select).performClick();
        Button delete = (Button) manage.findViewById(R.id.btn_exchange_manage_edit_del);
        assertEquals(button, delete.getText().toString());
        delete.performClick();
        waitDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void claimedCustomersListCallFileDetailAndDeleteSeveral() {
        StubBackend.login("13890000011", "123456");
        CustomerTestSupport.file("张一", "13912390011", 1001);
        CustomerTestSupport.file("张二", "13912390012", 1002);
        claim(20001);
        claim(20002);
        ExchangeManageActivity manage = openManage();
        ListView list = rows(manage, 2);
        // After two filings and two claims, the page reports one certified claim and no ordinary
        // claims left.
        assertEquals("剩余兑换次数：认证客户1次，普通客户0次",
                ((TextView) manage.findViewById(R.id.tv_exchange_manage_exchang)).getText().toString());
        // The newest claim comes first: row 0 is customer 20002 (see the pushcusId below), and row
        // 1 is 20001.
        assertEquals("13700001002", text(row(list, 0), R.id.tv_item_exchange_manage_phone));
        // The get mark is hidden while the claimed customer has not been filed; it becomes visible
        // once they are, as checked after reopening.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_item_exchange_manage_get).getVisibility());

        row(list, 0).findViewById(R.id.iv_exchange_manage_phone).performClick();
        // The phone icon starts a dial intent whose data is a tel: URI with the row's number.
        assertEquals("tel:13700001002", shadowOf(manage).getNextStartedActivity().getDataString());
        row(list, 0).findViewById(R.id.iv_exchange_manage_msg).performClick();
        Intent add = shadowOf(manage).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
        // The message icon opens AddCustomerActivity and passes the claimed customer's id as
        // pushcusId.
        assertEquals(20002, add.getIntExtra("pushcusId", -1));

        // 看第二位的详情：次数已用完，按钮改为报备他
        click(list, 1);
        // Row 1 opens the detail page for customer 20001.
        CertifiedCustomerDetailActivty detail = next(manage, CertifiedCustomerDetailActivty.class).get();
        final Button baobei = (Button) detail.findViewById(R.id.btn_certified_customer_baobei);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button becomes visible only after the detail page has loaded its data from
                // the server.
                return baobei.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("立即报备", baobei.getText().toString());
        baobei.performClick();
        Intent fromDetail = shadowOf(detail).getNextStartedActivity();
        assertEquals("13700001001", fromDetail.getStringExtra("mobile"));
        assertEquals(20001, fromDetail.getIntExtra("pushcusId", -1));
        // Reporting from the detail page passes the mobile number and pushcusId on to the next
        // screen and finishes the detail page.
        assertTrue(detail.isFinishing());

        // 第一位在别处报备到楼盘后，这里仍当作未报备全选删除：服务器不让删
        CustomerTestSupport.file("陈女士", "13700001002", 1003);
        // The screen still shows both customers as unfiled, so select-all picks two. The server
        // refuses because one of them is now filed, and both rows stay.
        deleteAll(manage, "删除(2)");
        waitToast("删除失败");
        assertEquals(2, rowCount(list));

        // 重新进来：他已报备，全选只删未报备的那位
        manage = openManage();
        // After reopening, row 0 carries the filed mark, and select-all counts only the one
        // unfiled customer.
        list = rows(manage, 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_item_exchange_manage_get).getVisibility());
        deleteAll(manage, "删除(1)");
        waitToast("删除成功");
        // 删除后从第一页重新取
        rows(manage, 1);
        // A newly opened manage page also shows one row, so the deletion reached the server.
        rows(openManage(), 1);
    }

    @Test
    public void agentWithoutProjectsInvitesColleaguesFromTheDetail() {
        // 所在城市没有合作楼盘；邀请一位同事注册得到一次领取
        StubBackend.register("13890000012", "123456", "测试经纪人", 6);
        // One done array is shared by the SMS request and the registration below; call clears it
        // before each use.
        final Object[] done = new Object[1];
        call(done, new Runnable() {
            @Override
            public void run() {
                // The callback stores TRUE whatever the result is, so this only waits for the
                // request to finish.
                new CrmHttpTask().registerSendSms("13890000013", new HttpRequestBase.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        done[0] = Boolean.TRUE;
                    }
                });
            }
        });
        call(done, new Runnable() {
            @Override
            public void run() {
                // Registers the colleague with the first agent as referrer, using the SMS code the
                // server recorded for the request above; per the comment above, that invitation
                // earns the first agent one claim.
                new CrmHttpTask().register("13890000013", "123456", "同事", 6, "13890000012",
                        StubBackend.start().lastSmsCode("13890000013"), new HttpRequestBase.TaskCallBack() {
                            @Override
                            public <T> void callback(T t) {
                                done[0] = Boolean.TRUE;
                            }
                        });
            }
        });
        StubBackend.login("13890000012", "123456");
        claim(20201);
        ExchangeManageActivity manage = openManage();
        ListView list = rows(manage, 1);
        // For this agent the text lists only the ordinary quota.
        assertEquals("剩余兑换次数：普通客户0次",
                ((TextView) manage.findViewById(R.id.tv_exchange_manage_exchang)).getText().toString());

        click(list, 0);
        CertifiedCustomerDetailActivty detail = next(manage, CertifiedCustomerDetailActivty.class).get();
        final Button invite = (Button) detail.findViewById(R.id.btn_certified_customer_baobei);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the detail page's button to switch to its invite label once the page
                // has loaded.
                return "立即邀约".equals(invite.getText().toString());
            }
        });
        invite.performClick();
        // Reads the share controller's mShareBoardOpen and mShareContent fields by reflection to
        // confirm the share board opened with the exchange-customer text.
        Object controller = ConfigSso.instance().mController;
        assertTrue((Boolean) ReflectionHelpers.getField(controller, "mShareBoardOpen"));
        assertEquals(detail.getString(R.string.share_exchange_custom_content),
                ReflectionHelpers.getField(controller, "mShareContent"));
    }
}
