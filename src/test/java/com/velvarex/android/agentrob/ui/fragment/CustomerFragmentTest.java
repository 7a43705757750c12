/*
 * Exercises the customer tab in MainActivity against the stub backend, using CustomerTestSupport
 * to file customers, push messages, open pages and wait for rows. Each test logs in its own agent
 * number before it files anything. open has to come after the login and filing so the first load
 * sees that data. Page lists, footers and empty views are reached through the helpers, and started
 * screens are checked through the activity's recorded Intents.
 */
package com.velvarex.android.agentrob.ui.fragment;

import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.file;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.next;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.openTab;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.push;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.rowCount;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.settle;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitRows;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.customer.CustomReceiveBean;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomDetailActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomerActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport;
import com.velvarex.android.agentrob.ui.activity.customer.FootPrintActivity;
import com.velvarex.android.agentrob.ui.activity.customer.NewCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.customer.SearchCustomerActivity;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.checkhouse.db.JiWuDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 客户标签：按状态分七页、下拉刷新、加载下一页、推送客户的红点、新客户红点、搜索、未登录时先登录。
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerFragmentTest {

    /**
     * open sets this field and page reads it, so page is valid only after open.
     */
    private MainActivity mMain;

    private void open() {
        mMain = openTab();
    }

    private MyListView page(int position) {
        return CustomerTestSupport.page(mMain, position);
    }

    @Test
    public void pagesByStatusRefreshAndNextPage() {
        StubBackend.login("13880000001", "abc123");
        // Eleven customers, one more than a page holds: i picks each name character and numbers
        // them 13981001000 to 13981001010, and only i == 10 is filed with 0 instead of 1001.
        for (int i = 0; i < 11; i++) {
            file("张" + "一二三四五六七八九十百".charAt(i), "1398100" + (1000 + i), i == 10 ? 0 : 1001);
        }
        open();
        MyListView all = page(0);
        // The first load stops at ten rows; the eleventh arrives only after the footer click
        // below.
        waitRows(all, 10);
        // 最新的在前：没报备楼盘的“张百”是“未报备”
        assertEquals("未报备", text(row(all, 0), R.id.tv_item_customer_status));
        assertEquals("报备确认", text(row(all, 1), R.id.tv_item_customer_status));
        // 列表收尾（延时）之后底部才能点：点它加载下一页
        settle();
        // The footer is the adapter's last view, and its click loads the next page, taking the
        // count from 10 to 11.
        all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all).performClick();
        waitRows(all, 11);

        waitRows(page(1), 10);
        // Page 6 gets no customers, so its empty view, found under the list's parent, must be
        // visible.
        ListView invalid = page(6);
        settle();
        assertEquals(0, rowCount(invalid));
        assertEquals(View.VISIBLE, ((View) invalid.getParent()).findViewById(R.id.ev_customer_type_empty).getVisibility());

        // A customer filed after the first load shows up only after the refresh asked for below,
        // and being the newest it lands on row 0.
        file("王新", "13981001100", 1002);
        all = page(0);
        all.askStartRefresh();
        waitText(all, 0, R.id.tv_item_customer_name, "王新");
        assertEquals("国贸天阶", text(row(all, 0), R.id.tv_item_customer_plot));
    }

    @Test
    public void pushedCustomerHasRedDotUntilFootprintOpened() {
        StubBackend.login("13880000002", "abc123");
        file("李推", "13981002000", 1001);
        open();
        MyListView all = page(0);
        waitRows(all, 1);
        // A type 113 push names the customer by mobile; the row with that number gets the red dot
        // and shows the push text.
        push("{\"type\":113,\"cusMobile\":\"13981002000\",\"pushContent\":\"客户刚浏览了望京新城\"}");
        View row = row(all, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_item_custom_hongdian).getVisibility());
        assertEquals("客户刚浏览了望京新城", text(row, R.id.tv_item_customer_change));

        // Opening the footprint clears the dot on that row at once, before any reload.
        row.findViewById(R.id.rl_item_customer_foot).performClick();
        assertEquals(FootPrintActivity.class.getName(),
                shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        // The database check counts rows with type=0 in the store named CUSTOMER_FOOT_DB_NAME;
        // none may be left.
        assertEquals(View.GONE, row(all, 0).findViewById(R.id.v_item_custom_hongdian).getVisibility());
        // 推送记录已删，刷新后也不会再标红
        assertEquals(0, JiWuDb.create(mMain, CustomerFragment.CUSTOMER_FOOT_DB_NAME)
                .findAllByWhere(CustomReceiveBean.class, "type=0").size());
    }

    @Test
    public void newCustomerDotClearsWhenOneIsLookedAt() {
        StubBackend.login("13880000003", "abc123");
        open();
        // 客户标签的旧版界面（没有入口）也收同一个事件
        CustomerActivity older = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        // One type 115 broadcast must light the new-customer dot on both MainActivity and the
        // separately built CustomerActivity.
        push("{\"type\":115,\"cusMobile\":\"13900139002\",\"pushContent\":\"新客户钱丽\"}");
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.v_customer_new_hongdian).getVisibility());
        assertEquals(View.VISIBLE, older.findViewById(R.id.v_customer_new_hongdian).getVisibility());

        mMain.findViewById(R.id.rl_customer_new).performClick();
        NewCustomerActivity newCustomers = next(mMain, NewCustomerActivity.class).get();
        ListView list = (ListView) newCustomers.findViewById(R.id.lv_new_customer);
        // The list holds three rows with the pushed customer at row 1, and the phone 13900139002
        // is shown as 139****9002, keeping the first three and last four digits.
        waitRows(list, 3);
        View row = row(list, 1);
        assertEquals("钱丽", text(row, R.id.tv_item_phone_book_name));
        assertEquals("139****9002", text(row, R.id.tv_item_phone_book_phone));
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_item_phone_book_hongdian).getVisibility());
        // Opening one new customer's footprint clears the new-customer dot on both screens, not
        // only on the row.
        row.findViewById(R.id.rl_item_phone_book_foot).performClick();
        next(newCustomers, FootPrintActivity.class);
        assertEquals(View.GONE, mMain.findViewById(R.id.v_customer_new_hongdian).getVisibility());
        assertEquals(View.GONE, older.findViewById(R.id.v_customer_new_hongdian).getVisibility());
    }

    @Test
    public void searchFindsMyCustomerByNameOrPhone() {
        StubBackend.login("13880000004", "abc123");
        file("周搜", "13981003000", 1001);
        file("吴别", "13981003001", 0);
        open();
        mMain.findViewById(R.id.tv_customer_title_search).performClick();
        settle();
        SearchCustomerActivity search = next(mMain, SearchCustomerActivity.class).get();
        ((EditText) search.findViewById(R.id.et_customer_search)).setText("3000");
        ListView list = (ListView) search.findViewById(R.id.lv_cus_search);
        // The tail "3000" matches only 13981003000, because the other customer's number ends in
        // 3001.
        waitRows(list, 1);
        assertEquals("周搜", text(row(list, 0), R.id.tv_item_customer_name));
        click(list, 0);
        assertEquals(CustomDetailActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        ((EditText) search.findViewById(R.id.et_customer_search)).setText("没有这人");
        // A search text with no match empties the list and shows the no-result view.
        waitRows(list, 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_null).getVisibility());
    }

    @Test
    public void actionsAskLoggedOutAgentToLogIn() {
        AccountTestSupport.loggedOut();
        open();
        // None of these four buttons opens its own screen when logged out; each is expected to
        // start LoginActivity.
        for (int id : new int[]{R.id.iv_customer_title_left, R.id.iv_customer_title_right,
                R.id.tv_customer_title_search, R.id.rl_customer_new}) {
            mMain.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void customerAddedOnAFarTabReloadsThatTab() {
        StubBackend.login("13880000005", "abc123");
        open();
        // 直接跳到第 6 页（结佣）：只建了它和相邻的页
        MyListView far = page(5);
        // settle lets the pager finish building the pages around page 5 before the add.
        settle();
        mMain.findViewById(R.id.iv_customer_title_right).performClick();
        Intent add = shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
        // A RESULT_OK from AddCustomerActivity makes the tab reload, and the far page is checked
        // after that reload; this agent has no customers, so it stays empty.
        shadowOf(mMain).receiveResult(add, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(0, rowCount(far));
        assertEquals(View.VISIBLE, ((View) far.getParent()).findViewById(R.id.ev_customer_type_empty).getVisibility());
    }
}
