/*
 * Tests the per-project customer list reached from a project's detail screen. It shows only this
 * account's customers filed to that project. The plus button files a new one through the add form,
 * and a popup menu in the title filters the list by status. The tests reuse open, openFromHome and
 * click from HouseDetailsActivityTest, and file and waitRows from CustomerTestSupport. A second
 * test checks that a signed-out user is sent to login from both the customer entry and the file
 * button.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.customer.CustomerBean;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomDetailActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HouseMyCusActivityTest {

    /**
     * Each test starts the stub backend and signs out, so the first test must sign in itself.
     */
    @Before
    public void setUp() {
        StubBackend.start();
        AccountTestSupport.loggedOut();
    }

    /** 在标题的状态菜单里选第 index 项，等列表有 rows 行 */
    private static void pickStatus(HouseMyCusActivity activity, int index, int rows) {
        ((TitleView) activity.findViewById(R.id.tv_customer_title)).mTitleCenterTV.performClick();
        // Tapping the title opens a popup window, and the application shadow's latest popup is
        // that status menu.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_popup);
        // performItemClick with a null view and id 0 still runs the menu's item-click listener for
        // that position.
        menu.performItemClick(null, index, 0);
        CustomerTestSupport.waitRows((ListView) activity.findViewById(R.id.lv_customer), rows);
    }

    @Test
    public void myCustomersOfProjectByStatusAndAddOne() {
        StubBackend.login("13870000201", "123456");
        // 报备到别的楼盘的客户不在这里
        CustomerTestSupport.file("李思思", "13970000202", 1002);
        HouseDetailsActivity detail = HouseDetailsActivityTest.open(HouseDetailsActivityTest.openFromHome("望京新城"));
        HouseMyCusActivity mine = Robolectric.buildActivity(HouseMyCusActivity.class,
                HouseDetailsActivityTest.click(detail, R.id.tv_house_details_client)).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.lv_customer);
        // Zero rows: the one filed customer belongs to another project.
        CustomerTestSupport.waitRows(list, 0);

        // “+”报备到本楼盘
        mine.findViewById(R.id.iv_title_right_button).performClick();
        Intent add = shadowOf(mine).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
        // The plus button passes this project's fid, so the form files the new customer to it.
        assertEquals(1001, add.getIntExtra("fid", 0));
        final AddCustomerActivity form = Robolectric.buildActivity(AddCustomerActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.et_add_custom_name)).setText("王小明");
        ((EditText) form.findViewById(R.id.et_add_custom_phone)).setText("13970000201");
        form.findViewById(R.id.tv_title_right_button).performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form finishes once the save is accepted; polling isFinishing waits for that
                // instead of a fixed delay.
                return form.isFinishing();
            }
        });

        // onRefresh is called by hand to reload the list after the add.
        mine.onRefresh();
        CustomerTestSupport.waitRows(list, 1);
        // The adapter counts header views first, so the first customer sits at
        // getHeaderViewsCount().
        CustomerBean customer = (CustomerBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("王小明", customer.trueName);
        // Menu item 1 still lists the new customer, item 2 lists none, and item 0 brings it back,
        // leaving one row for the tap below.
        pickStatus(mine, 1, 1);
        pickStatus(mine, 2, 0);
        pickStatus(mine, 0, 1);
        // Tapping the customer's row opens the customer detail screen.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(CustomDetailActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent()
                .getClassName());
    }

    @Test
    public void customersNeedLogin() {
        HouseDetailsActivity detail = HouseDetailsActivityTest.open(HouseDetailsActivityTest.openFromHome("望京新城"));
        // Signed out, both the customer entry and the file button start the login screen instead.
        assertEquals(LoginActivity.class.getName(),
                HouseDetailsActivityTest.click(detail, R.id.tv_house_details_client).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(),
                HouseDetailsActivityTest.click(detail, R.id.btn_house_details_baobei).getComponent().getClassName());
    }
}
