/*
 * Checks the referrer picker that the register screen opens. The register button starts
 * ContactSelectActivity for a result, and the picker lists rows built from PhoneDataProvider's
 * static call log and contacts. The clicked row's number then comes back into the register
 * screen's referrer field. phoneData fills the shared static lists once for the class. pick
 * registers the provider under both authorities, runs the whole round trip and returns the field's
 * text.
 */
package com.velvarex.android.agentrob.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.customer.Contact;
import com.velvarex.android.agentrob.ui.activity.common.RegisterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 注册页的推荐人一栏：从通话记录或通讯录挑一个号码 */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectActivityTest {

    @BeforeClass
    public static void phoneData() {
        // The first and third calls share a number, so the call list is expected to show two rows,
        // one per distinct number.
        PhoneDataProvider.sCalls.add(new Object[] {"13865000001", 1, 1700000900000L, "张三"});
        PhoneDataProvider.sCalls.add(new Object[] {"13865000002", 3, 1700000500000L, null});
        PhoneDataProvider.sCalls.add(new Object[] {"13865000001", 2, 1700000000000L, "张三"});
        PhoneDataProvider.sContacts.add(new Object[] {1, "王五"});
        PhoneDataProvider.sContacts.add(new Object[] {2, "李四"});
        // Contact 2 has two numbers and contact 1 has one, which gives the three phone-book rows
        // expected below.
        PhoneDataProvider.sPhones.add(new Object[] {1, "13865000005"});
        PhoneDataProvider.sPhones.add(new Object[] {2, "13865000004"});
        PhoneDataProvider.sPhones.add(new Object[] {2, "13865000014"});
    }

    /** 从注册页打开，等两页都装好，点 listId 列表的第 position 行，把结果交回注册页 */
    private String pick(int listId, int position, int expectedRows) {
        // The provider is registered before either activity is built, so their queries on both
        // authorities reach it.
        Robolectric.setupContentProvider(PhoneDataProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.btn_register_dicth).performClick();
        // The for-result request is used twice: its Intent builds the picker, and the same Intent
        // is later passed to receiveResult so the result is matched to this request.
        ShadowActivity.IntentForResult request = shadowOf(register).getNextStartedActivityForResult();
        final ContactSelectActivity activity = Robolectric.buildActivity(ContactSelectActivity.class, request.intent)
                .setup().get();
        // 已读过的名单留在静态缓存里，半秒后交给两页
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final ListView list = (ListView) activity.findViewById(listId);
        // The list can fill after a background load, so the count is checked only once it is above
        // zero.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(expectedRows, list.getAdapter().getCount());
        // Clicking a row is expected to set the result and finish the picker.
        list.performItemClick(null, position, 0);
        assertTrue(activity.isFinishing());
        // receiveResult delivers the picker's result code and Intent to the register screen, which
        // then writes the number into its referrer field.
        shadowOf(register).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        // The clicked row's contactName must match the "name" extra that the picker put in its
        // result.
        Contact contact = (Contact) list.getAdapter().getItem(position);
        assertEquals(contact.contactName, shadowOf(activity).getResultIntent().getStringExtra("name"));
        return ((EditText) register.findViewById(R.id.et_register_dicth_value)).getText().toString();
    }

    @Test
    public void recentCallsOneRowANumberNewestFirst() {
        // Row 0 is the newest call; its number appears twice in the log but only once in the list.
        assertEquals("13865000001", pick(R.id.lv_call_record, 0, 2));
    }

    @Test
    public void phoneBookByPinyinOneRowANumber() {
        // 李四（两个号码）排在王五前面
        assertEquals("13865000014", pick(R.id.lv_contact, 1, 3));
    }
}
