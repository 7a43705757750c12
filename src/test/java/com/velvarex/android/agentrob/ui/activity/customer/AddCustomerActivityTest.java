/*
 * Robolectric tests that drive AddCustomerActivity through its real screen against StubBackend.
 * Each test logs an agent in and opens the screen in one of three ways: from the customer tab's
 * plus button, from a bare host activity, or through openForProject with a preset project. The
 * test then fills the fields with type and presses submit. Outcomes are read from toasts, from
 * whether the screen finishes, and from the lists of the screens it returns to. Child screens are
 * built with next and their results handed back with returnResult. Waits go through
 * StubBackend.waitFor because the backend's answers arrive after the click returns.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import static com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.file;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.find;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.next;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.openTab;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.page;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.returnResult;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.settle;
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

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bigkoo.pickerview.bean.AreaBean;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.home.SelectCityActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 添加（报备）客户：选城市和楼盘、填购房意向；姓名和电话的规则；后台拒绝的重复报备。
 */
@RunWith(RobolectricTestRunner.class)
public class AddCustomerActivityTest {

    /**
     * The add screen under test. type and submit act on it, so it must be assigned before either
     * is called, and openForProject replaces it.
     */
    private AddCustomerActivity mAdd;

    /**
     * Writes the whole string at once with setText. The id must belong to an EditText in mAdd's
     * layout, or the cast fails.
     */
    private void type(int id, String text) {
        ((EditText) mAdd.findViewById(id)).setText(text);
    }

    private void submit() {
        // The title bar's right button is the submit action. Validation failures show up as
        // toasts, and success finishes the screen.
        mAdd.findViewById(R.id.tv_title_right_button).performClick();
    }

    /** 从楼盘的“我的客户”页“+”进来（带楼盘） */
    private void openForProject(int fid, String bname, int filingpattern) {
        // A bare host activity does the start, so next can take the intent it recorded; setup
        // brings it to the resumed state.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // fid and bname preset the project. In the tests below, filingpattern 1 makes the screen
        // refuse a masked phone, while 0 lets one through.
        AddCustomerActivity.startAddCustomerActivity(host, fid, bname, filingpattern, 1);
        // next throws AssertionError if the host started anything other than AddCustomerActivity.
        mAdd = next(host, AddCustomerActivity.class).get();
    }

    /**
     * Files a customer from the customer tab, switches the project picker to 上海 and picks a
     * project there, then sets districts, house types and a price range. The customer must then
     * head the first tab, and the detail must show the other phone and the whole intent.
     */
    @Test
    public void filesNewCustomerWithIntentToProjectOfAnotherCity() {
        // Each test logs in with its own agent number.
        StubBackend.login("13880000201", "abc123");
        MainActivity main = openTab();
        main.findViewById(R.id.iv_customer_title_right).performClick();
        mAdd = next(main, AddCustomerActivity.class).get();
        type(R.id.et_add_custom_name, "陈晨");
        type(R.id.et_add_custom_phone, "13981020000");
        type(R.id.et_add_custom_phone_other, "13981020001");
        type(R.id.et_add_custom_remark, "周末看房");

        // 选楼盘：先换到上海
        mAdd.findViewById(R.id.rl_add_custom_project).performClick();
        // The picker first shows four projects for its starting city.
        AddHouseActivity pick = next(mAdd, AddHouseActivity.class).get();
        waitRows((ListView) pick.findViewById(R.id.lv_add_house), 4);
        pick.findViewById(R.id.tv_add_house_city).performClick();
        SelectCityActivity cities = next(pick, SelectCityActivity.class).get();
        final ListView cityList = (ListView) cities.findViewById(R.id.lv_city);
        // More than three cities only shows that the city list has been filled; the loop below
        // finds 上海 wherever it sits.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cityList.getAdapter().getCount() > 3;
            }
        });
        // The instanceof check skips any item that is not a City.
        for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
            Object item = cityList.getAdapter().getItem(i);
            if (item instanceof City && "上海".equals(((City) item).getName())) {
                cityList.performItemClick(null, i, 0);
            }
        }
        // Hands the city choice back to the picker, which reloads its projects for 上海; three are
        // expected there.
        returnResult(pick, cities);
        ListView projects = (ListView) pick.findViewById(R.id.lv_add_house);
        waitRows(projects, 3);
        // The project is located by its shown name, so the order of projects does not matter.
        click(projects, find(projects, R.id.tv_item_add_house_name, "张江科学城"));
        returnResult(mAdd, pick);
        assertEquals("张江科学城", text(mAdd.findViewById(android.R.id.content), R.id.et_add_custom_project));

        // 购房意向：上海的两个区、三种户型（第四种不让选）、200万以下
        mAdd.findViewById(R.id.rl_comtommer_expand).performClick();
        // Expanding the intent panel fills the district grid for the project's city; three items
        // are expected for 上海.
        final AdapterView<?> areas = (AdapterView<?>) mAdd.findViewById(R.id.gv_comtomer_area);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return areas.getAdapter().getCount() == 3;
            }
        });
        // Positions 1 and 2 become the 浦东新区,徐汇区 that the detail reports at the end.
        click(areas, 1);
        click(areas, 2);
        AdapterView<?> houseTypes = (AdapterView<?>) mAdd.findViewById(R.id.gv_comtomer_housetype);
        // Clicks positions 2 to 5. The fourth choice is refused with the toast below, so the
        // detail lists only 二居,三居,四居.
        for (int i = 2; i <= 5; i++) {
            click(houseTypes, i);
        }
        assertEquals("户型最多选择3个", toast());
        // Runs pending main-thread work before the seek bar's size is read.
        settle();
        View bar = mAdd.findViewById(R.id.rsb_costomer_seekbar);
        // The drag treats the thumbs as 10dp in radius and the track between them as 7 equal
        // steps. For example, a 720px bar at density 2 gives a radius of 20 and a step of
        // (720-40)/7 ≈ 97.1.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float step = (bar.getWidth() - 2 * radius) / 7;
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 4f;
        // Pressing one pixel inside the right end grabs the upper thumb. Releasing it three steps
        // to the left sets the upper bound the detail reports as 0-200万.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP,
                bar.getWidth() - radius - 3 * step, y, 0));

        submit();
        // The filing request is answered asynchronously, so the test waits for the screen to close
        // before reading the toast.
        waitFinished(mAdd);
        assertEquals("报备成功", toast());
        // Passing the result back to main is what makes the first page's list show the new
        // customer.
        returnResult(main, mAdd);
        ListView all = page(main, 0);
        waitText(all, 0, R.id.tv_item_customer_name, "陈晨");
        assertEquals("张江科学城", text(row(all, 0), R.id.tv_item_customer_plot));
        // Tapping the row's content area, not the row itself, is what opens the detail.
        row(all, 0).findViewById(R.id.rl_item_customer_content).performClick();
        CustomDetailActivity detail = next(main, CustomDetailActivity.class).get();
        // The detail's first project row shows the other phone, 13981020001, not the main number.
        waitText((ListView) detail.findViewById(R.id.lv_customer_detail), 0, R.id.tv_customer_detail_phone, "13981020001");
        assertEquals("总价：0-200万\n区域：浦东新区,徐汇区\n户型：二居,三居,四居",
                text(detail.findViewById(android.R.id.content), R.id.tv_customer_detail_puepose));
    }

    /**
     * Feeds bad name and phone combinations and expects the matching toast for each. It then adds
     * a customer with no project after confirming, and finally has a full-number project refuse a
     * masked phone.
     */
    @Test
    public void nameAndPhoneRulesAreCheckedBeforeAsking() {
        StubBackend.login("13880000202", "abc123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened for a result with request code 406, so the RESULT_OK check below has a caller to
        // report to.
        AddCustomerActivity.startAddCustomerActivityForResult(host, 406);
        mAdd = next(host, AddCustomerActivity.class).get();
        // Each row holds the name, the phone, the other phone and the expected toast. Fields are
        // overwritten in order, and the last row leaves the other phone equal to the main phone.
        String[][] cases = {
                {"李雷", "2398", "", "请输入正确的客户手机号"},
                {"李雷", "13981020100", "123", "请输入正确的其他电话"},
                {"", "13981020100", "", "请输入客户姓名"},
                {"李", "13981020100", "", "客户姓名为2到4个字"},
                {"Tom", "13981020100", "", "客户姓名需包含汉字"},
                {"李雷", "13981020100", "13981020100", "两个手机号不能相同"},
        };
        for (String[] input : cases) {
            type(R.id.et_add_custom_name, input[0]);
            type(R.id.et_add_custom_phone, input[1]);
            type(R.id.et_add_custom_phone_other, input[2]);
            submit();
            // The toast is read straight after submit with no wait, so these checks must happen on
            // the click itself.
            assertEquals(input[3], toast());
        }
        // 没选楼盘：确认后只添加客户
        type(R.id.et_add_custom_phone_other, "");
        submit();
        // With no project chosen, a prompt dialog asks first; tv_confirm accepts it.
        waitDialog().findViewById(R.id.tv_confirm).performClick();
        waitFinished(mAdd);
        assertEquals(Activity.RESULT_OK, shadowOf(mAdd).getResultCode());

        // 要求完整号码的楼盘不收隐号
        openForProject(1002, "国贸天阶", 1);
        type(R.id.et_add_custom_name, "李雷");
        type(R.id.et_add_custom_phone, "139****0100");
        submit();
        assertEquals("该楼盘需要报备完整手机号", toast());
        // A refused filing leaves the screen open so the agent can correct it.
        assertFalse(mAdd.isFinishing());
    }

    /**
     * The backend refuses a second filing of the same customer to the same project, and refuses a
     * filing by another agent while the customer is held. A masked number is still accepted by the
     * pattern-0 project.
     */
    @Test
    public void backendRefusesFilingTwiceOrACustomerHeldByAnother() {
        StubBackend.login("13880000203", "abc123");
        // Files the customer once through the app's own request, so the filing made on screen is a
        // duplicate.
        file("韩雪", "13981020200", 1001);
        openForProject(1001, "望京新城", 0);
        type(R.id.et_add_custom_name, "韩雪");
        type(R.id.et_add_custom_phone, "13981020200");
        submit();
        // This refusal comes from the backend's answer, so it is awaited with waitToast rather
        // than read at once.
        waitToast("该客户已报备过该楼盘");
        assertFalse(mAdd.isFinishing());

        // A different agent now tries the same customer, who is still held by 13880000203.
        StubBackend.login("13880000204", "abc123");
        openForProject(1001, "望京新城", 0);
        type(R.id.et_add_custom_name, "韩雪");
        type(R.id.et_add_custom_phone, "13981020200");
        submit();
        waitToast("该客户已被其他经纪人报备");
        assertFalse(mAdd.isFinishing());
        // 隐号可以报备到收隐号的楼盘，等楼盘审核
        type(R.id.et_add_custom_phone, "139****0200");
        submit();
        waitFinished(mAdd);
    }

    /**
     * Selects three districts, then picks a project. The district grid must reload with the old
     * choices cleared, and one click must select a district again.
     */
    @Test
    public void districtsCanBePickedAgainAfterAProjectReloadsThem() {
        StubBackend.login("13880000205", "abc123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddCustomerActivity.startAddCustomerActivityForResult(host, 406);
        mAdd = next(host, AddCustomerActivity.class).get();
        mAdd.findViewById(R.id.rl_comtommer_expand).performClick();
        final AdapterView<?> areas = (AdapterView<?>) mAdd.findViewById(R.id.gv_comtomer_area);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no project chosen, the grid holds four items.
                return areas.getAdapter().getCount() == 4;
            }
        });
        click(areas, 1);
        click(areas, 2);
        click(areas, 3);

        // 选楼盘后区域重新加载，之前选的三个区都清掉了，可以重新选
        mAdd.findViewById(R.id.rl_add_custom_project).performClick();
        AddHouseActivity pick = next(mAdd, AddHouseActivity.class).get();
        ListView projects = (ListView) pick.findViewById(R.id.lv_add_house);
        waitRows(projects, 4);
        // Takes the first project in the list.
        click(projects, 0);
        returnResult(mAdd, pick);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for position 1 to be unselected shows that the reloaded grid dropped the
                // earlier choice rather than keeping it.
                return areas.getAdapter().getCount() == 4 && !((AreaBean) areas.getAdapter().getItem(1)).isSelect();
            }
        });
        click(areas, 1);
        // One click is enough to select it again.
        assertTrue(((AreaBean) areas.getAdapter().getItem(1)).isSelect());
    }
}
