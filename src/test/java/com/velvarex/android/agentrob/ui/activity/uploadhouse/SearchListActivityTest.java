/*
 * Tests the outlet search in SearchListActivity, opened with a firm id and the OUTLET search type.
 * The list loads the firm's outlets for the logged-in account from the stub, and typing filters
 * it. Choosing a row finishes the page with the outlet name and id. When nothing matches, an add
 * button appears and leads to AddFirmActivity, whose result is relayed back as the search result
 * with outlet id 0.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.clickItem;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.pass;
import static com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.mine.AddFirmActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 公司认证时找所在公司的门店（本城市的），找不到就自己添加 */
@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    /** 像公司认证页那样打开：链家地产（gid 1）的门店 */
    private static SearchListActivity openOutlets() {
        // The page is opened the way the company verification page opens it, with firmId 1 and
        // type OUTLET.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .putExtra("firmId", 1).putExtra("type", SearchListActivity.SearchType.OUTLET);
        return Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
    }

    @Test
    public void pickAnOutletOfTheFirmInTheCity() {
        MineTestSupport.login("13817000401");
        SearchListActivity search = openOutlets();
        ListView list = (ListView) search.findViewById(R.id.lv_select_outlet);
        // 北京的两家；上海的陆家嘴店不在
        waitForRows(list, 2);
        ((EditText) search.findViewById(R.id.et_search_outlet)).setText("望京");
        waitForRows(list, 1);
        clickItem(list, 0);
        assertTrue(search.isFinishing());
        assertEquals("链家朝阳望京店", shadowOf(search).getResultIntent().getStringExtra("outlet"));
        // 11 is the id the stub holds for that outlet, carried back beside the name.
        assertEquals(11, shadowOf(search).getResultIntent().getIntExtra("outletId", 0));
    }

    @Test
    public void anOutletNotFoundIsAddedByHand() {
        MineTestSupport.login("13817000402");
        SearchListActivity search = openOutlets();
        waitForRows((ListView) search.findViewById(R.id.lv_select_outlet), 2);
        ((EditText) search.findViewById(R.id.et_search_outlet)).setText("三里屯");
        final View add = search.findViewById(R.id.btn_select_outlet_add);
        // The add button becomes visible only once the search has found nothing, so the test waits
        // for it.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("没有找到“三里屯”", text(search, R.id.tv_select_outlet_null));
        add.performClick();
        Intent addIntent = shadowOf(search).getNextStartedActivity();
        AddFirmActivity addFirm = Robolectric.buildActivity(AddFirmActivity.class, addIntent).setup().get();
        ((EditText) addFirm.findViewById(R.id.et_add_firm_name)).setText("链家三里屯店");
        ((TitleView) addFirm.findViewById(R.id.tv_add_firm_title)).mRightButtonTV.performClick();
        // Handing AddFirmActivity's result to the search page is what makes the search page finish
        // with that outlet as its own result.
        pass(addFirm, search, addIntent);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("链家三里屯店", shadowOf(search).getResultIntent().getStringExtra("outlet"));
        // A hand-added outlet has no stub id, so the result carries 0; the default of -1 tells
        // that apart from a missing extra.
        assertEquals(0, shadowOf(search).getResultIntent().getIntExtra("outletId", -1));
    }
}
