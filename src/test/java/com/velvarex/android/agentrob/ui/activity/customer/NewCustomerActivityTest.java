/*
 * Drives the new-customer flow through Robolectric against the stub backend. It signs in, delivers
 * a push, and broadcasts the notification-opened action. It then builds the list screen from the
 * intent the app started, and follows one row into its footprint and add screens. It saves the add
 * form and refreshes the list. The list and the form fill in from backend calls that may not be
 * done when setup() returns, so each check waits through the CustomerTestSupport helpers. The
 * refresh comes last because the row only drops out once the add has been saved.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.next;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.push;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.row;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.settle;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitDialog;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitFinished;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitRows;
import static com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * 新客户：点开“新客户”推送进入列表，看他的足迹，把他添加为自己的客户。
 */
@RunWith(RobolectricTestRunner.class)
public class NewCustomerActivityTest {

    @Test
    public void reviewsNewCustomersAndAddsOne() {
        // Signs in on the stub backend before any screen is built, so the list, footprint and add
        // requests all run for this account.
        StubBackend.login("13880000401", "abc123");
        push("{\"type\":115,\"cusMobile\":\"13900139001\",\"pushContent\":\"新客户赵晓明\"}");
        Application app = RuntimeEnvironment.getApplication();
        // Mimics the user tapping the notification: the JPush opened action, addressed to this
        // app's package, with notification id 1.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
        app.sendBroadcast(opened);
        // settle() runs before the shadow is queried, so the receiver has already handled the
        // broadcast and started its activity.
        settle();
        // getNextStartedActivity pops the intent the receiver started, so it can be checked and
        // then reused below.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(NewCustomerActivity.class.getName(), start.getComponent().getClassName());
        // The list is built from that exact intent, so whatever extras the receiver set reach the
        // activity.
        NewCustomerActivity list = Robolectric.buildActivity(NewCustomerActivity.class, start).setup().get();
        final ListView leads = (ListView) list.findViewById(R.id.lv_new_customer);
        // Three rows before adding; the pushed customer is first and carries the push source label
        // and the last project browsed.
        waitRows(leads, 3);
        assertEquals("赵晓明", text(row(leads, 0), R.id.tv_item_phone_book_name));
        assertEquals("推送", text(row(leads, 0), R.id.tv_item_phone_book_type));
        assertEquals("最近浏览：中关村壹号", text(row(leads, 0), R.id.tv_item_phone_book_change));

        // The foot area and the add button are separate click targets inside the same row, each
        // opening its own screen.
        row(leads, 0).findViewById(R.id.rl_item_phone_book_foot).performClick();
        FootPrintActivity foot = next(list, FootPrintActivity.class).get();
        // waitText waits until row 1 of the footprint list shows the expected project name.
        waitText((ListView) foot.findViewById(R.id.lv_foot_print), 1, R.id.tv_item_foot_name, "望京新城");

        row(leads, 0).findViewById(R.id.btn_item_phone_book_add).performClick();
        final AddCustomerActivity add = next(list, AddCustomerActivity.class).get();
        final EditText name = (EditText) add.findViewById(R.id.et_add_custom_name);
        // The name is filled in after the form loads, so it is polled rather than read once.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "赵晓明".equals(name.getText().toString());
            }
        });
        EditText phone = (EditText) add.findViewById(R.id.et_add_custom_phone);
        // The pushed number stays masked and the field is disabled, so this form cannot edit it.
        assertEquals("139****9001", phone.getText().toString());
        assertFalse(phone.isEnabled());
        ((EditText) add.findViewById(R.id.et_add_custom_remark)).setText("想看学区房");
        add.findViewById(R.id.tv_title_right_button).performClick();
        // Saving asks for confirmation first; the form only finishes after the dialog's confirm,
        // which waitFinished waits for.
        waitDialog().findViewById(R.id.tv_confirm).performClick();
        waitFinished(add);
        // 他已是自己的客户，不再算新客户
        ((com.velvarex.android.agentrob.ui.widget.listview.MyListView) leads).askStartRefresh();
        // The refresh leaves two rows, and the row that was second before the add is now first.
        waitRows(leads, 2);
        assertEquals("钱丽", text(row(leads, 0), R.id.tv_item_phone_book_name));
    }
}
