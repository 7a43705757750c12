/*
 * Robolectric tests for CustomDetailActivity. The screen is reached by filing one customer to one
 * or more projects and tapping the newest row of the customer tab. open does the login, the
 * filings and the navigation, then hands the detail to show. show stores the detail's project list
 * in mProjects, which the row assertions read afterwards. show must therefore run on whichever
 * detail is being checked; the expired-filing test rebuilds the detail and calls show again.
 * Calls, SMS and child screens are checked through the intents the detail records.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.file;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.find;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.next;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.returnResult;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.openTab;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.page;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitDialog;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitFinished;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitRows;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitText;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.stubserver.CustomerApi;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 客户详情：资料、各报备楼盘和状态记录、打电话发短信、改购房意向、报备到另一楼盘、重复报备、发起带看、足迹和提醒。
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDetailActivityTest {

    /**
     * Set by open. The footprint test uses it to reach the reminders through the customer title's
     * left button.
     */
    private MainActivity mMain;
    /**
     * Project list of the detail that show last received; every row check in these tests reads it.
     */
    private ListView mProjects;

    /** 登录 agent，把一位客户报备到 fids，在客户标签点开他（最新一行） */
    private CustomDetailActivity open(String agent, String mobile, int... fids) {
        StubBackend.login(agent, "abc123");
        // Every filing uses the same name and mobile, so the detail shows one customer with one
        // project row per filing.
        for (int fid : fids) {
            file("韩梅", mobile, fid);
        }
        mMain = openTab();
        ListView all = page(mMain, 0);
        // The customer tab shows one row per filing, so waiting for fids.length rows means every
        // filing has arrived.
        waitRows(all, fids.length);
        // Row 0 is the newest filing.
        row(all, 0).findViewById(R.id.rl_item_customer_content).performClick();
        return show(next(mMain, CustomDetailActivity.class).get(), fids.length);
    }

    /**
     * Waits for one project row per filing and rebinds mProjects to this detail.
     */
    private CustomDetailActivity show(CustomDetailActivity detail, int projects) {
        mProjects = (ListView) detail.findViewById(R.id.lv_customer_detail);
        waitRows(mProjects, projects);
        return detail;
    }

    private static String purpose(CustomDetailActivity detail) {
        return text(detail.findViewById(android.R.id.content), R.id.tv_customer_detail_puepose);
    }

    /**
     * Checks the profile, the project rows newest first and the status history, then the dial and
     * SMS intents for the customer's mobile.
     */
    @Test
    public void showsCustomerProjectsAndStatusHistory() {
        CustomDetailActivity detail = open("13880000101", "13981010000", 1001, 1002);
        assertEquals("韩梅", text(detail.findViewById(android.R.id.content), R.id.tv_distribute_detail_name));
        // file sends no intent, so each of the three parts reads 不限.
        assertEquals("总价：不限\n区域：不限\n户型：不限", purpose(detail));
        // 1002 was filed last, so 国贸天阶 is row 0 and 望京新城 (1001) is row 1.
        assertEquals("国贸天阶", text(row(mProjects, 0), R.id.tv_item_customer_detail_project));
        assertEquals("望京新城", text(row(mProjects, 1), R.id.tv_item_customer_detail_project));

        // The switch opens the row's status history, which fills in after the tap.
        row(mProjects, 0).findViewById(R.id.ll_item_customer_detail_switch).performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // row builds a new view from the adapter on every call, so each poll sees the
                // adapter's current data.
                return ((ViewGroup) row(mProjects, 0).findViewById(R.id.ll_customer_detail_status)).getChildCount() == 2;
            }
        });
        ViewGroup history = (ViewGroup) row(mProjects, 0).findViewById(R.id.ll_customer_detail_status);
        assertEquals("报备成功", text(history.getChildAt(0), R.id.tv_dis_name));
        assertEquals("报备审核中", text(history.getChildAt(1), R.id.tv_dis_name));

        detail.findViewById(R.id.iv_distribute_detail_call).performClick();
        // getNextStartedActivity takes the intent off the queue, so the SMS intent below is the
        // next one.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13981010000", call.getDataString());
        detail.findViewById(R.id.iv_distribute_detail_message).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13981010000", sms.getDataString());
    }

    /**
     * Intent editing reuses AddCustomerActivity with the name locked. Choosing 海淀区 and house type
     * position 1, without touching the price bar, must give the summary below.
     */
    @Test
    public void editsPurchaseIntent() {
        final CustomDetailActivity detail = open("13880000107", "13981010500", 1001);
        detail.findViewById(R.id.rl_distribute_detail_purpose).performClick();
        final AddCustomerActivity edit = next(detail, AddCustomerActivity.class).get();
        final AdapterView<?> areas = (AdapterView<?>) edit.findViewById(R.id.gv_comtomer_area);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return areas.getAdapter().getCount() == 4;
            }
        });
        // The name cannot be changed while editing the intent.
        assertFalse(edit.findViewById(R.id.et_add_custom_name).isEnabled());
        // The district is found by its label, not by a fixed position.
        click(areas, find(areas, R.id.tv_area_house_type, "海淀区"));
        click((AdapterView<?>) edit.findViewById(R.id.gv_comtomer_housetype), 1);
        edit.findViewById(R.id.tv_title_right_button).performClick();
        waitFinished(edit);
        returnResult(detail, edit);
        // The detail reloads after the result comes back, so the summary is awaited rather than
        // read at once.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With the price bar untouched, the full range 0-1000万 is reported.
                return purpose(detail).equals("总价：0-1000万\n区域：海淀区\n户型：一居");
            }
        });
    }

    /**
     * 望京新城 in row 1 cannot be asked for a viewing at all. 国贸天阶 in row 0 accepts one request, and a
     * second one is refused with a toast.
     */
    @Test
    public void viewingCanBeAskedOnceForAConfirmedWholeNumberFiling() {
        open("13880000102", "13981010100", 1001, 1002);
        // 望京新城不收完整号码报备，不能发起带看
        assertFalse(row(mProjects, 1).findViewById(R.id.btn_item_customer_detail_status).isEnabled());
        View ask = row(mProjects, 0).findViewById(R.id.btn_item_customer_detail_status);
        ask.performClick();
        // The first request is answered with a prompt dialog.
        assertEquals("带看申请已发起，请等待楼盘确认", text(waitDialog().findViewById(android.R.id.content), R.id.tv_tips));
        // The same button is pressed again on the same row.
        ask.performClick();
        waitToast("已发起带看，请等待楼盘确认");
    }

    /**
     * Filing from the detail to 望京新城, already filed, fails with two toasts and keeps the picker
     * open. 中关村壹号 then closes the picker and becomes the newest row.
     */
    @Test
    public void filesCustomerToAnotherProjectOnce() {
        CustomDetailActivity detail = open("13880000103", "13981010200", 1001);
        detail.findViewById(R.id.rl_distribute_detail_add).performClick();
        final AddHouseActivity pick = next(detail, AddHouseActivity.class).get();
        ListView projects = (ListView) pick.findViewById(R.id.lv_add_house);
        waitRows(projects, 4);
        click(projects, find(projects, R.id.tv_item_add_house_name, "望京新城"));
        waitToast("该客户已报备过该楼盘");
        // waitToast looks through every toast shown so far, so the order of these two is not
        // checked.
        waitToast("报备失败");
        assertFalse(pick.isFinishing());

        click(projects, find(projects, R.id.tv_item_add_house_name, "中关村壹号"));
        waitFinished(pick);
        returnResult(detail, pick);
        waitText(mProjects, 0, R.id.tv_item_customer_detail_project, "中关村壹号");
    }

    /**
     * After protection ends, another agent files the customer to 1001. Agent 105 then sees a
     * refile button on both rows. Refiling 1001 is refused because the customer is now held
     * elsewhere, while refiling 中关村壹号 restores 30 days of protection and hides the button.
     */
    @Test
    public void expiredFilingIsFiledAgainUnlessAnotherAgentHoldsHim() {
        StubBackend.login("13880000104", "abc123");
        CustomDetailActivity detail = open("13880000105", "13981010300", 1001, 1003);
        // 时间过去：保护期到了（只有测试能做到）
        CustomerApi.endProtection(StubBackend.start().getState().findAccount("13880000105"));
        StubBackend.login("13880000104", "abc123");
        // With 105's filing expired, agent 104 can file the same customer to 1001.
        assertEquals(HttpRequestBase.Result.OK, file("韩梅", "13981010300", 1001));
        StubBackend.login("13880000105", "abc123");
        // A new detail is built from the old intent so it loads the changed state, and show points
        // mProjects at it.
        show(Robolectric.buildActivity(CustomDetailActivity.class, detail.getIntent()).setup().get(), 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, row(mProjects, i).findViewById(R.id.btn_item_customer_detail_repeat).getVisibility());
        }
        // Row 1 is the 1001 filing, which agent 104 now holds.
        row(mProjects, 1).findViewById(R.id.btn_item_customer_detail_repeat).performClick();
        waitDialog().findViewById(R.id.tv_confirm).performClick();
        waitToast("该客户已被其他经纪人报备");

        row(mProjects, 0).findViewById(R.id.btn_item_customer_detail_repeat).performClick();
        waitDialog().findViewById(R.id.tv_confirm).performClick();
        // The refiled row reports a fresh protection period.
        waitText(mProjects, 0, R.id.tv_item_customer_detail_time, "报备保护期剩余30天");
        assertEquals("中关村壹号", text(row(mProjects, 0), R.id.tv_item_customer_detail_project));
        // The refile button is hidden once the filing is protected again.
        assertEquals(View.GONE, row(mProjects, 0).findViewById(R.id.btn_item_customer_detail_repeat).getVisibility());
    }

    /**
     * After one viewing request, the footprint shows counts of two filings, one viewing and five
     * follow-ups over three entries. The reminders list holds four entries, the first being 报备成功
     * for this customer's mobile.
     */
    @Test
    public void footprintAndRemindersFollowTheFilings() {
        CustomDetailActivity detail = open("13880000106", "13981010400", 1001, 1002);
        row(mProjects, 0).findViewById(R.id.btn_item_customer_detail_status).performClick();
        // Waiting for the viewing dialog means the request was answered before the footprint is
        // opened.
        waitDialog();
        detail.findViewById(R.id.iv_distribute_foot).performClick();
        FootPrintActivity foot = next(detail, FootPrintActivity.class).get();
        ListView marks = (ListView) foot.findViewById(R.id.lv_foot_print);
        waitRows(marks, 3);
        View root = foot.findViewById(android.R.id.content);
        assertEquals("2", text(root, R.id.tv_foot_print_baobei));
        assertEquals("1", text(root, R.id.tv_foot_print_daikan));
        assertEquals("5", text(root, R.id.tv_foot_print_genjin));

        mMain.findViewById(R.id.iv_customer_title_left).performClick();
        RemindActivity remind = next(mMain, RemindActivity.class).get();
        ListView reminders = (ListView) remind.findViewById(R.id.lv_remind);
        waitRows(reminders, 4);
        assertEquals("报备成功", text(row(reminders, 0), R.id.tv_item_remind_status));
        assertTrue(text(row(reminders, 0), R.id.tv_item_remind_name).contains("13981010400"));
    }
}
