/*
 * Robolectric tests for house search, opened from the home screen's search box as a user would.
 * search types a keyword and fires the keyboard's search action, then results waits for the
 * loading dialog to close and returns the result list. rows and row skip the list's header and
 * footer views, so indexes and counts refer to data rows only. The tests check results, the search
 * history kept across new instances of the screen, clearing that history, and the empty-keyword
 * and no-match cases.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.common.AccountTestSupport;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchHousesActivityTest {

    @Before
    public void setUp() {
        StubBackend.start();
        AccountTestSupport.loggedOut();
    }

    /** 从首页的搜索框打开搜索页 */
    private static SearchHousesActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HouseDetailsActivityTest.homeList(main);
        // Without this, an intent queued while the home screen loaded would be taken as the search
        // screen's intent.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ll_home_search).performClick();
        return Robolectric.buildActivity(SearchHousesActivity.class, shadowOf(main).getNextStartedActivity()).setup()
                .get();
    }

    /** 等搜索结果回来（加载框关掉），返回结果列表 */
    private static ListView results(SearchHousesActivity activity) {
        // Polls until the most recent dialog is no longer showing, which relies on the search
        // having opened a loading dialog first.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (ListView) activity.findViewById(R.id.lv_search_result);
    }

    /** 输入关键字按搜索键 */
    private static ListView search(SearchHousesActivity activity, String keyword) {
        EditText input = (EditText) activity.findViewById(R.id.et_hSearch);
        input.setText(keyword);
        // Drives the same editor-action path as pressing the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return results(activity);
    }

    private static int rows(ListView list) {
        // The adapter count includes header and footer views; for example a count of 2 with one
        // header and no footer is one data row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Object row(ListView list, int index) {
        // Data row index is shifted past the headers, so index 0 is the first real row.
        return list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    @Test
    public void searchByKeywordWithHistory() {
        SearchHousesActivity activity = openFromHome();
        ListView result = search(activity, "望京");
        assertEquals(1, rows(result));
        assertEquals("望京新城", ((CommissionItem) row(result, 0)).bname);
        // Builds the view for the first data row and clicks its building area, which starts house
        // details for fid 1001.
        result.getAdapter().getView(result.getHeaderViewsCount(), null, result)
                .findViewById(R.id.rl_item_distribution_house2_build).performClick();
        assertEquals(1001, shadowOf(activity).getNextStartedActivity().getIntExtra("fid", 0));

        // 再次打开时显示搜索历史，点历史再搜一次
        activity = openFromHome();
        ListView history = (ListView) activity.findViewById(R.id.lv_history_search);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("望京", ((BaseBean) row(history, 0)).message);
        // Clicking a history row fills the input with that keyword and runs the search again, so
        // results can be waited on.
        history.performItemClick(null, history.getHeaderViewsCount(), 0);
        assertEquals("望京", ((EditText) activity.findViewById(R.id.et_hSearch)).getText().toString());
        assertEquals("望京新城", ((CommissionItem) row(results(activity), 0)).bname);

        // 清空历史
        activity.findViewById(R.id.tv_clear_search).performClick();
        // The clear click empties the history list shown on this instance straight away.
        assertEquals(0, rows(history));
        activity = openFromHome();
        // Once the history is empty, a fresh instance hides the clear button entirely.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_clear_search).getVisibility());
    }

    @Test
    public void emptyKeywordAndNoMatch() {
        SearchHousesActivity activity = openFromHome();
        EditText input = (EditText) activity.findViewById(R.id.et_hSearch);
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty keyword only shows a toast, so there is no loading dialog to wait for here.
        assertEquals(activity.getString(R.string.home_search_error), HouseDetailsActivityTest.toast());

        ListView result = search(activity, "没有这个盘");
        assertEquals(0, rows(result));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ev_search_empty).getVisibility());
    }
}
