/*
 * Covers filing existing customers to one project in a single submit. Six customers are filed on
 * the stub backend, and a bare host activity starts the add-customer screen for that project,
 * which opens the recommend screen. Picks from the recommend list and from the customer search
 * screen are merged into one count. The test then waits for the backend before reading the result
 * screen. Each screen is taken with next(), which builds the activity the previous one started, so
 * the steps must run in this order.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import static com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.file;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.find;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.next;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.returnResult;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 把已有客户一次推荐（报备）到一个楼盘：列表里勾选，搜索里最多再勾三位，结果页分成功和失败。
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Test
    public void recommendsPickedCustomersToTheProject() {
        // file(name, phone, fid) registers a customer for this account; the third argument is the
        // project it is already filed to, with 0 for none. One customer is already filed to 1002,
        // the project used below.
        StubBackend.login("13880000301", "abc123");
        file("甲一", "13981030000", 1002);
        file("乙二", "13981030001", 0);
        file("丙三", "13981030002", 0);
        file("丁四", "13981030003", 1001);
        // This customer has only a masked number, which is what gets refused at the end.
        file("戊五", "139****0004", 0);
        file("己六", "13981030005", 0);
        // A bare Activity gives the static starter a context; next() then builds the activity it
        // started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddCustomerActivity.startAddCustomerActivity(host, 1002, "国贸天阶", 1, 1);
        final AddCustomerActivity add = next(host, AddCustomerActivity.class).get();
        // The recommend button only gets its click listener once the form has loaded, so the test
        // waits on hasOnClickListeners before clicking.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.findViewById(R.id.btn_add_customer_recommond).hasOnClickListeners();
            }
        });
        add.findViewById(R.id.btn_add_customer_recommond).performClick();
        final RecommendActivity recommend = next(add, RecommendActivity.class).get();
        ListView all = (ListView) recommend.findViewById(R.id.lv_recommend_all);
        // 已报备到国贸天阶的甲一不在列
        waitRows(all, 5);
        // find looks the row up by name, so the list's order does not matter here.
        click(all, find(all, R.id.tv_item_recommend_name, "戊五"));
        assertEquals("已选1位客户", ((TextView) recommend.findViewById(R.id.tv_recommend_chioce)).getText().toString());

        recommend.findViewById(R.id.ll_recommend_search).performClick();
        CustomerSearchActivity search = next(recommend, CustomerSearchActivity.class).get();
        ((EditText) search.findViewById(R.id.et_search_customer)).setText("1398103");
        ListView found = (ListView) search.findViewById(R.id.lv_customer_search);
        // Five of the unmasked numbers share the typed prefix, yet only four rows come back, so
        // this count also pins which customers the search leaves out.
        waitRows(found, 4);
        for (int i = 0; i < 3; i++) {
            click(found, i);
        }
        // Three picks reach the limit, so the fourth click is refused with a toast and its box
        // stays unchecked.
        click(found, 3);
        assertEquals("已达到可选数量上限", toast());
        assertFalse(((CheckBox) row(found, 3).findViewById(R.id.cb_item_recommend)).isChecked());
        // 满三位时仍可取消一位，换选另一位
        click(found, 0);
        assertFalse(((CheckBox) row(found, 0).findViewById(R.id.cb_item_recommend)).isChecked());
        // The slot freed by unchecking row 0 lets row 3 be checked now.
        click(found, 3);
        assertTrue(((CheckBox) row(found, 3).findViewById(R.id.cb_item_recommend)).isChecked());
        search.findViewById(R.id.tv_search_customer_button).performClick();
        // The search button sets the search screen's result; returnResult hands it to the
        // recommend screen as if the search had closed.
        returnResult(recommend, search);
        // One list pick plus three search picks gives four.
        assertEquals("已选4位客户", ((TextView) recommend.findViewById(R.id.tv_recommend_chioce)).getText().toString());

        recommend.findViewById(R.id.btn_recommend_confirm).performClick();
        // Submitting waits on the backend; peekNextStartedActivity only looks, leaving the intent
        // queued for next() to pop.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(recommend).peekNextStartedActivity() != null;
            }
        });
        AddSuccessActivity done = next(recommend, AddSuccessActivity.class).get();
        ListView filed = (ListView) done.findViewById(R.id.lv_add_cus_success);
        ListView refused = (ListView) done.findViewById(R.id.lv_add_cus_failure);
        // Three accepted and one refused: the refused one is the list pick with the masked number,
        // and the reason names the full-number rule.
        assertEquals(3, filed.getAdapter().getCount());
        assertEquals(1, refused.getAdapter().getCount());
        assertEquals("戊五", text(row(refused, 0), R.id.tv_item_add_success_name));
        assertEquals("该楼盘需要报备完整手机号", text(row(refused, 0), R.id.tv_item_add_success_false));
    }
}
