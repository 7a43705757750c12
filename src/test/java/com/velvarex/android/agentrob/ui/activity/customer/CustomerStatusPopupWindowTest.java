/*
 * One test files three customers for one agent, two to project 1002 and one to 1001, ending
 * protection after the first two. It opens 1002's "my customers" screen from a host activity and
 * filters by status through the title's popup. The list is expected to start with the two 1002
 * customers. Popup position 1 must leave only 郑在, filed after protection ended, and position 6
 * only 郑效, filed before. The title then shows the last status chosen.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.file;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.next;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.settle;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseMyCusActivity;
import com.velvarex.stubserver.CustomerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 楼盘的“我的客户”：标题弹出的状态菜单按所选状态筛选，最后一项“无效”是状态类型 8。
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerStatusPopupWindowTest {

    @Test
    public void statusPopupFiltersTheProjectsCustomers() {
        StubBackend.login("13880000501", "abc123");
        file("郑效", "13981050000", 1002);
        file("郑新", "13981050001", 1001);
        // Ends protection for the two filings made so far. 郑效 therefore falls under the last
        // status, while 郑在, filed afterwards, does not.
        CustomerApi.endProtection(StubBackend.start().getState().findAccount("13880000501"));
        file("郑在", "13981050002", 1002);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HouseMyCusActivity.startHouseMyCusActivity(host, 1002, "国贸天阶", 1, 1);
        HouseMyCusActivity mine = next(host, HouseMyCusActivity.class).get();
        ListView list = (ListView) mine.findViewById(R.id.lv_customer);
        // Only the two filings to 1002 appear before any filter is applied.
        waitRows(list, 2);

        // Expected names, indexed by popup position; only positions 1 and 6 are used.
        String[] names = {null, "郑在", null, null, null, null, "郑效"};
        for (int index : new int[]{1, 6}) {
            // The popup is opened again each round, and the latest popup window is read, so each
            // pick acts on the current menu.
            mine.mTitleView.mTitleCenterTV.performClick();
            ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_popup);
            click(popup, index);
            // Lets the popup's dismissal and the list reload run before waiting for the filtered
            // rows.
            settle();
            waitRows(list, 1);
            assertEquals(names[index], text(row(list, 0), R.id.tv_item_customer_name));
        }
        // The title shows the label of the last status picked.
        assertEquals("无效", mine.mTitleView.mTitleCenterTV.getText().toString());
    }
}
