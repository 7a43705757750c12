/*
 * Tests SelectFirmActivity for a logged-in agent. It covers the list loaded on open, searching by
 * text, picking a company, and the hand-entry path through AddFirmActivity when a search finds
 * nothing. Each picked or added company comes back to the caller as a result intent with
 * compangName and compangId. After every change to the search text the tests call waitForAnswer
 * before reading the list.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.mine.AddFirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** 选自己的公司（公司认证页打开它）：搜索挑一家，或搜不到时手填一家 */
@RunWith(RobolectricTestRunner.class)
public class SelectFirmActivityTest {

    private SelectFirmActivity mActivity;
    private ListView mList;

    /**
     * The account is logged in before the activity is built, and the first search answer is
     * awaited so each test starts from a loaded list.
     */
    @Before
    public void setUp() {
        AccountTestSupport.loggedOut();
        StubBackend.login("13864000001", "abc123");
        mActivity = Robolectric.buildActivity(SelectFirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectFirmActivity.class)).setup().get();
        mList = (ListView) mActivity.findViewById(R.id.lv_select_firm);
        waitForAnswer();
    }

    private void waitForAnswer() {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress bar hides once a search answer has been applied; that is the only
                // signal waited on.
                return mActivity.findViewById(R.id.pb_search).getVisibility() == View.GONE;
            }
        });
    }

    private String name(int position) {
        // getView with a null convertView inflates a fresh row, so the text can be read without
        // the ListView laying it out.
        return ((TextView) mList.getAdapter().getView(position, null, mList)
                .findViewById(R.id.tv_search_name)).getText().toString();
    }

    @Test
    public void searchAndPickACompanyOfTheAgentsCity() {
        // 北京的经纪人：全国的公司和北京的公司，没有上海的
        assertEquals(3, mList.getAdapter().getCount());
        // Rows are in server order; the first is checked by name.
        assertEquals("链家地产", name(0));
        ((EditText) mActivity.findViewById(R.id.et_search_firm)).setText("中原");
        waitForAnswer();
        // The search text narrows the list to one company.
        assertEquals(1, mList.getAdapter().getCount());
        mList.performItemClick(null, 0, 0);
        assertTrue(mActivity.isFinishing());
        Intent result = shadowOf(mActivity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals("中原地产", result.getStringExtra("compangName"));
        // Picking a listed company returns its server id, here 2.
        assertEquals(2, result.getIntExtra("compangId", -1));
    }

    @Test
    public void companyNotFoundIsAddedByHand() {
        ((EditText) mActivity.findViewById(R.id.et_search_firm)).setText("示例");
        waitForAnswer();
        // An empty result hides the list and shows the searched text in tv_select_firm_null.
        assertEquals(View.GONE, mList.getVisibility());
        assertEquals("没有找到“示例”",
                ((TextView) mActivity.findViewById(R.id.tv_select_firm_null)).getText().toString());
        mActivity.findViewById(R.id.btn_select_firm_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mActivity).getNextStartedActivityForResult();
        AddFirmActivity add = Robolectric.buildActivity(AddFirmActivity.class, request.intent).setup().get();
        EditText nameEt = (EditText) add.findViewById(R.id.et_add_firm_name);
        // The add page opens with the searched text already typed.
        assertEquals("示例", nameEt.getText().toString());
        nameEt.setText("示例不动产");
        add.findViewById(R.id.tv_title_right_button).performClick();
        assertTrue(add.isFinishing());
        // Hands AddFirmActivity's result back as if returning to SelectFirmActivity, which turns
        // it into its own result.
        shadowOf(mActivity).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Intent result = shadowOf(mActivity).getResultIntent();
        assertEquals("示例不动产", result.getStringExtra("compangName"));
        // A company added by hand has id 0.
        assertEquals(0, result.getIntExtra("compangId", -1));
    }
}
